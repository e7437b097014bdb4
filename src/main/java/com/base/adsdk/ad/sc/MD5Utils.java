/*
 * Computes lowercase hexadecimal MD5 digests of strings.
 */
package com.base.adsdk.ad.sc;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils{
    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns 32 hex characters, or an empty string if MD5 is unavailable. The input bytes use the
     * platform default charset, and a null input throws.
     */
    public static String getMd5Sum(String sourceStr) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(sourceStr.getBytes());
            result = new String(encodeHex(md.digest()));
            md.reset();
        } catch (NoSuchAlgorithmException e) {
        }
        return result;
    }
    
    protected static char[] encodeHex(byte[] data){
    	final int l = data.length;
    	
        // Each byte becomes two hex characters. Masking before the unsigned shift turns byte 0xAB
        // (-85) into indexes 10 and 11, which gives "ab".
        final char[] out = new char[l << 1];

        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS_LOWER[0x0F & data[i]];
        }

        return out;
    }
}
