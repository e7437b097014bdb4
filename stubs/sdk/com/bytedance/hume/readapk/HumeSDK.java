/**
 * Stand-in for the ByteDance Hume SDK's HumeSDK, which reads a channel written into the APK. This
 * stand-in reads no APK, so there is never a channel. Not the real SDK.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    /** The stand-in's own version string. */
    private static final String VERSION = "1.0.0";

    /** The APK's channel; always null here (no channel carried). */
    public static String getChannel(Context context) {
        return null;
    }

    public static String getVersion() {
        return VERSION;
    }
}
