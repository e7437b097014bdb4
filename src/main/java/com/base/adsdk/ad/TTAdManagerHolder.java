/*
 * Initializes and starts the ad SDK once per process, using two static flags so that repeated
 * calls do nothing. Callers must call init before start: init builds a TTAdConfig with mediation
 * turned on and a privacy controller, then sets sInit. start refuses to run until sInit is true,
 * asks TTAdSdk to start only once, and on success may preload a reward ad and touches
 * InterstiCache. The privacy controller reads UserReqBean's isPersion flag each time the SDK asks
 * a question, and progress and failures are reported through PointService.reportAction.
 */
package com.base.adsdk.ad;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.base.adsdk.ad.insert.InterstiCache;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

import java.util.Map;

/**
 * 可以用一个单例来保存TTAdManager实例
 * 在需要初始化sdk的时候调用
 */
public class TTAdManagerHolder {

    private static final String TAG = "TTAdManagerHolder";

    /**
     * Set only after TTAdSdk.init has returned, so if init throws, the flag stays false and a
     * later call can try again.
     */
    private static boolean sInit; // 是否调用过初始化函数（影响SDK的初始化）

    /**
     * Set to true as soon as the start request is made and reset to false in the fail callback, so
     * a later start call can retry after a failed start.
     */
    private static boolean sStart; // 是否调用过开始函数（影响SDK的启动）

    /**
     * Returns the SDK's manager directly. BannerCsj uses it to create its ad loader, so it is
     * meant to be called after init.
     */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /**
     * 初始化穿山甲
     *
     * @param appId
     * @param appName
     */
    public static void init(Context context, String appId, String appName) {
        doInit(context, appId, appName);
    }

    /**
     * 初始化穿山甲
     *
     * @param appId
     * @param appName
     */
    private static void doInit(Context context, String appId, String appName) {
        // A repeat call shows a toast only in debug mode, but it always reports the
        // repeated-initialization action and returns without touching the SDK again.
        if (sInit) {
            if(AdService.getInstance().isDebug ){
                Toast.makeText(context, "您已经初始化过了", Toast.LENGTH_LONG).show();
            }
            PointService.reportAction("多次初始化 ","");
            return;
        }

        Log.d("adSdk", "初始化gromore " + appId);
        TTAdSdk.init(context, buildConfig(context, appId, appName));

        sInit = true;
        PointService.reportAction("初始化调用成功 ","");

    }


    /**
     * 启动SDK，需先完成初始化
     */
    public static void start(Context context) {
        // Calling start before init is ignored, with a toast only in debug mode and no reported
        // action.
        if (!sInit) {
            if(AdService.getInstance().isDebug ) {
                Toast.makeText(context, "还没初始化SDK，请先进行初始化", Toast.LENGTH_LONG).show();
            }
            return;
        }

        if (sStart) {
            return;
        }
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.i(TAG, "success: " + TTAdSdk.isSdkReady());
                PointService.reportAction("TTAdSdkinitsuccess ", "" + TTAdSdk.isSdkReady());


                // Only when the ad config's getQizijian value equals 2 is a reward ad preloaded
                // with the stored rewardId; any other value skips the preload.
                if( UserReqBean.getInstance().adCfgRspBean.getQizijian()==2)
                    AdService.getInstance().loadAd(UserReqBean.getInstance().rewardId,true);



                // The return value is discarded; the call only makes sure the InterstiCache
                // singleton is obtained once the SDK reports it is ready.
                InterstiCache.getInstance();

            }

            @Override
            public void fail(int code, String msg) {
                // Clearing the flag lets a later start call retry after the SDK reports a failure.
                sStart = false;
                Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
                PointService.reportAction("TTAdSdkinitfail ", "" + code + "@"+msg);
            }
        });
        sStart = true;
    }

    /**
     * Debug logging follows AdService.isDebug. Multi-process support is off, mediation is on, and
     * privacy questions go to the controller built below.
     */
    private static TTAdConfig buildConfig(Context context, String appId, String appName) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .debug(AdService.getInstance().isDebug)
                .supportMultiProcess(false)
                .useMediation(true)
                .customController(getTTCustomController())
                .build();
    }



    /**
     * Each permission question re-reads isPersion when the SDK asks it. When the flag is true, the
     * answer is the SDK default from super; when it is false, boolean permissions are denied and
     * the MAC address is empty. Location, IMEI, OAID, Android ID values and userPrivacyConfig
     * always use the super defaults.
     */
    private static TTCustomController getTTCustomController() {
        return new TTCustomController() {

            @Override
            public boolean isCanUseWifiState() {
                if (UserReqBean.getInstance().isPersion) return super.isCanUseWifiState();
                return false;
            }

            @Override
            public boolean isCanUseLocation() {
                if (UserReqBean.getInstance().isPersion) return super.isCanUseLocation();
                return false;
            }

            @Override
            public LocationProvider getTTLocation() {
                return super.getTTLocation();
            }

            @Override
            public boolean alist() {
                if (UserReqBean.getInstance().isPersion) return super.alist();
                return false;
            }

            @Override
            public boolean isCanUsePhoneState() {
                if (UserReqBean.getInstance().isPersion) return super.isCanUsePhoneState();
                return false;
            }

            @Override
            public String getDevImei() {

                return super.getDevImei();
            }

            @Override
            public Map<String, Object> userPrivacyConfig() {
                return super.userPrivacyConfig();
            }

            @Override
            public boolean isCanUseMessage() {
                if (UserReqBean.getInstance().isPersion) return super.isCanUseMessage();
                return false;
            }

            @Override
            public String getMacAddress() {
                if (UserReqBean.getInstance().isPersion) return super.getMacAddress();
                return "";
            }

            @Override
            public boolean isCanUseWriteExternal() {
                // Returns the flag itself rather than super, so true grants this permission
                // whatever the SDK default would be.
                return UserReqBean.getInstance().isPersion;
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return UserReqBean.getInstance().isPersion;
            }

            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                // Personal-ad limiting keeps the SDK default, while programmatic recommendation
                // follows isPersion directly.
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {

                        return UserReqBean.getInstance().isPersion;
                    }
                };
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return UserReqBean.getInstance().isPersion;
            }

        };
    }
}
