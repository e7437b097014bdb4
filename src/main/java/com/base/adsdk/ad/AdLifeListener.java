/*
 * Receives the playback callbacks of one shown rewarded video and turns them into tracking hits
 * and calls on the app's ListienerBack. AdService.showAd creates one per ad just before showing
 * it. It passes the ad itself, so each callback can read the show ecpm from the ad's mediation
 * manager, and a reward type of 1 or 2. Most callbacks send a MidHitService hit with the ecpm info
 * when the manager provides it, or a plain hit when it does not; close, error and reward also
 * reach the listener, and show reaches it when an ecpm exists.
 */
package com.base.adsdk.ad;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.base.adsdk.ad.sc.MidHitService;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.lang.ref.WeakReference;

public class AdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {
    /**
     * Only a weak reference to the context is kept, so this listener does not keep the activity
     * alive.
     */
    private final WeakReference<Context> mContextRef;
    private ListienerBack listienerBack;
    private TTRewardVideoAd ttrewardVideoAd;

    /**
     * Set by showAd: 2 when isReward is true, else 1. onRewardArrived's own rewardType parameter
     * shadows this name, so the field is read there as this.rewardType.
     */
    private Integer rewardType;

    public AdLifeListener(TTRewardVideoAd rewardVideoAd, Context context, ListienerBack listienerBack, Integer rewardType) {
        mContextRef = new WeakReference<>(context);
        this.listienerBack = listienerBack;
        ttrewardVideoAd = rewardVideoAd;
        this.rewardType = rewardType;
    }

    @Override
    public void onAdShow() {
        Log.d("adSdk", "Callback --> rewardVideoAd show");
        MediationAdEcpmInfo showEcpm = ttrewardVideoAd.getMediationManager().getShowEcpm();
        Log.e("adSdk", showEcpm.getRequestId() + "--" + showEcpm.getSdkName() + "---" + showEcpm.getCustomSdkName());
        String ecpm = showEcpm.getEcpm();
        // The listener gets onAdShow only for a non-null ecpm; the report below still runs and, in
        // Java, sends the text null before the @ in that case.
        if (ecpm != null) {
            listienerBack.onAdShow(ecpm);
        }

        // Restamps the MidHitService load time at show time, as initcsj does when the config
        // arrives.
        MidHitService.getInstance().setLoadTime(System.currentTimeMillis());
        PointService.reportAction("onAdShow", ecpm + "@" + showEcpm.getRequestId());

        if (ttrewardVideoAd.getMediationManager() != null && ttrewardVideoAd.getMediationManager().getShowEcpm() != null) {
            MediationAdEcpmInfo showEcpm1 = ttrewardVideoAd.getMediationManager().getShowEcpm();
            MidHitService.getInstance().hitVideoClose("showAd", showEcpm1, null);
        } else {
            MidHitService.getInstance().hitInfo("showAd", null, null);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d("adSdk", "Callback --> rewardVideoAd bar click");
        MidHitService.getInstance().hitInfo("appClick", 1, "");

    }


    @Override
    public void onAdClose() {
        // ecpm and posId start as empty strings, so the log line and onClose get "" when the ad
        // has no show info; for example, with no mediation manager, onClose("") is called.
        MediationBaseManager mediationBaseManager = ttrewardVideoAd.getMediationManager();
        String ecpm = "";
        String posId = "";

        if (mediationBaseManager != null && mediationBaseManager.getShowEcpm() != null) {
            MediationAdEcpmInfo showEcpm = mediationBaseManager.getShowEcpm();
            ecpm = showEcpm.getEcpm();
            posId = showEcpm.getSlotId();
            MidHitService.getInstance().hitVideoClose("adClose", showEcpm, null);

        }
        Log.d("adSdk", "Callback --> rewardVideoAd close " + ecpm + " posId:" + posId);
        if (listienerBack != null) listienerBack.onClose(ecpm);
    }

    @Override
    public void onVideoComplete() {
        Log.d("adSdk", "Callback --> rewardVideoAd complete");

        MediationBaseManager mediationBaseManager = ttrewardVideoAd.getMediationManager();


        if (mediationBaseManager != null && mediationBaseManager.getShowEcpm() != null) {
            MediationAdEcpmInfo showEcpm = mediationBaseManager.getShowEcpm();
            MidHitService.getInstance().hitVideoClose("videoComplete", showEcpm, null);

        } else {

            MidHitService.getInstance().hitInfo("videoComplete", null, null);
        }
    }

    @Override
    public void onVideoError() {
        Log.e("adSdk", "Callback --> rewardVideoAd error");
        // The listener hears of the error before the hit is sent.
        if (listienerBack != null) listienerBack.onError();


        MediationBaseManager mediationBaseManager = ttrewardVideoAd.getMediationManager();
        if (mediationBaseManager != null && mediationBaseManager.getShowEcpm() != null) {
            MediationAdEcpmInfo showEcpm = mediationBaseManager.getShowEcpm();
            MidHitService.getInstance().hitVideoClose("onVideoError", showEcpm, null);
        } else {
            MidHitService.getInstance().hitInfo("onVideoError", null, null);
        }

    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle rewardBundle) {

        String ecpm = "";
        // In debug mode the reward is tracked even when the SDK marks it invalid. Tracking needs
        // ecpm info, and without it ecpm stays "".
        if (isRewardValid || AdService.getInstance().isDebug) {
            if (ttrewardVideoAd != null) {
                MediationBaseManager mediationBaseManager = ttrewardVideoAd.getMediationManager();
                if (mediationBaseManager != null && mediationBaseManager.getShowEcpm() != null) {

                    MediationAdEcpmInfo showEcpm = mediationBaseManager.getShowEcpm();
                    ecpm = showEcpm.getEcpm();
                    // transId is read from the reward bundle as a String. The whole bundle is also
                    // serialized to JSON and sent together with this listener's reward type.
                    PointService.sendTrack(showEcpm, (String) rewardBundle.get("transId"), UserReqBean.getInstance().product, JSON.toJSONString(rewardBundle), this.rewardType);
                    MidHitService.getInstance().hitTTReward("reward", showEcpm, rewardBundle, 0, "");

                }
            }

        }


        // Called on every reward callback with the SDK's own validity flag. For example, in debug
        // mode an invalid reward gives onRewardArrived(false, ecpm) with the tracked ecpm when
        // show info existed.
        if (listienerBack != null) {
            listienerBack.onRewardArrived(isRewardValid, ecpm);
        }
    }

    @Override
    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

    }


    @Override
    public void onSkippedVideo() {
        Log.e("adSdk", "Callback --> rewardVideoAd has onSkippedVideo");
    }
}
