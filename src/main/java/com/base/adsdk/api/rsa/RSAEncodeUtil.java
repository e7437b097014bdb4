/*
 * Holds a second RSA key pair, loaded once from embedded strings into static fields. It does no
 * cipher work of its own: enReq and decrpyReq hand this class's keys to RSADecodeUtil.encrypt and
 * decrypt. Those methods also load RSADecodeUtil's keys as a side effect, but only the keys passed
 * in are used. Every failure, whether a key that won't parse or ciphertext that won't decrypt,
 * comes back as an empty string.
 */
package com.base.adsdk.api.rsa;

import java.security.PrivateKey;
import java.security.PublicKey;

public class RSAEncodeUtil {

    /**
     * Stays null until initKeys succeeds for that key; either one may still be null after a failed
     * load.
     */
    static PrivateKey privateKey;
    static PublicKey publicKey;


    /**
     * Loads only while a key is null, so a failed parse is tried again on each call. Any exception
     * from the converters is dropped, which leaves the failed field null. Later encrypt or decrypt
     * calls then fail and return "".
     */
    public static void initKeys() {
        if (privateKey == null || publicKey == null) {
            try {
                String public_key_exp = "AAAAB3NzaC1yc2EAAAADAQABAAACAQCuFGQ4oTHdYAwNhxOqdNAqpsIUbAEpdYS/2VzFQzp7Hn/6hIUkIXY9Xg7DTGsg/K9QSnnzGe4DNd+saj71uPYqS5NkD9x2NUtpylvaYEuOgWAX5GFxPAOqaBTYYmKGP9ROr0nbCJMVVOjACKgFyEz0uGXcfedppIDeEY4+24/eamG23bWoKD3F8e/L53qb5ywvkATIlkp1mGUo5OieC3/3tWBrGRAKa6hkz2n1GEcPE/r8QyygQo93HTp1nLf7HvMSUlh/JEnzA0QO20aF1Six6DP42xvMt8Qf4C8hAxi4i0TSU/mQGAbSzl9DjftuUE5GflGtx6ZSZAZ3aeF7+w/N2uzF1JLDtWc7uzGiqszYpbcAao52qsAalbF+JwYwILcUAqsMQAyWmMvRDeT9S8ghOqeh2cki646ElBAA4MEkQN6VhOch7y0xAGMT5A/rkUFDhhApl+/mUFbkldeKBgZDuuniNKjcomMLZBS/srGv5XHzNPZSzkHT0vgZ/lRLKeAU3wJZ7gBtZpQVUEONMI3SD9liJVxkf1kjjmAd5ao1NwbhlhWJUizA+8sjvVA6JU9GaWYvmtERiuHrNVHi6hjcL0bk9IcDS5B/EG4w34TYa4j6mEpe1dgEo593aI2ZCJ/lv2CfdCOPJr7Lq/9T2+rG4e/2k8MMRu3X0G23NxopYw==";
                String private_key_exp = "MIIJQwIBADANBgkqhkiG9w0BAQEFAASCCS0wggkpAgEAAoICAQCuFGQ4oTHdYAwNhxOqdNAqpsIUbAEpdYS/2VzFQzp7Hn/6hIUkIXY9Xg7DTGsg/K9QSnnzGe4DNd+saj71uPYqS5NkD9x2NUtpylvaYEuOgWYS5UWeTOFibKAHMfCEU6MPq8hbBBZTNPiAIZcHdJk2eVCjkuknwMZfHO1+29/vavQ59xLqMF3E9n/W08xi1agqdNQDvkp0wFJa3QygJ9/0uHIzLDPGy2mce6x3MNhWT/u7EklpNk23GXs3aKf9JiJGIaj/MIfcJ4FL87kL4Wdc2NN50lsEl3Qp0K7rVdk6y3FDM/fMRRbHvv8GouxhBZ6JxkFdg5SYADO6azS3+y/D1vxK4MWJlZu4ehKajqfNutqYqx43wgIspuZ+FmVjETxEXcvBIBuCcHmTZgI8S0iiEjdr2mrg294NiTJF8UTxFH4OaWyp6q3vGRET0O/uxAICvjXsg+/pKZcnlzsYTaSMpodqDXjfjmOMDID/rlTk1UCnGFNGovNV7fhH/iAXTgWF1oJD3oQwDdHRNVBHJJ2CT6cdJFzit1jcehRg3aj0RhxruaKJCemN+1dhzDK2DF3YcLHnmnKLhoIxUIBc3vcdV8iq9HyIG4J/OU7q72ETi3g4pEzy8zpNg111qM1OJU/ra2GsxWKXLy4Nf/2S9+vP5d/9h3MNLd1T6O74OcocNpOLQKQLRfBLCBX9Wb14hPcB40aAjSIb1oVxdSdpvyCkT1FJeJWG0UNDg+CjEH587VEELlGEeX/B1Wgbgu/T7WcK1d5++NAvoxkDlr4NN7CU0LPUhxiEWb7iUXt4Ip3F5Pp5QevqW5caqRVYtWm0kmA13ws1JmtJg0YPjK4ywBSCcNPu50LbPdO0jVoDkMUSCj/HhqRTTbX8x3CQ7kZEmtrgM4us/ZcH/63zebaYn+rl0kWrIml0GQviQGSbIk8VPsC9dCiu0pCJ+gk4O8GR0B1sUcoZtoSqxnRQo4zi7frzeVSNFIpaiZCOjLA4wxt2p9+BvtZjf1t/SNlcfaULyOzREKydmRxEy8aekYAmRJ8t1EDzUKm3+uxC5qjSiS5Zthkxeq2McmIKxf6JLA/CBNepzS3JsNixOyygbGNBPqyCDBcdkPbN5jIJRIEUzPG7qyrUVSdavzLp/EZG2xHqDwtbQVS1LlOEl+JpAnjRNjmsF3D61YiAfFyi6GY19w0EYIazkEC2tZ0xemSYIk0NWnTqsr13bi3cMOgteIJpwaQ9gQqSlAC1vElSUrdxNT7wYTCNC1L4nHwoM5iwV0ICXEuvPSd8sowQaZlwnsoDPL/kqDF0CCRq36wHERNvnuiSH4kHZF1IWbMvdjICx6k+2yUJk7owo+sQCXb/VvZb/6JKyZyRRPSFMW7YBrSMWRS4zn/LGAmZtF3/NtvGGvPMrrH8jbVxlNT4tN2De8uVvwuPD3fHEhk2CByqfgIXDN37FUX7WIMgbgrZ7scM3FqnzuuckjmlrpeTETRcerGi5S+X31oihYwK3xaRz0iYrox73uyqR9fqyuRes8EWsDHYLRmtivgz/vdVGec5YnHH/yK8TztBpoKvdy0kpFG8C94taOhWEuzwV5+j1jCnnYrUWuBDjPVjiKxFVUUNlyGU79QVRtTlE9TF+4nmfpxof/SoKqfm49cH8LiEYDcRylhoDNPxkTLrvmIE60jeUFD7r5YmXd/8+azXOWBKdvzsdh1z9IhUSevTzURe2Jh4Jtx7UlLGECO2uoZ6m0CE5Wo1s2Uu1Oi31vMwgN8jELBZ7Samt+3zOPdveiI9Vr8p8QuTJNu5wm19l8HfGPyGGRgu4wUoKLc6LLjSNtkFuviHgiyElMt9Gnbi9GEDqdTA3vSeGSMqPHqqxtSP2PZCTcTpfo7qX4s4PX+fm/KVg1sdb1XsaOtDHwaJObsBC2yu9VwPVrkBQpEge1sV/zHGxqo5cu7XJlSWB3UxX8fwnYI2UaWzsNnvdcaf+Va+ePPvE0uz04j1r+1McxVo/OHUdY4UeuERm0aMgdcMO6cBOPCaMytrjpnL29GKQ8Q4bCsQwbhhtzHgP+/OEWgsHEdEEeA0XBAyQmH8XuQKAAGe2v383QHbImb6OSPcHYebyOgJ2A31k4v+/LMrb7EPeZZtZSEgEHyE+1Ems8GVTL2/b6TxCyTgvHdXUXOBiIr426mNCmTZwZFfjjgqZtIlC+vs9BnUCDfU8tZ2bcvNOTcBnb/P+vEIEtB8zQfRHHJonLGxEN67A/zT0ajNMXJ/pcCMCJE2/YUDPflKDXWd5O2aXKn86DHloXqifUQcJf22zRmHbvOuJr1hokriM9z3wbMw9IYF3Nvo9U+fX/tY8Eo7jB4gugPCrRUiB+RGAJJ/6Nyq2g9gMfgwR8MHStFoaOFuasob569XfCGoju16muNeHnzU60oZkpHF+Bhjy0QqQpBSKScNGS1J9aftMMQHII9JTCDGM3Zh0F9ecXKov6vIezhkMrJRRxjdZM39MtVsfuI74NlyGpV7zMmd0jqhNYO9jD/5HeSj2OzIbleqz0vW7Kbe6oReipVQj124jKi5a4hCuK8mmB+HUiDwkUT+MrU4SiaRfAuX/CrPZnlqDDTKatrQkALQqaSaGAyBOLjT5VhqFRFDWbjtSk0/y8RTpZFyY4ctXQL5B3nFqxL/mghbWzUn3+IMmOgLTt0gjeFk2r1UTjCUtIfSoumYGibgbnozFY6dj9yQjdLZdMDwt/JPI6FIkhHA7cAg1twn6Dd97hQSQMEmkIU0wPUdGS6iAWwDYWkTiaTLXAPnhVCo7FMOLNUakiDa2kQK0di+mQjnvc0Rx1jSZyD5TL2sQJe3ZW1+utDniCkL5+IBnGeyFRbxqRiloGL6Z808Ic5bOWcmcOur14pFvt1XfpOseynkOKv645xG0CksNK6qGANGPdnuRj3Ows7H2CprzU9Eb5KFladBv8IXFvk9qv0UYe49bOBs0qnd10sMQTXikcwc668Qr2ejppwsLcDlL2gdjalDqoul0/oaj5CwPoA30dLt7MRZC3QiAGAytGb0UIdmghwUr/m2OJBrLSe3zrWOsQGITKaSANN4tUf8HJwCC9IIiXFi9+DYbNqsZ2z0ToFNZFbBLn/7oDPNTCC=";
                publicKey = PemKeyUtil.convertPEMToPublicKey(public_key_exp);
                privateKey = PemKeyUtil.getPrivateKeyFromStr(private_key_exp);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses this class's public key. A null key, or input longer than the padding allows, ends in
     * the catch block and returns "".
     */
    public static String enReq(String msg) {
        try {
            initKeys();
            return RSADecodeUtil.encrypt(msg, publicKey);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Takes Base64 ciphertext made with this pair's public key. Anything else, including text made
     * by RSADecodeUtil.enReq with the other pair, makes decrypt throw and this returns "".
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
