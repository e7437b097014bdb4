package com.base.adsdk.api.rsa;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Parses RSA keys from Base64 text. Bad Base64 or a bad key throws; the callers catch.
 */
public class PemKeyUtil {

    /**
     * An X.509 (SubjectPublicKeyInfo) public key; the PEM head and foot are optional and all
     * whitespace is stripped.
     */
    public static PublicKey convertPEMToPublicKey(String pem) throws Exception {
        String key = pem
                .replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")
                .replaceAll("\\s", "");
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    /** A PKCS#8 private key in plain Base64. */
    public static PrivateKey getPrivateKeyFromStr(String key) throws Exception {
        byte[] keyBytes = Base64.decode(key.replaceAll("\\s", ""), Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
    }
}
