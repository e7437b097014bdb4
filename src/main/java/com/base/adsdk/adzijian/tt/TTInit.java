/*
 * Starts the bytedance ad SDK in three steps: init with the app id, name and debug flag, then a
 * permission request through TTAdManagerHolder, then start, whose success or failure is only
 * logged.
 */
package com.base.adsdk.adzijian.tt;

import android.app.Application;

import com.base.adsdk.ad.TTAdManagerHolder;
import com.base.adsdk.ad.sc.Log;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTInit {
    public static void initTT(Application app, String appId, String appName){
        // init configures the SDK and must run before the start call below.
        TTAdSdk.init(app,new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(UserReqBean.getInstance().isDebug)
                .directDownloadNetworkType()
                .build());
        TTAdManagerHolder.get().requestPermissionIfNecessary(app);
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.d("ttsdk init success ");
            }

            @Override
            public void fail(int code, String msg) {
                Log.d("ttsdk init fail "+code+"@"+msg);
            }
        });
    }
}
