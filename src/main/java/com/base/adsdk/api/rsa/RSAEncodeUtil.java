package com.base.adsdk.api.rsa;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Same scheme as RSADecodeUtil but with its own static key pair; the cipher work is delegated
 * there.
 */
public class RSAEncodeUtil {

    static PrivateKey privateKey;
    static PublicKey publicKey;


    public static void initKeys() {
        // Parses only while either key is null; a failure leaves it null and the next call
        // retries.
        if (privateKey == null || publicKey == null) {
            try {
                String public_key_exp = "AAAAB3NzaC1yc2EAAAADAQABAAACAQDQ22yv2na4JcgayS+3m/D72o7+V7ZTjp82PTy2OdLl4avjsqt0pWBs5SX4A9cYUhBo5AxmLQyi5n+kFqZFWx/k+fhLEOUTml/j0ZnsOzl8lH9wNAiGNODIBGc47Ieqe2xoAy5iYg1hb5OBvkLbcbNjL+AS6pC/ZeipeWFIGY0seT0+T6wwMBVW7I6A1tkEqT2Y4OjDt98VD3dlVsEyZczHJ9T40asgD67/4GGJhCmfLjht5VpnKhGxek98M+LHTlodX4tq7v2GE6KTkw49dsvf3NMFUFcDCkToFf0Wv7bW69YIyr3ucEZK5Xus3c9JEhMADF2PkWNr9H2sPunIFslTnLgUNcuzI0lKjnInEcMF7BHx0bo2ONRbyDNZFhfoQRaidSnvxdJTx8AGLyKaf438BpXzQIWx6eipcLT1cuhCIC3aSpXi7P+NOXjMc4bKOrf7iee4JDSCdmJBM9ruIvRQL5G+j6y9JUJbWqjIqUidTV7U5a+PULa8wFn+2yzrLMr1hu4GnxElFQubf8+GDo/FsfjdhhaMJNE8nSDEMZAM/KrnbtXKoGKIl0BotWsp1JgTFEAkMp+L0Gc7kdAftASf7BPmvTQCmgmvaE8CqPRbCYtnIRxYyH0xYi1/7Av8L4NGB27ITf3KwrWRlTXvOI4jeRkK1Slx2DU9e6qJpIBekQ==";
                String private_key_exp = "YOUR_RSA_CLIENT_PRIVATE_KEY";
                publicKey = PemKeyUtil.convertPEMToPublicKey(public_key_exp);
                privateKey = PemKeyUtil.getPrivateKeyFromStr(private_key_exp);
            } catch (Exception e) {
            }
        }
    }

    public static String enReq(String msg) {
        try {
            initKeys();
            // RSADecodeUtil.encrypt also loads that class's keys, but only this class's publicKey
            // is used.
            return RSADecodeUtil.encrypt(msg, publicKey);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Any exception becomes "" with nothing logged.
     */
    public static String decrpyReq(String msg) {
        try {
            initKeys();
            return RSADecodeUtil.decrypt(msg, privateKey);
        } catch (Exception e) {
        }
        return "";
    }

}
