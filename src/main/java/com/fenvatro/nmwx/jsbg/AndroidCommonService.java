/*
 * Hands URLs and packages to other apps or to the system. openBrowser uses a plain VIEW intent,
 * checkAndDownloadApk uses the package's launch intent or a market: URI, and downloadApk uses a
 * DownloadManager request. When no activity can handle an intent, the error is logged and
 * swallowed, and nothing is reported back to the caller.
 */
package com.fenvatro.nmwx.jsbg;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

/**
 * Browser, app-store and APK download helpers for the page.
 */
public class AndroidCommonService {

    private static final String TAG = "AndroidCommonService";

    /** Opens url in the system browser. */
    public static void openBrowser(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openBrowser " + url, e);
        }
    }

    /** Opens the app packageName when installed, else its market page. */
    public static void checkAndDownloadApk(Activity activity, String iconUrl, String appName, String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and that null selects the market branch.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        try {
            if (launch != null) {
                activity.startActivity(launch);
            } else {
                // Handling the market: scheme needs a store app; without one, the
                // ActivityNotFoundException below is logged.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            }
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "checkAndDownloadApk " + appName + " " + packageName, e);
        }
    }

    /** Downloads the APK at url into Downloads as {@code <app label>-<version>.apk}. */
    public static void downloadApk(Activity activity, String url, String version) {
        // For example, label "Foo" and version "2.1" give "Foo-2.1.apk". This one string serves as
        // both the notification title and the file name in the public Downloads folder.
        String fileName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()) + "-" + version + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once and the system service performs the download. The id is only
        // logged, so completion shows up only in the system notification.
        long id = downloadManager.enqueue(request);
        Log.d(TAG, "downloadApk " + url + " id=" + id);
    }
}
