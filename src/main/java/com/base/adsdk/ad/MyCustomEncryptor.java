/*
 * Implements the analytics SDK's encryption hook with hybrid encryption. Each event gets a fresh
 * 256-bit AES key and a random 12-byte IV, and its bytes are sealed with AES-GCM. The AES key is
 * then sealed with the embedded RSA public key: encryptEvent calls
 * encryptSymmetricKeyWithPublicKey, which calls loadPublicKey on every call, so no key or cipher
 * state is kept between events. The result is one Base64 string packing the wrapped key, the IV
 * and the GCM output, and every failure path returns null.
 */
package com.base.adsdk.ad;

import android.text.TextUtils;
import android.util.Base64;

import com.sensorsdata.analytics.android.sdk.encrypt.SAEncryptListener;

import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class MyCustomEncryptor implements SAEncryptListener {
    private static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int AES_KEY_SIZE = 256;
    /**
     * The tag length is given in bits, so 128 means a 16-byte tag, while the IV length on the next
     * line is in bytes.
     */
    private static final int GCM_TAG_LENGTH = 128;
    private static final int GCM_IV_LENGTH = 12;

    // RSA 公钥
    private static final String RSA_PUBLIC_KEY =
            "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAoGnCs9MQZU9Im76K6sJvDSEQPVdTWKjQt1g32+XN/Otj3j8JDjXVkXon+QsxB4UYPWRm/cW/lVj9Y0G+Dxa9w4Sy9X2rO1DCwcWHgbGM8A515rncL058nMckSKc4eQEaz48P5hZqEiEOhJsLieeFdm5N4k0adEOBjgOxxrxq6Zy+NDKSuPH2XR529oIk5iUbIR9fwLSvOuhYYhKJtCl3m8vC5vubPyo9HMztzu79Q13hkKpxxQPdz1rKQCF9PP5rwDdRv4Pckys2PM4t+jTfScwpUD1t9YPrbPD54Cwmg+iPj0FqHSqbrmoAYXjnEsKs+WF44Ibnz/yKjLMkYjrb+mmgH0WuHUmEZ4xSkaGpNb7puQfX1u47tPcTXR5CkM7DEw6HRhv9Ez+0aSLMBMog/54Fz/0VCwOpmJOCSsxtnfd0tWflEwNC+/pQaf018eYoKRXuSOG5shjoaW7OjcNyEQ43Z0x+E2Ku0Wtk3lK4P2Od1cmQdPjOK8JjRV8SBEpXPlk9MyDqbTX2i3EEJAmwG0Jg2blDAyjkuL+x3PJxwsuTmGk/iLucdFpfe/K6RgGPcMtnN/HJlV1RdeFr0LEALQNbptee+utlgaQ8dOp6HrRBVwOcxdj2yaYHTSvqcq0CgHEelXCSMGN306jqS3E1nz79pSkIiAVKKW5sNHhqc2cCAwEAAQ==";

    /**
     * These labels name the algorithms the methods below actually use: AES for the event body and
     * RSA for the key.
     */
    @Override
    public String symmetricEncryptType() {
        return "AES";
    }

    @Override
    public String asymmetricEncryptType() {
        return "RSA";
    }

    @Override
    public String encryptEvent(byte[] content) {
        // Null or empty content yields null rather than an empty ciphertext.
        if (content == null || content.length == 0) {
            return null;
        }

        try {
            // 1. 生成 AES 密钥
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(AES_KEY_SIZE);
            SecretKey secretKey = keyGenerator.generateKey();
            // The key travels on as Base64 text, so RSA encrypts the UTF-8 bytes of that text
            // rather than the raw key: 32 key bytes become 44 characters.
            String aesKey = Base64.encodeToString(secretKey.getEncoded(), Base64.NO_WRAP);

            // 2. 使用 AES/GCM 加密数据
            byte[] iv = new byte[GCM_IV_LENGTH];
            // A new random IV per call keeps IV and key from repeating; GCM must not reuse an IV
            // under the same key.
            new SecureRandom().nextBytes(iv);

            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            GCMParameterSpec parameterSpec = new GCMParameterSpec(GCM_TAG_LENGTH, iv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, parameterSpec);

            // doFinal returns the ciphertext with the 16-byte tag appended, so encryptedData is
            // content.length + 16 bytes long.
            byte[] encryptedData = cipher.doFinal(content);

            // 3. 使用 RSA 加密 AES 密钥
            String encryptedKey = encryptSymmetricKeyWithPublicKey(aesKey);
            // Null means the key could not be wrapped, so the event is dropped instead of being
            // sent without a usable key.
            if (encryptedKey == null) {
                return null;
            }

            // 4. 组合结果
            byte[] encryptedKeyBytes = Base64.decode(encryptedKey, Base64.NO_WRAP);

            // 按自定义格式组装：
            // [4字节密钥长度][加密密钥][12字节IV][加密数据]
            ByteBuffer buffer = ByteBuffer.allocate(4 + encryptedKeyBytes.length + iv.length + encryptedData.length);
            // The length prefix is written big-endian, ByteBuffer's default, so a reader can split
            // the wrapped key from the IV. For a k-byte wrapped key and an n-byte event the buffer
            // holds 4 + k + 12 + (n + 16) bytes.
            buffer.putInt(encryptedKeyBytes.length);  // 密钥长度
            buffer.put(encryptedKeyBytes);             // 加密后的 AES 密钥
            buffer.put(iv);                            // GCM 的 IV
            buffer.put(encryptedData);                 // 加密后的数据

            // 返回 Base64 编码的完整数据
            return Base64.encodeToString(buffer.array(), Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String encryptSymmetricKeyWithPublicKey(String symmetricKey) {
        // Null or empty input returns null before any key is loaded.
        if (TextUtils.isEmpty(symmetricKey)) {
            return null;
        }

        try {
            // 加载 RSA 公钥
            PublicKey publicKey = loadPublicKey(RSA_PUBLIC_KEY);

            // 使用 RSA/ECB/PKCS1 模式加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] encryptedData = cipher.doFinal(symmetricKey.getBytes("UTF-8"));
            return Base64.encodeToString(encryptedData, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Strips PEM markers and all whitespace, so both bare Base64 and PEM text are accepted. Any
     * parse or decode failure is rethrown as a checked Exception that keeps the original cause.
     */
    private PublicKey loadPublicKey(String publicKeyContent) throws Exception {
        try {
            // 移除 PEM 格式的头尾和空白字符
            String keyContent = publicKeyContent
                    .replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "")
                    .replaceAll("\\s", "");

            // 解码 Base64 内容
            byte[] keyBytes = Base64.decode(keyContent, Base64.DEFAULT);

            // 创建公钥规格
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

            // 获取 RSA 密钥工厂
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            // 生成公钥
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            // 捕获所有中间异常，统一抛出
            throw new Exception("加载RSA公钥失败", e);
        }
    }


    /**
     * 用于测试的方法
     */
    public static void testEncryption() {
        // Runs both public paths and prints only whether each returned non-null and how long the
        // result is. Nothing is decrypted, so this shows that encryption ran, not that its output
        // can be read back.
        try {
            MyCustomEncryptor encryptor = new MyCustomEncryptor();
            String testEvent = "{\"event\":\"test\",\"properties\":{\"name\":\"test_event\"}}";
            String encrypted = encryptor.encryptEvent(testEvent.getBytes("UTF-8"));
            System.out.println("加密成功: " + (encrypted != null));
            System.out.println("加密后数据长度: " + (encrypted != null ? encrypted.length() : 0));

            // 测试密钥加密
            String testSymmetricKey = "test_aes_key_12345";
            String encryptedKey = encryptor.encryptSymmetricKeyWithPublicKey(testSymmetricKey);
            System.out.println("密钥加密成功: " + (encryptedKey != null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
