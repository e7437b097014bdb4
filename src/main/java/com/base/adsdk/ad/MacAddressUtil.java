/*
 * Looks for the network interface named wlan0 and formats its hardware bytes as lowercase
 * two-digit hex joined by colons. If that interface yields nothing, it falls back to the address
 * WifiManager reports for the current connection. Any exception is logged and leads to the empty
 * result.
 */
package com.base.adsdk.ad;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The Wi-Fi MAC address as "aa:bb:cc:dd:ee:ff". Newer systems hide it and give
 * "02:00:00:00:00:00"; "" when nothing can be read.
 */
public class MacAddressUtil {

    public static String getMacAddress(Context context) {
        try {
            // wlan0's hardware address, where the system still exposes it.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                // A wlan0 without a hardware address ends the search, but only the loop is left,
                // so the WifiManager fallback below still runs.
                if (mac == null || mac.length == 0) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Formatter treats a negative Byte as unsigned, so a byte of -85 prints as
                    // "ab" rather than a sign-extended value.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && info.getMacAddress() != null) {
                    return info.getMacAddress();
                }
            }
        } catch (Exception e) {
            android.util.Log.d("adSdk", "mac: " + e);
        }
        return "";
    }
}
