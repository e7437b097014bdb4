/*
 * Starts the mediation ad SDK and loads and shows rewarded videos through one process-wide
 * instance. Loaded ads wait in the static adList queue: a preload puts each ad at the back, and
 * showAd takes the front one, attaches an AdLifeListener and plays it. When the queue is empty,
 * showAd loads one ad for immediate display; its load listener puts that ad at the front and calls
 * showAd again. After each showAd a new preload is scheduled if the queue is empty. initAd must
 * run first, because both load methods return without loading while the ad native object is null.
 */
package com.base.adsdk.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import java.util.ArrayList;
import java.util.List;

public class AdService {

    private static final String TAG = "adSdk";
    /**
     * When true, load callbacks show toasts, and AdLifeListener tracks rewards even when the SDK
     * marks them invalid.
     */
    public boolean isDebug = false;
    /**
     * Queue of loaded ads not yet shown; index 0 is the next one showAd plays.
     */
    public static List<TTRewardVideoAd> adList = new ArrayList<>();
    public boolean isPersion = true;
    private static AdService adService;

    public Application application;

    private TTAdNative mTTAdNative;
    /**
     * Each load call replaces this with a new listener.
     */
    private AdLoadListener mAdLoadListener;
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 初始化聚合SDK
     *
     * @param application
     * @param currentAct
     */
    public void initAd(final Application application, final Activity currentAct, String appId, String appName) {

        // Sets the field on the singleton, not on this, so the shared application is set whichever
        // instance initAd is called on.
        AdService.getInstance().application = application;
        TTAdManagerHolder.init(application.getApplicationContext(), appId, appName);
        TTAdManagerHolder.start(application.getApplicationContext());

        TTAdManager ttAdManager = TTAdManagerHolder.get();

        // isPersion is read from UserReqBean, so a permiFlag of -1 takes effect here only if
        // initcsj's reply was handled before this call.
        if (UserReqBean.getInstance().isPersion) {
            TTAdManagerHolder.get().requestPermissionIfNecessary(application);
        }
        AdService.getInstance().mTTAdNative = ttAdManager.createAdNative(application);
        // new Handler() binds to the calling thread's looper, so initAd must be called on a thread
        // that has one; initJuLiang runs 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdInit.initJuLiang(currentAct);

            }
        }, 200);
    }

    /**
     * 加载激励视频
     *
     * @param pid
     * @param isPreLoad
     */
    public void loadAd(String pid, boolean isPreLoad) {
        PointService.reportAction("loadAd ", pid + "@" + adList.size());

        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(pid)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setExtraObject("show_adn_load_error_detail", true).build());


        Log.d(TAG, "gromore loadAd " + pid);

        // isPreLoad only picks the SDK load type, PRELOAD or LOAD; either way the loaded ad goes
        // to the back of adList through a listener with isShow false.
        if (isPreLoad)
            adSlotBuilder.setAdLoadType(TTAdLoadType.PRELOAD);
        else
            adSlotBuilder.setAdLoadType(TTAdLoadType.LOAD);
        AdSlot adSlot = adSlotBuilder.build();
        // The slot is built before this check, so without initAd a call only reports, logs and
        // returns.
        if (this.mTTAdNative == null) return;

        mAdLoadListener = new AdLoadListener(false, null, null);
        this.mTTAdNative.loadRewardVideoAd(adSlot, mAdLoadListener);
    }


    /**
     * Loads one ad for the rewardId held in UserReqBean for immediate display; unlike loadAd, this
     * slot is not set to muted.
     */
    public void loadShowAd(final Activity crruentAct, final ListienerBack listienerBack) {
        PointService.reportAction("zjloadShowAd ", UserReqBean.getInstance().rewardId + "@" + adList.size());

        AdSlot adSlot = new AdSlot.Builder()
                .setOrientation(1)
                .setCodeId(UserReqBean.getInstance().rewardId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("show_adn_load_error_detail", true).build())
                .build();

        if (this.mTTAdNative == null) return;

        // isShow true makes the listener put the loaded ad at the front of the queue and call
        // showAd, which then finds it there.
        mAdLoadListener = new AdLoadListener(true, crruentAct, listienerBack);
        this.mTTAdNative.loadRewardVideoAd(adSlot, mAdLoadListener);
    }

    /**
     * 展示激励视频
     *
     * @param activity
     * @param listienerBack
     * @param isReward      为 true 时奖励类型为 2，否则为 1
     */
    public void showAd(Activity activity, ListienerBack listienerBack, boolean isReward) {

        Log.e(AdService.TAG, "当前缓存数量为 " + adList.size());
        try {
            PointService.reportAction("showAd ", "" + adList.size());
            if (adList.size() > 0) {
                // Takes the front ad: either the oldest preloaded one or the one a show load just
                // put at index 0.
                TTRewardVideoAd rewardVideoAd = adList.remove(0);

                // For example, isReward true gives 2 and false gives 1; the value reaches
                // PointService.sendTrack when the reward arrives.
                int rewardType = 1;
                if (isReward) {
                    rewardType = 2;
                }
                rewardVideoAd.setRewardAdInteractionListener(new AdLifeListener(rewardVideoAd, activity, listienerBack, rewardType));

                rewardVideoAd.showRewardVideoAd(activity);
            } else {
                loadShowAd(activity, listienerBack);
            }
        } catch (Exception e) {
            // Any exception here, including one from showRewardVideoAd, is reported to the caller
            // as onError.
            if (listienerBack != null) listienerBack.onError();
        }

        // Runs after either branch. For example, showing the only queued ad leaves the size at 0,
        // so a preload of rewardId starts 1000 ms later. On the empty-queue path the queue is
        // still empty here, so a preload is also scheduled alongside the show load.
        if (adList.size() < 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd(UserReqBean.getInstance().rewardId, true);
                }
            }, 1000);
        }

        // An OAID that is null or shorter than three characters counts as missing, and initJuLiang
        // runs again 1000 ms later with the top activity; new Handler() again needs a looper on
        // the calling thread.
        if (UserReqBean.getInstance().oaid == null || UserReqBean.getInstance().oaid.length() < 3) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdInit.initJuLiang(TopActivityManager.getInstance().getCurrentActivity());

                }
            }, 1000);
        }


    }


    /**
     * Lazily creates the single instance, taking the class lock only while it is still null.
     */
    public static AdService getInstance() {
        if (adService == null) {
            synchronized (AdService.class) {
                if (adService == null)
                    adService = new AdService();
            }
        }
        return adService;
    }

    /**
     * One listener per load request. isShow tells whether the loaded ad is for immediate display,
     * which needs the activity and the listener, or for the queue, where both are null.
     */
    public static class AdLoadListener implements TTAdNative.RewardVideoAdListener {
        private TTRewardVideoAd mAd;
        private boolean isShow;
        private ListienerBack listienerBack;
        private Activity activity;

        public AdLoadListener(boolean isShow, Activity activity, ListienerBack listienerBack) {
            this.isShow = isShow;
            this.listienerBack = listienerBack;
            this.activity = activity;
        }

        @Override
        public void onError(int code, String message) {
            Log.e(TAG, "Callback --> " + "onError: " + code + ", " + message);
            if (AdService.getInstance().isDebug)
                TToast.show(AdService.getInstance().application, message);

            PointService.reportAction("onError ", code + "@" + message);
            // A load for showAd's empty queue tells its caller that no ad comes.
            if (isShow && listienerBack != null) listienerBack.onError();
        }


        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            Log.e(AdService.TAG, "Callback --> " + "onRewardVideoCached");
            if (AdService.getInstance().isDebug)
                TToast.show(AdService.getInstance().application, "onRewardVideoCached：");

            PointService.reportAction("onRewardVideoCached ", "adListSize=" + adList.size());

        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Log.e(TAG, "Callback --> " + "onRewardVideoAdLoad");
            if (AdService.getInstance().isDebug)
                TToast.show(AdService.getInstance().application, "onRewardVideoAdLoad");

            mAd = ad;
            if (isShow) {
                // The ad goes to the front of the queue, so showAd plays it instead of loading again.
                adList.add(0, ad);
                // Always passes isReward false, so an ad loaded on demand gets reward type 1 even
                // if the first showAd call had isReward true.
                AdService.getInstance().showAd(activity, listienerBack, false);
            } else {
                // Before the ad is shown the SDK may have no show ecpm info yet.
                if (mAd.getMediationManager().getShowEcpm() != null)
                    mAd.getMediationManager().getShowEcpm().getEcpm();
                Log.d("adSdkEE", "" + mAd.getMediationManager().getShowEcpm());
                // The preload path adds the ad to the back of the queue.
                adList.add(ad);
            }


            PointService.reportAction("onRewardVideoAdLoad ", "adListSize=" + adList.size());
        }

        @Override
        public void onRewardVideoCached() {
        }
    }

}
