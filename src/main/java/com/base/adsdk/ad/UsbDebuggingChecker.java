/*
 * Reports whether the global ADB setting equals 1.
 */
package com.base.adsdk.ad;

import android.content.Context;
import android.provider.Settings;

public class UsbDebuggingChecker {
    /**
     * A missing setting counts as 0, and any exception is printed and gives false.
     */
    public static boolean isUsbDebuggingEnabled(Context context) {
        boolean adbEnabled = false;
        try {
            adbEnabled = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.ADB_ENABLED, 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adbEnabled;
    }
}
