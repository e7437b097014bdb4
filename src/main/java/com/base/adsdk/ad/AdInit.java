/*
 * Fetches the ad configuration from the server and starts the attribution and analytics SDKs that
 * the ad flow relies on. initcsj sends the config request on an io thread and handles the reply on
 * the main thread. It copies the slot ids and flags into the shared UserReqBean singleton, calls
 * updReqBean, and then calls back the caller; Sensors Data starts only while that bean's isInitSc
 * flag is true. initJuLiang, which AdService.initAd schedules after the ad SDK starts, reads the
 * OAID and the AppLog device id asynchronously and writes each into the same bean, so those fields
 * stay unset until their callbacks fire.
 */
package com.base.adsdk.ad;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.base.adsdk.ad.intface.CallBackInf;
import com.base.adsdk.ad.sc.MidHitService;
import com.base.adsdk.api.CarRepository;
import com.base.adsdk.api.ConfigDBean;
import com.base.adsdk.api.SpUtils;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.alink.IALinkListener;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsNetworkType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class AdInit {

    /**
     * Sends one config request per call. callBackInf.success is reached only when the body is
     * non-empty, parses, has status 200, and both data and adCfgRsp are non-null; on every other
     * path the callback is not invoked and at most a log line is written.
     */
    public static void initcsj(final CallBackInf callBackInf) {
        new CarRepository().getAdCfgs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    try {
                        // Reading the whole body can throw IOException, which the catch below only
                        // logs.
                        String body = responseBody.string();
                        if (body != null && !body.equals("")) {
                            ConfigDBean configDBean = JSON.parseObject(body, ConfigDBean.class);
                            // getStatus is the status field parsed from the JSON body, not the
                            // HTTP response code.
                            if (configDBean != null && configDBean.getStatus() == 200) {
                                ConfigDBean.DataBean data = configDBean.getData();
                                if (data != null) {
                                    ConfigDBean.DataBean.AdCfgRspBean adCfgRspBean = data.getAdCfgRsp();

                                    if (adCfgRspBean != null) {
                                        String insertId = adCfgRspBean.getInsertId();
                                        String juliangId = adCfgRspBean.getJuliangId();
                                        String ttid = adCfgRspBean.getTtid();
                                        String rewardId = adCfgRspBean.getRewardId();
                                        UserReqBean userReqBean = UserReqBean.getInstance();

                                        // Each id from the config replaces the value the singleton
                                        // held before.
                                        userReqBean.rewardId = rewardId;
                                        userReqBean.juliangId = juliangId;
                                        userReqBean.ttid = ttid;
                                        userReqBean.insertId = insertId;
                                        userReqBean.bannerid = adCfgRspBean.getBannerid();

                                        //如果为-1，不申请权限，也不初始化神策
                                        if (adCfgRspBean.getPermiFlag() == -1) {
                                            // Any permiFlag other than -1 leaves isPersion and
                                            // isInitSc as they were; nothing here sets them back
                                            // to true.
                                            userReqBean.isPersion = false;
                                            userReqBean.isInitSc = false;
                                        }
                                        userReqBean.wchatAppId = adCfgRspBean.getWchatAppId();

                                        // updReqBean runs before success, so code in the callback
                                        // sees the bean after that call.
                                        userReqBean.updReqBean();
                                        callBackInf.success(adCfgRspBean);

                                    }
                                    // This check runs even when adCfgRsp was null, using whatever
                                    // isInitSc the bean already held; the Sensors server URL comes
                                    // from the bean's scReqUrl, not from this reply.
                                    if (UserReqBean.getInstance().isInitSc) {
                                        SAConfigOptions saConfigOptions = new SAConfigOptions(UserReqBean.getInstance().scReqUrl);
                                        saConfigOptions.setAutoTrackEventType(15);
                                        saConfigOptions.enableTrackAppCrash();
                                        saConfigOptions.setNetworkTypePolicy(SensorsNetworkType.TYPE_ALL);
                                        // The application comes from AdService, and only initAd
                                        // sets it, so initAd must have run before this reply
                                        // arrives.
                                        SensorsDataAPI.startWithConfigOptions(AdService.getInstance().application, saConfigOptions);
                                    }
                                    // The load time is stamped just before the adinit hit on every
                                    // 200 reply with data, whether or not adCfgRsp was present.
                                    MidHitService.getInstance().setLoadTime(System.currentTimeMillis());
                                    MidHitService.getInstance().hitInfo("adinit", 1, "");


                                }
                            }
                        }

                    } catch (IOException e) {
                        Log.d("adSdk", e.toString());
                    }

                }, throwable -> {
                    // A failed request is only logged; the caller gets no callback.
                    Log.d("adSdk", throwable.toString());
                });
    }

    /**
     * 初始化巨量回传
     *
     * @param activity
     */
    public static void initJuLiang(Activity activity) {

        // Falls back to AdService's application when no activity is given; with an activity, its
        // application is used instead.
        Application currentApp = AdService.getInstance().application;
        if (activity != null) {
            currentApp = activity.getApplication();
        }

        try {
            // On a device without OAID support no getter runs and the bean's oaid stays as it was;
            // showAd calls initJuLiang again while oaid is shorter than three characters.
            if (DeviceID.supportedOAID(currentApp)) {
                DeviceID.getOAID(currentApp, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String oaid) {
                        Log.d("oaid存储", "oadi存储");
                        // Each completed read stores the OAID both in preferences under OAID and
                        // in the bean, then calls updReqBean.
                        SpUtils.setString(AdService.getInstance().application, "OAID", oaid);
                        UserReqBean reqBean = UserReqBean.getInstance();
                        reqBean.oaid = oaid;
                        reqBean.updReqBean();
                    }

                    @Override
                    public void onOAIDGetError(Exception error) {
                        Log.d("加载OAID错误", error.toString());

                    }
                });
            }
        } catch (Exception e) {
            Log.d("adSdk", e.toString());
        }

        AppLog.setEncryptAndCompress(true);

        AppLog.setALinkListener(new IALinkListener() {
            @Override
            public void onAttributionFailedCallback(Exception e) {
                Log.d("AppLog onAttributionFailedCallback", e.toString());
            }

            @Override
            public void onALinkData(Map<String, String> map, Exception e) {

                Log.d("AppLog onALinkData", String.valueOf(e));

            }

            @Override
            public void onAttributionData(Map<String, String> map, Exception e) {
                Log.d("AppLog onAttributionData", String.valueOf(e));

            }
        });
        // A new observer object is passed to addDataObserver on every call of initJuLiang.
        AppLog.addDataObserver(new IDataObserver() {
            @Override
            public void onIdLoaded(String newUserId, String ssid, String oldUserId) {
                Log.d("adSdk", newUserId + ssid + oldUserId);
            }

            @Override
            public void onRemoteIdGet(boolean isFirst, String newUserId, String ssid, String oldUserId, String idSource, String abClient, String abVersion) {
                // The device id comes from AppLog.getDid, not from the callback arguments; it is
                // stored in preferences under bd_did and copied into the bean.
                String did = AppLog.getDid();
                Log.d("bddid", "获取bdDid成功" + ssid);

                SpUtils.setString(AdService.getInstance().application, "bd_did", did);
                UserReqBean reqBean = UserReqBean.getInstance();
                reqBean.bdDid = did;
                reqBean.updReqBean();
            }

            @Override
            public void onRemoteConfigGet(boolean b, JSONObject jsonObject) {
                Log.d("adSdk", "onRemoteConfigGet");

            }

            @Override
            public void onRemoteAbConfigGet(boolean b, JSONObject jsonObject) {
                Log.d("adSdk", "onRemoteAbConfigGet");

            }

            @Override
            public void onAbVidsChange(String s, String s1) {
                Log.d("adSdk", "onAbVidsChange");

            }
        });

        try {
            // An exception from init is swallowed, and the launch event below is still sent.
            BDConvert.INSTANCE.init(currentApp, activity);
        } catch (Exception err) {
        }
        BDConvert.INSTANCE.sendLaunchEvent(currentApp);
        BDConvertConfig config = new BDConvertConfig();
        config.setAutoSendLaunchEvent(true);
        config.setEnableLog(false);
        config.setPlaySessionEnable(true);
        config.setEnableOAID(true);
    }

}
