/*
 * Keeps one process-wide reward-video ad cache and the startup sequence that fills it. initAd
 * fetches the remote ad config on an IO thread and handles it on the main thread. It stores the
 * ids and flags in the UserReqBean singleton, starts either the in-house network SDKs or the
 * AdService path depending on qizijian, and then reports success. startExpToLoad and
 * removeTimeOutVd work on the static adList: loads run on pool-submitted threads, and expired
 * entries are pruned before each load and show. showAd then takes the highest-eCPM entry out of
 * the list, or delegates to AdService when the in-house path is off.
 */
package com.base.adsdk.adzijian;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.base.adsdk.ad.AdService;
import com.base.adsdk.ad.ListienerBack;
import com.base.adsdk.ad.PointService;
import com.base.adsdk.ad.TTAdManagerHolder;
import com.base.adsdk.ad.TopActivityManager;
import com.base.adsdk.ad.insert.InterstiCache;
import com.base.adsdk.ad.intface.CallBackInf;
import com.base.adsdk.ad.sc.AdSdkUtils;
import com.base.adsdk.ad.sc.MidHitService;
import com.base.adsdk.adzijian.baidu.BaiduInit;
import com.base.adsdk.adzijian.gdt.GdtInit;
import com.base.adsdk.adzijian.ist.InsertCacheManager;
import com.base.adsdk.adzijian.ks.KsInit;
import com.base.adsdk.adzijian.pool.AdCachePool;
import com.base.adsdk.adzijian.pool.AdListUtil;
import com.base.adsdk.adzijian.pool.AdLoadInf;
import com.base.adsdk.adzijian.pool.AdSgThread;
import com.base.adsdk.adzijian.tt.TTInit;
import com.base.adsdk.adzijian.util.DateUtils;
import com.base.adsdk.adzijian.video.CAdVideoBase;
import com.base.adsdk.api.CarRepository;
import com.base.adsdk.api.ConfigDBean;
import com.base.adsdk.api.bean.UserReqBean;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsNetworkType;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Date;
import java.util.List;

public class AdCacheManager {
    /**
     * Lazily created by getInstance; callers always go through that method.
     */
    private static AdCacheManager adCacheManager = null;

    /**
     * Age limits in milliseconds for cached ads: 25 minutes (1,500,000 ms) for gdt entries and 50
     * minutes (3,000,000 ms) for all others.
     */
    private static Long gdtTimeOut = 1000 * 60 * 25L;
    private static Long defaultTimeOut = 1000 * 60 * 50L;

    /**
     * Shared static cache that the loaders fill from SDK threads and showAd drains. It is a
     * CopyOnWriteArrayList, so those adds and the main thread's sort, remove and iteration can run
     * at the same time.
     */
    public static List<CAdVideoBase> adList = new CopyOnWriteArrayList<>();
    /**
     * Set by initAd; HSystem reads it through getInstance, so its helpers need initAd to have run
     * first.
     */
    public Application application;
    public boolean isDebug = false;
    public boolean isPersion = true;


