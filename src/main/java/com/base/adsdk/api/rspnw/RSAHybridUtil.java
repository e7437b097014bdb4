package com.base.adsdk.api.rspnw;

import com.base.adsdk.ad.MyCustomEncryptor;

import java.nio.charset.StandardCharsets;

/**
 * Hybrid encryption of request payloads, done by MyCustomEncryptor: a fresh AES/GCM key per
 * message, wrapped with the embedded RSA public key.
 */
public class RSAHybridUtil {

    /** Base64 of [key length][wrapped key][IV][ciphertext], or null when encryption fails. */
    public static String enReq(String msg) {
        return new MyCustomEncryptor().encryptEvent(msg.getBytes(StandardCharsets.UTF_8));
    }
}
