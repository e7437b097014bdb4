package com.fenvatro.nmwx.jsbg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.adsdk.ad.RootChecker;
import com.base.adsdk.ad.UsbDebuggingChecker;
import com.base.adsdk.api.CarRepository;
import com.scottyab.rootbeer.RootBeer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * WeChat withdrawal request, installed-app helpers and device checks for the page.
 */
public class WxTixianService {

    private static final String TAG = "WxTixianService";

    /**
     * Submits a withdrawal; the backend's message is shown as a toast. An amount of 0 or less only
     * shows a toast.
     */
    public static void wxTixian(Activity activity, double amount) {
        if (amount <= 0) {
            activity.runOnUiThread(() -> Toast.makeText(activity, "提现金额必须大于0", Toast.LENGTH_SHORT).show());
            return;
        }
        new CarRepository().submit()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    String body = responseBody.string();
                    Log.d(TAG, "submit " + body);
                    Toast.makeText(activity, messageOf(body), Toast.LENGTH_SHORT).show();
                }, throwable -> {
                    Log.e(TAG, "submit", throwable);
                    Toast.makeText(activity, "提现失败，请稍后重试", Toast.LENGTH_SHORT).show();
                });
    }

    /** The answer's "msg" (or "message", or data.msg); the raw body when it has none. */
    private static String messageOf(String body) {
        try {
            JSONObject json = JSON.parseObject(body);
            if (json != null) {
                if (json.getString("msg") != null) {
                    return json.getString("msg");
                }
                if (json.getString("message") != null) {
                    return json.getString("message");
                }
                JSONObject data = json.getJSONObject("data");
                if (data != null && data.getString("msg") != null) {
                    return data.getString("msg");
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "messageOf", e);
        }
        return body;
    }

    /** True when packageName is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts packageName's launcher activity; a toast when it is not installed. */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(context, "未安装该应用", Toast.LENGTH_SHORT).show());
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isUsbDebugEnabled(Context context) {
        return UsbDebuggingChecker.isUsbDebuggingEnabled(context);
    }

    public static boolean isRooted() {
        return RootChecker.isDeviceRooted();
    }

    /** RootBeer's check for installed root-management apps. */
    public static boolean isRootedByPackage(Context context) {
        return new RootBeer(context).detectRootManagementApps();
    }
}
