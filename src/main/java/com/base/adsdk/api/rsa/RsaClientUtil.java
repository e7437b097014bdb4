/*
 * Decrypts with RSAEncodeUtil's key pair and encrypts with RSADecodeUtil's, so its two directions
 * use different key pairs.
 */
package com.base.adsdk.api.rsa;

public class RsaClientUtil {

    public static String decrpyReq(String msg) {
        return RSAEncodeUtil.decrpyReq(msg);
    }

    public static String encodeReq(String msg) {
        return RSADecodeUtil.enReq(msg);
    }

}
