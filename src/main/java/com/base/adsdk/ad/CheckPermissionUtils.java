/*
 * Static checks of the device environment: whether ADB debugging or accessibility is on, whether a
 * spoken-feedback screen reader is enabled, whether the overlay app-op is allowed, whether the
 * device looks rooted, and which non-system packages are installed. Each method queries system
 * settings, system services or PackageManager afresh on every call and keeps no state; most return
 * false or an empty result when they cannot decide.
 */
package com.base.adsdk.ad;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.base.adsdk.ad.sc.Log;
import com.scottyab.rootbeer.RootBeer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CheckPermissionUtils {


    public static boolean checkADBEnable(Context context) {
        if (context == null) return false;
        // Reads the ADB key from the Secure table with a default of 0, so a missing setting counts
        // as disabled and any value above 0 as enabled.
        int flag = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        if (flag > 0) {
            //adb开启
            Log.d("adSdk **** ADB ENABLE");
            return true;
        } else {
            //adb 关闭
            Log.d("adSdk **** ADB UNABLE");
            return false;
        }
    }

    public static boolean isAccessibilityEnabled(Context context) throws RuntimeException {
        if (context == null) return false;
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // isEnabled reports accessibility for the system as a whole; isScreenReaderActive narrows
        // the check to spoken-feedback services.
        boolean enable = accessibilityManager.isEnabled();
        Log.d("adSdk **** AccessibilityEnabled is open:" + enable);
        return enable;

    }

    private static final String SCREEN_READER_INTENT_ACTION = "android.accessibilityservice.AccessibilityService";
    private static final String SCREEN_READER_INTENT_CATEGORY = "android.accessibilityservice.category.FEEDBACK_SPOKEN";

    /**
     * Lists installed services declaring the accessibility service action and the spoken-feedback
     * category, then returns true if any of them is in the enabled list; for example, one
     * installed reader that the user has not enabled gives false. context must not be null here.
     */
    public static boolean isScreenReaderActive(Context context) {
        boolean enable = false;
        Intent screenReaderIntent = new Intent(SCREEN_READER_INTENT_ACTION);
        screenReaderIntent.addCategory(SCREEN_READER_INTENT_CATEGORY);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> screenReaders = packageManager.queryIntentServices(screenReaderIntent, 0);
        if (null != screenReaders && screenReaders.size() > 0) {
            for (ResolveInfo info : screenReaders) {
                String serviceId = info.serviceInfo.packageName + "/" + info.serviceInfo.name;//服务地址
                // |= keeps the result true once any service matches, while the loop still checks
                // the rest.
                enable |= isAccessibilitySettingsOn(context, serviceId);
            }
        }
        return enable;
    }

    private static boolean isAccessibilitySettingsOn(Context context, String service) {
        // Enabled services are stored as one colon-separated string of package/class entries; each
        // entry is compared, ignoring case, with the id the caller built.
        final TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        String settingValue = Settings.Secure.getString(
                context.getApplicationContext().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A null setting value gives false.
        if (settingValue != null) {
            mStringColonSplitter.setString(settingValue);
            while (mStringColonSplitter.hasNext()) {
                String accessibilityService = mStringColonSplitter.next();
                if (accessibilityService.equalsIgnoreCase(service)) {
                    return true;
                }
            }
        }
        return false;
    }


    public static boolean isOverlayAllowed(Context context) {
        boolean result = false;
        try {
            Object systemService = context.getSystemService(Context.APP_OPS_SERVICE);
            if (systemService == null) {
                return result;
            }
            Class<?> clazz = systemService.getClass();
            // checkOp is looked up and called by reflection with (int, int, String); any failure
            // in the lookup or the call falls into the empty catch and returns false.
            Method method = clazz.getMethod("checkOp", int.class, int.class, String.class);
            if (method == null) {
                return result;
            }
            // 24 为悬浮窗权限对应的操作码
            Integer mode = (Integer) method.invoke(systemService, 24,
                    Binder.getCallingUid(), context.getPackageName());
            // Only MODE_ALLOWED gives true; every other mode, including MODE_DEFAULT, gives false.
            if (AppOpsManager.MODE_ALLOWED == mode) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Unlike isRootSafe, any exception from the root check reaches the caller.
     */
    public static boolean isRoot(Context context) {
        return new RootBeer(context).isRooted();
    }


    /**
     * Same check as isRoot, but an Exception gives false; throwables that are not Exceptions still
     * propagate.
     */
    public static boolean isRootSafe(Context context) {
        boolean isRoot = false;

        try {
            RootBeer rootBeer = new RootBeer(context);
            isRoot = rootBeer.isRooted();
        } catch (Exception e) {

        }


        return isRoot;
    }


    /**
     * 获取已安装的非系统应用包名列表，出错时返回已收集的部分
     */
    public static List<String> getPkgList(Context context) {
        List<String> ret_list = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> lstAppInfo = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            for (PackageInfo appInfo : lstAppInfo) {
                String pkgName = appInfo.packageName;
                int flags = appInfo.applicationInfo.flags;
                // A package counts as a user app when FLAG_SYSTEM is absent from its application
                // flags; updated system apps keep that flag, so they are left out too.
                if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    ret_list.add(pkgName);
                }
            }


        } catch (Throwable e) {
        }
        return ret_list;
    }
}
