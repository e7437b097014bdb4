/*
 * Static device and app helpers that all draw their Context from the Application stored in
 * AdCacheManager. They cover building resource URIs, turning a content URI into a file path,
 * reading asset bitmaps, checking and launching installed packages, and measuring storage and
 * memory. They also check notification status and open the app's settings page. Every helper that
 * reads the application needs initAd to have set it.
 */
package com.base.adsdk.adzijian.adtool;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.loader.content.CursorLoader;

import com.base.adsdk.adzijian.AdCacheManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class HSystem {

    /**
     * 根据图片id得到uri
     *
     * @param context
     * @param resId
     * @return
     */
    public static Uri resourceIdToUri(Context context, int resId) {
        return Uri.parse(ANDROID_RESOURCE + context.getPackageName()
                + FOREWARD_SLASH + resId);
    }

    public static final String ANDROID_RESOURCE = "android.resource://";
    public static final String FOREWARD_SLASH = "/";


    /**
     * 判断当前线程是否为主线程
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 从Uri内获得真实路径
     *
     * @param uri
     * @return
     */
    public static String getPathFromUri(Uri uri) {
        // Tries the MediaStore data column first, then a lookup by document id, and finally falls
        // back to the URI's own path.
        String path = HSystem.getPathFromMediaStore(uri);
        if (path != null) {
            return path;
        }
        path = HSystem.getPathFromDocumentId(uri);
        if (path != null) {
            return path;
        }
        return uri.getPath();
    }

    private static String getPathFromMediaStore(Uri imgUrl) {
        Application context = AdCacheManager.getInstance().application;
        String path = null;
        try {
            String[] data = new String[]{MediaStore.Images.Media.DATA};
            CursorLoader loader = new CursorLoader(context, imgUrl, data, null, null, null);
            // loadInBackground runs the query on the calling thread; any failure, including a
            // missing column, is caught below and the method returns null.
            Cursor cursor = loader.loadInBackground();
            try {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(index);
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    private static String getPathFromDocumentId(Uri imgUrl) {
        Context context = AdCacheManager.getInstance().application;
        String path = null;
        try {
            String wholeID = DocumentsContract.getDocumentId(imgUrl);
            // Keeps the part after the first colon, so a document id of "image:42" queries _ID 42;
            // an id without a colon throws, and null is returned.
            String id = wholeID.split(":")[1];
            String[] column = new String[]{MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = context.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id},
                            null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 从assets 文件夹中获取图片
     */
    public static Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        // Returns null when the asset cannot be opened or cannot be decoded.
        AssetManager am = AdCacheManager.getInstance().application.getResources().getAssets();
        InputStream is = null;
        try {
            is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
            return image;
        } catch (IOException e) {
            e.printStackTrace();
            return image;
        } finally {
            if (is != null)
                try {
                    // The stream is closed again here whichever branch ran; the second close is
                    // harmless for an asset stream.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }

    public static boolean isInstalled(ComponentName componentName) {
        Context context = AdCacheManager.getInstance().application;
        Intent intent = new Intent();
        intent.setComponent(componentName);
        PackageManager packageManager = context.getPackageManager();
        // True when at least one activity resolves for the exact component.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        if (resolveInfos.size() > 0) {
            return true;
        }
        return false;

    }

    public static boolean isInstalled(String packageName, String packageActivity) {
        Context context = AdCacheManager.getInstance().application;
        Intent intent = new Intent();
        intent.setClassName(packageName, packageActivity);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        if (resolveInfos.size() > 0) {
            return true;
        }
        return false;
    }

    public static boolean isInstalled(String packageName) {
        Context context = AdCacheManager.getInstance().application;
        PackageManager manager = context.getPackageManager();
        // Scans the installed package list by name and stops at the first match.
        List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        boolean hasApp = false;
        for (PackageInfo info : installedPackages) {
            if (info.packageName.equals(packageName)) {
                hasApp = true;
                break;
            }
        }
        return hasApp;
    }

    public static void openApp(ComponentName componentName) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // NEW_TASK is needed because the activity is started from the Application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        AdCacheManager.getInstance().application.startActivity(intent);
    }

    public static boolean openApp(String packageName) {
        Context context = AdCacheManager.getInstance().application;
        PackageManager packageManager = context.getPackageManager();
        // Returns false when the package has no launcher intent, for example when it is not
        // installed.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            openApp(intent.getComponent());
            return true;
        }
        return false;
    }

    /**
     * Each isInstalled helper below checks one fixed package and activity pair through the
     * matching isInstalled overload.
     */
    public static boolean isInstalledPinduoduo() {
        return isInstalled("com.xunmeng.pinduoduo", "com.xunmeng.pinduoduo.ui.activity.MainFrameActivity");
    }

    public static boolean isInstalledWx() {
        return isInstalled(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
    }

    public static boolean isInstalledQQ() {
        return isInstalled(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
    }

    public static boolean isInstalledQQBrowser() {
        return isInstalled(new ComponentName("com.tencent.mtt", "com.tencent.mtt.MainActivity"));
    }

    public static boolean isInstalledYYB() {
        return isInstalled(new ComponentName("com.tencent.android.qqdownloader", "com.tencent.pangu.link.SplashActivity"));
    }

    public static void preloadClass(String clazz) {
        try {
            // Class.forName loads and initialises the class; any Throwable, including a missing
            // class, is ignored.
            Class.forName(clazz);
        } catch (Throwable e) {
            // ignore
        }
    }

    public static void preloadClass() {
        preloadClass("android.app.usage.UsageStatsManager");
        preloadClass("android.os.AsyncTask");
    }

    public static String getLanguage() {
        Configuration configuration = AdCacheManager.getInstance().application.getResources().getConfiguration();
        Locale locale = configuration.locale;
        return locale.getLanguage();
    }

    public static long currentTimeSecond() {
        return System.currentTimeMillis() / 1000L;
    }

    private static Long[] getStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().toString());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long availableSize = availableBlocks * blockSize;
        long totalSize = blockSize * totalBlocks;
        return new Long[]{availableSize, totalSize};
    }

    /**
     * 获取剩余百分比参数是期望大小
     */
    static boolean isLowStorage(int availablePercent) {
        Long[] storage = getStorage();
        // The threshold is the smaller of the given percentage of total space and 200,000,000
        // bytes; with 64,000,000,000 bytes total and 10 percent, min(6,400,000,000, 200,000,000)
        // is 200,000,000, so storage is low below that.
        long minStorage = Math.min(storage[1] * availablePercent / 100, 200L * 1000L * 1000L);
        long availableStorage = storage[0];
        return availableStorage < minStorage;
    }

    public static Long[] getMemory() {
        ActivityManager am = (ActivityManager) AdCacheManager.getInstance().application.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // 当前系统的可用内存
        long memorySize = mi.availMem;
        long totalSize = mi.totalMem;
        return new Long[]{memorySize, totalSize};
    }

    public static boolean isLowMemory(int availablePercent) {
        Long[] memory = getMemory();
        long availableMemory = memory[0];
        long totalMemory = memory[1];
        // Integer percent of free memory: 1,500,000,000 free of 6,000,000,000 gives 25, so
        // isLowMemory(30) is true and isLowMemory(20) is false.
        long percent = availableMemory * 100 / totalMemory;
        return percent < availablePercent;
    }

    public static String getDeviceModelAndManufacturerName() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // Manufacturer "Acme" and model "X1" give "AcmeX1", while model "Acme X1" is returned
            // unchanged; any exception yields an empty string.
            if (!model.startsWith(manufacturer)) {
                return manufacturer + model;
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 判断是否有效的配置(即 是否已经在AndroidManifest.xml中注册)
     * @param intent
     * @return
     */
    public static boolean isActivityExisting(Intent intent) {
        Application context = AdCacheManager.getInstance().application;
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(
                intent, PackageManager.GET_ACTIVITIES);
        if (resolveInfoList.size() > 0) {
            ResolveInfo resolveInfo = resolveInfoList.get(0);
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            // Only the first resolved activity is checked; it counts only if it is exported.
            if (!activityInfo.exported) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmulator() {
        // Always reports a real device.
        return false;
    }

    public static boolean isAvailable(Intent intent) {
        if (intent == null) {
            return false;
        }

        boolean avaiable;

        PackageManager packageManager = AdCacheManager.getInstance().application.getPackageManager();
        List<ResolveInfo> activities = null;
        if (packageManager != null) {
            // MATCH_ALL asks for all matching activities, not only the default one; the first
            // match then decides the result.
            activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        }

        if (activities != null && !activities.isEmpty()) {
            ResolveInfo resolveInfo = activities.get(0);
            avaiable = resolveInfo.activityInfo.exported;
            String permission = resolveInfo.activityInfo.permission;
            if (avaiable) {
                // 受 oppo 系统私有权限保护的组件视为不可用
                if (OS_PRIVATE_DOMAIN_PERMISSION.equals(permission)) {
                    avaiable = false;
                }
            }
        } else {
            avaiable = false;
        }
        return avaiable;
    }
    private static final String OS_PRIVATE_DOMAIN_PERMISSION = "oppo.permission.OPPO_COMPONENT_SAFE";

    public static boolean isNotificationEnabled() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(AdCacheManager.getInstance().application);
        // False when the compat manager is null or notifications are off for this app.
        if(notificationManagerCompat!=null&&notificationManagerCompat.areNotificationsEnabled()){
            return true;
        }
        return false;

    }


    public static void openAppDetail() {
        try {
            Application context = AdCacheManager.getInstance().application;
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String packageName = context.getPackageName();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package: URI points the settings screen at this app; any failure to start it is
            // ignored.
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

}
