/*
 * Debug logging gated by the static enableDebug switch and written under the mutable tag.
 */
package com.base.adsdk.ad.sc;

import com.alibaba.fastjson.JSON;

public class Log {
    public static boolean enableDebug;
    public static String tag = "adSdk";
    public static void d(String text) {
        if (enableDebug) {
            android.util.Log.d(tag, text);
        }
    }

    /**
     * 附带对象的JSON内容打印
     *
     * @param text
     * @param state
     */
    public static void d(String text, Object state) {
        // Appends the fastjson serialization of state. A serialization failure is logged at error
        // level under the fixed "adSdk" tag.
        if (enableDebug) {
            try {
                android.util.Log.d(tag, text + JSON.toJSONString(state));
            } catch (Exception e) {
                android.util.Log.e("adSdk", e.getMessage());
            }
        }
    }


}
