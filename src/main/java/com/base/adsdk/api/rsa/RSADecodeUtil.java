/*
 * RSA helper that uses PKCS#1 padding and Base64 text. It loads its key pair from strings once,
 * into static fields. enReq encrypts with the public key and decrpyReq decrypts with the private
 * key. Both turn any failure into an empty string, so callers can't tell an error apart from an
 * empty result. RSAEncodeUtil also uses encrypt and decrypt, passing in its own keys.
 */
package com.base.adsdk.api.rsa;

import android.util.Log;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Base64;

import javax.crypto.Cipher;

public class RSADecodeUtil {

    static PrivateKey privateKey;
    static PublicKey publicKey;
    private static final String ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * Builds a new 2048-bit pair on each call and does not touch the static keys.
     */
    public static KeyPair generateKeyPair() throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(2048); // 选择密钥长度
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Encrypts with the key it is given, so the initKeys call here only loads this class's
     * statics. With a 2048-bit key, PKCS#1 padding allows at most 256 − 11 = 245 input bytes, and
     * doFinal throws on longer text. The text is turned into bytes with the platform default
     * charset.
     */
    public static String encrypt(String plainText, PublicKey publicKey) throws Exception {
        initKeys();
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encryptedBytes = cipher.doFinal(plainText.getBytes());
        return Base64.getEncoder().encodeToString(encryptedBytes);
    }


    /**
     * Expects Base64 from encrypt and rebuilds the text with the default charset. Bad Base64, a
     * wrong key or a null key makes this throw instead of returning.
     */
    public static String decrypt(String encryptedText, PrivateKey privateKey) throws Exception {
        initKeys();
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedText));
        return new String(decryptedBytes);
    }

    /**
     * Logs the exception and returns "" when the key is missing or the input is too long.
     */
    public static String enReq(String msg) {
        try {
            initKeys();
            return encrypt(msg, publicKey);
        } catch (Exception e) {
            Log.e("", e.toString());
        }
        return "";
    }

    /**
     * Unlike enReq, this swallows the exception without logging it.
     */
    public static String decrpyReq(String msg) {
        try {
            initKeys();
            return decrypt(msg, privateKey);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * The public key is assigned before the private key. If parsing the private key throws, the
     * public key is already set but the private key stays null. The null check then runs the whole
     * block again on the next call. Nothing here is synchronized.
     */
    public static void initKeys() {
        if (privateKey == null || publicKey == null) {
            try {
                String public_key_exp = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAoGnCs9MQZU9Im76K6sJvDSEQPVdTWKjQt1g32+XN/Otj3j8JDjXVkXon+QsxB4UYPWRm/cW/lVj9Y0G+Dxa9w4Sy9X2rO1DCwcWHgbGM8A515rncL058nMckSKc4eQEaz48P5hZqEiEOhJsLieeFdm5N4k0adEOBjgOxxrxq6Zy+NDKSuPH2XR529oIk5iUbIR9fwLSvOuhYYhKJtCl3m8vC5vubPyo9HMztzu79Q13hkKpxxQPdz1rKQCF9PP5rwDdRv4Pckys2PM4t+jTfScwpUD1t9YPrbPD54Cwmg+iPj0FqHSqbrmoAYXjnEsKs+WF44Ibnz/yKjLMkYjrb+mmgH0WuHUmEZ4xSkaGpNb7puQfX1u47tPcTXR5CkM7DEw6HRhv9Ez+0aSLMBMog/54Fz/0VCwOpmJOCSsxtnfd0tWflEwNC+/pQaf018eYoKRXuSOG5shjoaW7OjcNyEQ43Z0x+E2Ku0Wtk3lK4P2Od1cmQdPjOK8JjRV8SBEpXPlk9MyDqbTX2i3EEJAmwG0Jg2blDAyjkuL+x3PJxwsuTmGk/iLucdFpfe/K6RgGPcMtnN/HJlV1RdeFr0LEALQNbptee+utlgaQ8dOp6HrRBVwOcxdj2yaYHTSvqcq0CgHEelXCSMGN306jqS3E1nz79pSkIiAVKKW5sNHhqc2cCAwEAAQ==";
                String private_key_exp = "YOUR_RSA_PRIVATE_KEY";
                publicKey = PemKeyUtil.convertPEMToPublicKey(public_key_exp);
                privateKey = PemKeyUtil.getPrivateKeyFromStr(private_key_exp);
            } catch (Exception e) {
            }
        }
    }

}
