/*
 * Initializes the Baidu ad SDK for the application with the given app name and app id, taking the
 * debug flag from the shared UserReqBean. It then grants the SDK permission to read the device ID,
 * location and storage, and only logs the initialization result.
 */
package com.base.adsdk.adzijian.baidu;

import android.app.Application;
import android.util.Log;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.base.adsdk.api.bean.UserReqBean;

public class BaiduInit {

    public static void initBdSdk(Application application,String appname,String appid) {

        BDAdConfig config = new BDAdConfig.Builder()
                .setAppName(appname)
                .setAppsid(appid)
                .setDebug(UserReqBean.getInstance().isDebug)
                .setWXAppid("")
                .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                    @Override
                    public void success() {
                        Log.e("MobadsApplication", "SDK初始化成功");
                    }

                    @Override
                    public void fail() {
                        Log.e("MobadsApplication", "SDK初始化失败");
                    }
                })
                .build(application);
        // build only prepares the configuration; init starts the SDK, and its outcome arrives
        // later through the listener above.
        config.init();


        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionLocation(true);
        MobadsPermissionSettings.setPermissionStorage(true);



    }
}