    /**
     * Nothing is initialised until the config request answers, and adCallBack.success is called
     * only when the body parses with status 200 and has a data object; IO errors and request
     * failures are only logged.
     */
    public void initAd(Application context, Activity activity,boolean isload, CallBackInf adCallBack) {
        AdService.getInstance().application = context;
        this.application = context;
        PointService.valIpsus();
        final CarRepository carRepository = new CarRepository();
        // The request runs on an IO thread, but the result is handled on the main thread, so the
        // Handler objects created below attach to the main looper.
        carRepository.getAdCfgs().subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    try {
                        // The body is read once here; the next check skips parsing for a null or
                        // empty body.
                        String json = responseBody.string();
                        if (json != null && !json.equals("")) {
                            ConfigDBean configDBean = JSON.parseObject(json, ConfigDBean.class);
                            // Any status other than 200 ends handling silently, with no callback.
                            if (configDBean != null && configDBean.getStatus() == 200) {
                                ConfigDBean.DataBean data = configDBean.getData();
                                if (data != null) {
                                    ConfigDBean.DataBean.AdCfgRspBean adCfgRspBean = data.getAdCfgRsp();
                                    if (adCfgRspBean != null) {
                                        final String insertId = adCfgRspBean.getInsertId();
                                        final String juliangId = adCfgRspBean.getJuliangId();
                                        String ttid = adCfgRspBean.getTtid();
                                        String rewardId = adCfgRspBean.getRewardId();
                                        // The ids are set on one UserReqBean and saved before any
                                        // network init, because the init, load and show steps read
                                        // them from there.
                                        UserReqBean userReqBean = UserReqBean.getInstance();
                                        userReqBean.rewardId = rewardId;
                                        userReqBean.juliangId = juliangId;
                                        userReqBean.ttid = ttid;
                                        userReqBean.insertId = insertId;
                                        userReqBean.bannerid = adCfgRspBean.getBannerid();
                                        userReqBean.adCfgRspBean = adCfgRspBean;
                                        userReqBean.wchatAppId = adCfgRspBean.getWchatAppId();


                                        // A permiFlag of -1 turns off both the personalised flag
                                        // and the analytics init that runs further down; any other
                                        // value turns both on.
                                        if (adCfgRspBean.getPermiFlag() == -1) {
                                            userReqBean.isPersion = false;
                                            //如果用户屏蔽非法 sc 屏蔽
                                            userReqBean.isInitSc = false;
                                        } else {
                                            userReqBean.isPersion = true;
                                            userReqBean.isInitSc = true;
                                        }
                                        // Persists the bean once all fields and flags above are
                                        // set.
                                        userReqBean.updReqBean();
                                        TopActivityManager.getInstance().init(context);

                                        // qizijian equal to 1 selects the in-house path; null or
                                        // any other value falls through to the AdService path.
                                        if (UserReqBean.getInstance().adCfgRspBean.getQizijian()!=null&&UserReqBean.getInstance().adCfgRspBean.getQizijian()==1){
                                            android.util.Log.d("adSdk", "自建sdk初始化 开始");
                                            if (UserReqBean.getInstance().isPersion) {
                                                TTAdManagerHolder.get().requestPermissionIfNecessary(context);
                                            }
                                            // Each network SDK is started only when its id in the
                                            // config is non-null, so a config may enable any
                                            // subset of baidu, ks, gdt and csj.
                                            if (UserReqBean.getInstance().adCfgRspBean.getBaidutid()!=null) {
                                                BaiduInit.initBdSdk(context, UserReqBean.getInstance().adCfgRspBean.getAppName(), UserReqBean.getInstance().adCfgRspBean.getBaidutid());
                                            }
                                            if (UserReqBean.getInstance().adCfgRspBean.getKsId()!=null) {
                                                KsInit.initKs(context, UserReqBean.getInstance().adCfgRspBean.getKsId(), UserReqBean.getInstance().adCfgRspBean.getAppName());
                                            }
                                            if (UserReqBean.getInstance().adCfgRspBean.getGdtId()!=null) {
                                                GdtInit.initGdt(context, UserReqBean.getInstance().adCfgRspBean.getGdtId());
                                            }
                                            if (UserReqBean.getInstance().adCfgRspBean.getCsjId()!=null) {
                                                TTInit.initTT(context, UserReqBean.getInstance().adCfgRspBean.getCsjId(), UserReqBean.getInstance().adCfgRspBean.getAppName());
                                            }
                                            //初始化sdk结束 拉取广告
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Posted 200 ms later on the main looper, so the
                                                    // first cache fill starts after the SDK init calls
                                                    // above have returned.
                                                    AdCacheManager.getInstance().startExpToLoad();
                                                }
                                            },200);


                                            // When isload is set, the interstitial cache starts
                                            // its own load 3000 ms later, after the reward-video
                                            // load has been posted.
                                            if (isload){
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        InsertCacheManager.getInstance().startExpToLoad();
                                                    }
                                                },3000);
                                            }

                                        }else{
                                            // On the AdService path nothing is initialised unless
                                            // isPersion is true.
                                            if (UserReqBean.getInstance().isPersion) {
                                                TopActivityManager.getInstance().init(context);
                                                //透传广告
                                                AdService.getInstance().initAd(context, activity, UserReqBean.getInstance().adCfgRspBean.getTtid(), UserReqBean.getInstance().adCfgRspBean.getAppName());
                                                InterstiCache.getInstance().createMedia(false);
                                            }
                                        }


                                    }

                                    // Runs for both paths, and even when adCfgRspBean was null,
                                    // using whatever isInitSc value the bean already holds.
                                    if (UserReqBean.getInstance().isInitSc) {
                                        SAConfigOptions saConfigOptions = new SAConfigOptions(UserReqBean.getInstance().scReqUrl);
                                        saConfigOptions.setAutoTrackEventType(15);
                                        saConfigOptions.enableTrackAppCrash();
                                        saConfigOptions.setNetworkTypePolicy(SensorsNetworkType.TYPE_ALL);
                                        SensorsDataAPI.startWithConfigOptions(AdService.getInstance().application, saConfigOptions);
                                    }
                                    // The load time is recorded before the adinit hit is sent.
                                    MidHitService.getInstance().setLoadTime(System.currentTimeMillis());
                                    MidHitService.getInstance().hitInfo("adinit", 1, "");
                                    // adCfgRspBean may be null here, because this call sits
                                    // outside the null check above.
                                    adCallBack.success(adCfgRspBean);

                                }
                            }

                        }
                    } catch (IOException e) {
                        // Only IO errors from reading the body are caught here; other exceptions
                        // reach the RxJava error consumer below.
                        android.util.Log.d("adSdk", e.toString());
                    }
                }, throwable -> android.util.Log.d("adSdk", throwable.toString()));
    }

    /**
     * Shows the best cached ad on the in-house path (qizijian 1) and otherwise delegates to
     * AdService, also before initAd has stored adCfgRspBean or when it has no qizijian.
     */
    public void showAd(Activity activity, ListienerBack listienerBack,boolean isshowbtn) {
        if (UserReqBean.getInstance().adCfgRspBean!=null&&UserReqBean.getInstance().adCfgRspBean.getQizijian()!=null&&UserReqBean.getInstance().adCfgRspBean.getQizijian()==1){
            android.util.Log.d("adSdk", "adSdk 展示刚刚  广告缓存 已存在 " + adList.size());
            AdSdkUtils.printAllCache(adList,"激励视频");
            // Expired entries are pruned first so a stale ad is never picked.
            removeTimeOutVd();
            //选价展示
            try {
                if (adList.size() >0) {
                    // Sorts descending by eCPM parsed as a double; for eCPMs "12.5", "30" and "8"
                    // the order becomes 30, 12.5, 8, and the 30 entry is shown.
                    adList.sort((o1, o2) -> {
                        return Double.compare(Double.parseDouble(o2.getEcpm()),
                                Double.parseDouble(o1.getEcpm())
                        );
                    });
                    // Removing the picked entry means each cached ad is shown at most once.
                    CAdVideoBase showAd = adList.remove(0);
                    android.util.Log.d("adSdk", "adSdk 本次展示 "+ JSON.toJSONString(showAd.getAdPoscfg()));
                    showAd.showAd(activity,listienerBack,isshowbtn);
                } else {
                    // With an empty cache nothing is shown and the listener gets no call here; a
                    // new load is started instead.
                    AdCacheManager.getInstance().startExpToLoad();
                }
            }catch (Exception e){
                // A non-numeric eCPM makes parseDouble throw, which ends up here, so no ad is
                // shown on that call.
                android.util.Log.d("",e.toString());
            }
        }else {
            AdService.getInstance().showAd(activity,listienerBack,isshowbtn);
        }


    }


    /**
     * Static so that delayed runnables and showAd can trigger it without an instance; it does
     * nothing until initAd has stored adCfgRspBean.
     */
    public static void startExpToLoad() {
        android.util.Log.d("adSdk", "adSdk 开始拉取广告 " + Thread.currentThread().getName() + " 广告缓存 已存在 " + adList.size());
        AdSdkUtils.printAllCache(adList,"激励视频");
        // Both callbacks are empty, so loaded ads reach adList through the loaders themselves, not
        // through this listener.
        AdLoadInf adLoadInf = new AdLoadInf() {
            @Override
            public void onLoad(Object ad) {
            }

            @Override
            public void onFinish(int size) {
            }
        };
        UserReqBean reqBean = UserReqBean.getInstance();

        if (reqBean.adCfgRspBean!=null) {

            // Pruning before the refresh list is built lets getNeedReshPlist see the cache without
            // expired entries.
            removeTimeOutVd();

            List plist = AdSdkUtils.getNeedReshPlist(reqBean.adCfgRspBean.getAdPoscfgs());
                // The positions to refresh are split with a group size of 5, and each group is
                // loaded separately.
                List<List> posidList = AdListUtil.splitList(plist, 5);
                for (int i = 0; i < posidList.size(); i++) {
                    List adPoscfgs = posidList.get(i);
                    // Each pool task only starts a new AdSgThread for its group, so the groups
                    // load concurrently.
                    AdCachePool.getInstance().fullCachePool.submit(new Runnable() {
                        @Override
                        public void run() {
                            AdSgThread adSgThread = new AdSgThread(adLoadInf, adPoscfgs);
                            adSgThread.start();
                        }
                    });
                }
        }


    }

    // 移除缓存超时的广告，gdt 与其他平台超时时间不同
    public static void removeTimeOutVd() {
        // Index-based loop over the copy-on-write list: after a removal i is stepped back so the
        // element that moved into slot i is checked next.
        for (int i = 0; i < adList.size(); i++) {
            CAdVideoBase cAdVideo = adList.get(i);
            long difMs = System.currentTimeMillis() - cAdVideo.getLoadTime();
            // An ad loaded 30 minutes ago (1,800,000 ms) is removed if it is gdt, because that
            // exceeds 1,500,000, and kept otherwise, because it is under 3,000,000.
            if (difMs >gdtTimeOut&& cAdVideo.getDspType().equals(DspTypeEnums.gdt)) {
                adList.remove(i);
                i--;
                android.util.Log.d("adSdk", "移除超时时间对象 " + DateUtils.formatDate(new Date(cAdVideo.getLoadTime())) + " " + cAdVideo.getDspType()+" "+cAdVideo.getAdPoscfg().getPosid());
            } else {
                if (difMs > defaultTimeOut){
                    adList.remove(i);
                    i--;
                    android.util.Log.d("adSdk", "移除超时时间对象 " + DateUtils.formatDate(new Date(cAdVideo.getLoadTime())) + " " + cAdVideo.getDspType()+" "+cAdVideo.getAdPoscfg().getPosid());
                }
            }
        }
    }



    /**
     * Double-checked creation: the lock is taken only while the instance is still null.
     */
    public static AdCacheManager getInstance() {
        if (adCacheManager == null) {
            synchronized (AdCacheManager.class) {
                if (adCacheManager == null) {
                    adCacheManager = new AdCacheManager();
                }
            }
        }
        return adCacheManager;
    }
}
