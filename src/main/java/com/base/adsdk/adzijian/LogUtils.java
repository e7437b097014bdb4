/*
 * Holds only the shared adSdk log tag as a static string.
 */
package com.base.adsdk.adzijian;

public class LogUtils {
    public static String TAG = "adSdk";
}
