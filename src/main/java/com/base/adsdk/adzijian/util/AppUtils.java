/*
 * Looks up app details through PackageManager, finds the foreground activity and the most recently
 * used package, checks for two chat apps' activities, and reads the host app's version. The
 * methods are static and keep no state of their own. getTopActivityPackageName reads the
 * application from AdCacheManager.getInstance(), so that object must be set before it is called.
 * The lookup methods catch their own failures and return a fallback value: null, an empty string,
 * or a partly filled result.
 */
package com.base.adsdk.adzijian.util;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.base.adsdk.adzijian.AdCacheManager;
import com.base.adsdk.adzijian.Log;
import com.base.adsdk.adzijian.adtool.HSystem;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 获取app信息
 *
 */
public class AppUtils {

    /**
     * Returns null when the package isn't installed; the NameNotFoundException is printed and
     * swallowed, so callers only see the null.
     */
    public static Drawable getAppIconByPkgName(Context context, String pkgName) {
        PackageManager manager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = manager.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo == null) {
            return null;
        }
        return manager.getApplicationIcon(applicationInfo);
    }

    /**
     * Same lookup as the icon method, but a missing package yields an empty string rather than
     * null.
     */
    public static String getAppNameByPkgName(Context context, String pkgName) {
        PackageManager manager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = manager.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo == null) {
            return "";
        }
        return applicationInfo.loadLabel(manager).toString();
    }

    //获取当前Activity
    public static Activity getTopActivityInstance() {
        // Reads the private mActivities map of the current ActivityThread through reflection and
        // returns the activity of the first record whose paused flag is false. If more than one
        // record is unpaused, the map's iteration order decides which is returned.
        Activity activity = null;
        try {
            Class<?> atClz = Class.forName("android.app.ActivityThread");
            Object at = atClz.getMethod("currentActivityThread").invoke(null);
            Field atField = atClz.getDeclaredField("mActivities");
            atField.setAccessible(true);
            Map acMap = (Map) atField.get(at);
            Iterator iterator = acMap.values().iterator();

            while (iterator.hasNext()) {
                Object value = iterator.next();
                if (value != null) {
                    Class<?> ar = value.getClass();
                    // paused and activity are private fields of each record's class, so each needs
                    // setAccessible before it can be read.
                    Field pausedField = ar.getDeclaredField("paused");
                    pausedField.setAccessible(true);
                    boolean pause = pausedField.getBoolean(value);
                    if (!pause) {
                        Field activityField = ar.getDeclaredField("activity");
                        activityField.setAccessible(true);
                        activity = (Activity) activityField.get(value);
                        break;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.d("adSdk 获取 activity 错误 ",e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.d("adSdk 获取 activity 错误 ",e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.d("adSdk 获取 activity 错误 ",e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.d("adSdk 获取 activity 错误 ",e);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Log.d("adSdk 获取 activity 错误 ",e);
        }

        // Stays null when no record is unpaused or when any reflective step throws one of the
        // caught exceptions.
        return activity;
    }

    /**
     * 根据apk路径，获取此apk基本信息
     *
     * @param apkPath
     * @return
     */
    public static ApkInfo getApkInfo(String apkPath, Context context) {
        PackageManager pm = context.getPackageManager();
        // Parses an APK file that need not be installed; returns null if the archive can't be
        // parsed.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Points both source paths at the file so that the label and icon are loaded from the
            // archive's own resources.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            String appName = pm.getApplicationLabel(appInfo).toString();// 得到应用名
            Drawable icon = pm.getApplicationIcon(appInfo); // 得到图标信息

            ApkInfo apkInfo = new ApkInfo();
            apkInfo.appName = appName;
            apkInfo.appIcon = icon;
            return apkInfo;
        }
        return null;
    }


    public static String getTopActivityPackageName() {
        // Dereferences the application held by AdCacheManager, so calling this before that is set
        // throws a NullPointerException.
        UsageStatsManager usageStatsManager = (UsageStatsManager) AdCacheManager.getInstance().application.getSystemService(Context.USAGE_STATS_SERVICE);
        String topActivity = "";
        if (usageStatsManager == null) {
            return topActivity;
        }
        long currentTime = System.currentTimeMillis();
        // Asks for daily buckets covering the last five minutes (1000 * 60 * 5 = 300000 ms), so
        // only packages with stats in that window are candidates.
        List<UsageStats> usageStatslist = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                currentTime - 1000 * 60 * 5, currentTime);
        if (usageStatslist != null) {
            // Keyed by last-used time, so the last key is the most recently used package. Two
            // stats with the same timestamp share a key, and the later one in the list replaces
            // the earlier.
            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
            for (UsageStats usageStats : usageStatslist) {
                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
            }
            // An empty query result leaves the map empty, and the method returns the empty string.
            if (mySortedMap != null && !mySortedMap.isEmpty()) {
                topActivity = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                Log.d("##== Top activity package name = " + topActivity);
            }
        }
        return topActivity;
    }


    /**
     * Checks for one specific activity of the package, not just the package, by passing it to
     * HSystem.isInstalled.
     */
    public static boolean isInstalledWx() {
        return HSystem.isInstalled(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
    }

    public static boolean isInstalledQQ() {
        return HSystem.isInstalled(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
    }

    /**
     * Returns the host app's own versionName, or an empty string if the lookup throws.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

}
