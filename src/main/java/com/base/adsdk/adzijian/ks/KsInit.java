/*
 * Starts the Kuaishou ad SDK for the application with the given app id and name. Notifications are
 * on, and debug mode follows UserReqBean's isDebug flag.
 */
package com.base.adsdk.adzijian.ks;

import android.app.Application;
import android.util.Log;

import com.base.adsdk.adzijian.LogUtils;
import com.base.adsdk.api.bean.UserReqBean;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;

public class KsInit {
    /**
     * The init callback logs how long initialization took, measured from startTime. The init and
     * start callbacks only log; they do not retry or report failure to callers, so ad loads may
     * still run after a failed init.
     */
    public static void initKs(Application application, String appId, String appName){
        long startTime = System.currentTimeMillis();
        KsAdSDK.init(application, new SdkConfig.Builder()
                .appId(appId)
                .appName(appName)
                .showNotification(true)
                .debug(UserReqBean.getInstance().isDebug)
                .setInitCallback(new KsInitCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i(LogUtils.TAG, "init success time: " + (System.currentTimeMillis() - startTime));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.i(LogUtils.TAG, "init fail code:" + code + "--msg:" + msg);
                    }
                })
                .setStartCallback(new KsInitCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i(LogUtils.TAG, "start success");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.i(LogUtils.TAG, "start fail msg: " + msg);
                    }
                })
                .build());
        // start() is called right after init() on the same thread, so it follows the configuration
        // built above.
        KsAdSDK.start(); // 启动 SDK
    }
}
