package com.base.adsdk.api.rsa;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Parses RSA keys from Base64 text. Bad Base64 or a bad key throws; the callers catch.
 */
public class PemKeyUtil {

    /**
     * An X.509 (SubjectPublicKeyInfo) public key, or the Base64 body of an OpenSSH {@code ssh-rsa}
     * key (RFC 4253: the name, then e and n, each with a 4-byte length); the PEM head and foot are
     * optional and all whitespace is stripped.
     */
    public static PublicKey convertPEMToPublicKey(String pem) throws Exception {
        String key = pem
                .replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")
                .replaceAll("\\s", "");
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(keyBytes));
        if (keyBytes.length > 4 && "ssh-rsa".equals(new String(readSshString(in), StandardCharsets.US_ASCII))) {
            BigInteger e = new BigInteger(readSshString(in));
            BigInteger n = new BigInteger(readSshString(in));
            return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e));
        }
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    private static byte[] readSshString(DataInputStream in) throws IOException {
        int length = in.readInt();
        byte[] bytes = new byte[length < 0 || length > in.available() ? 0 : length];
        in.readFully(bytes);
        return bytes;
    }

    /** A PKCS#8 private key in plain Base64. */
    public static PrivateKey getPrivateKeyFromStr(String key) throws Exception {
        byte[] keyBytes = Base64.decode(key.replaceAll("\\s", ""), Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
    }
}
