/*
 * Stores and reads single typed values by key in one private SharedPreferences file. Each setter
 * commits its write synchronously, and each getter returns the default when the key is missing.
 * Reading a key with a getter of a different type than the one that stored it makes
 * SharedPreferences throw ClassCastException.
 */
package com.base.adsdk.api;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    /**
     * Every method opens this same file, so all keys share one namespace.
     */
    private static final String FILE_NAME = "share_date";

    public static void setString(Context ctx, String key, String value) {
        SharedPreferences p = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        p.edit().putString(key, value).commit();

    }

    /**
     * Reads the fixed key "OAID", which only has a value after setString stored one under that
     * name.
     */
    public static String getOaid(Context ctx,String def) {
        SharedPreferences p = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return p.getString("OAID",def);
    }

    public static String getString(Context ctx, String key, String def) {
        SharedPreferences p = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return p.getString(key, def);
    }

    public static void setInt(Context ctx, String key, int value) {
        SharedPreferences p = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        p.edit().putInt(key, value).commit();
    }

    public static int getInt(Context ctx, String key, int def) {
        SharedPreferences p = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return p.getInt(key, def);
    }

    /**
     * value is unboxed for putBoolean, so a null argument throws NullPointerException, and the
     * same holds for a null def in getBoolean.
     */
    public static void setBoolean(Context ctx, String key, Boolean value) {
        SharedPreferences p = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        p.edit().putBoolean(key, value).commit();
    }

    public static Boolean getBoolean(Context ctx, String key, Boolean def) {
        SharedPreferences p = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return p.getBoolean(key, def);
    }

    public static void setLong(Context ctx, String key, long value) {
        SharedPreferences p = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        p.edit().putLong(key, value).commit();
    }

    public static long getLong(Context ctx, String key, long def) {
        SharedPreferences p = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return p.getLong(key, def);
    }

    // Doubles are stored as strings
    public static void setDouble(Context ctx, String key, double value) {
        SharedPreferences p = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        p.edit().putString(key, value + "").commit();
    }

    public static double getDouble(Context ctx, String key, double def) {
        SharedPreferences p = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // A missing key falls back to def turned into text and parsed back, so def 2.5 goes
        // through "2.5" and returns 2.5. A stored string that is not a number throws
        // NumberFormatException.
        return Double.parseDouble(p.getString(key, def + ""));
    }
}
