/*
 * Debug logging that writes under the adSdk tag only when enableDebug is set.
 */
package com.base.adsdk.adzijian;

import com.alibaba.fastjson.JSON;

/**
 * 功能：日志记录
 */

public class Log {
    public static String tag = "adSdk";
    /**
     * Defaults to false, so both d methods stay silent until a caller enables it.
     */
    public static boolean enableDebug;
    public static void d(String log) {
        if(enableDebug){
            android.util.Log.d(tag, log);
        }
    }
    /**
     * Appends the fastjson form of ct to the message; a serialization failure is logged at error
     * level instead.
     */
    public static void d(String log, Object ct) {
        if (enableDebug) {
            try {
                String jsonString = JSON.toJSONString(ct);
                android.util.Log.d(tag, log + jsonString);
            } catch (Exception e) {
                android.util.Log.e("adSdk", e.getMessage());
            }
        }
    }
}
