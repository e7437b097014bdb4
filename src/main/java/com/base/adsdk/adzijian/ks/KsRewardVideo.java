/*
 * Loads one reward video through KsAdSDK as soon as an instance is constructed, keeps the first
 * returned ad in adEntity, and reports the load result to the supplied AdCallBack. The constructor
 * works on its own copy of the placement config, so the ecpm scaling done here leaves the caller's
 * object unchanged. showAd attaches an interaction listener and then shows the ad. The listener
 * fires tracking hits, forwards events to rewardVideoListener and the caller's ListienerBack, and
 * records hitID, which close and reward tracking reuse. getEcpm reports the copied ecpm, and for
 * bidding placements it first calls KSRspService.
 */
package com.base.adsdk.adzijian.ks;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.base.adsdk.ad.ListienerBack;
import com.base.adsdk.ad.PointService;
import com.base.adsdk.adzijian.AdCacheManager;
import com.base.adsdk.adzijian.AdCallBack;
import com.base.adsdk.adzijian.AdPoscfg;
import com.base.adsdk.adzijian.DspTypeEnums;
import com.base.adsdk.adzijian.LogUtils;
import com.base.adsdk.adzijian.video.CAdVideoBase;
import com.base.adsdk.api.bean.UserReqBean;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class KsRewardVideo extends CAdVideoBase<KsRewardVideoAd> {

    private AdCallBack adCallBack;//拉取广告回调

    /**
     * Request id taken from the ad's llsid when playback starts. It is null before that, and stays
     * null if llsid is absent or unreadable.
     */
    private String hitID;

    /**
     * This field is private and never reassigned here, so hitShow always receives an empty reason.
     */
    private String showReason = "";//展示原因

    /**
     * The copy built in the constructor; every later read of posid and ecpm goes through this
     * object.
     */
    private AdPoscfg adPoscfg;

    public KsRewardVideo(AdPoscfg adPoscfg, AdCallBack adCallBack) {
        this.adCallBack = adCallBack;
        //复制一份配置
        AdPoscfg copy = new AdPoscfg();
        copy.setRewardId(adPoscfg.getRewardId());
        copy.setAdType(adPoscfg.getAdType());
        copy.setBidFlg(adPoscfg.getBidFlg());
        //竞价的ecpm初始为0，非竞价的乘以100
        if(adPoscfg.getBidFlg().intValue()==1){
            copy.setEcpm(0.0);
        }else{
            copy.setEcpm(adPoscfg.getEcpm()*100.0);
        }
        copy.setPosid(adPoscfg.getPosid());
        copy.setProduct(adPoscfg.getProduct());
        copy.setDspType(adPoscfg.getDspType());
        this.adPoscfg = copy;
        // Loading starts inside the constructor, so a caller only needs to create the object and
        // wait for adCallBack.
        loadAd();
    }


    @Override
    public void showAd(Activity act, ListienerBack listienerBack, boolean isActive) {
        // If no ad has loaded yet, the call does nothing and listienerBack is never notified.
        if (adEntity != null) {
            // Kept so that onRewardVerify can report whether the ad was shown actively.
            this.isAct = isActive;
            try {
                adEntity.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onPageDismiss() {
                        //广告关闭后调用，播完或跳过都会走到这里
                        hitAdClose("", hitID);
                        // hitID here is the value captured in onVideoPlayStart, or null if
                        // playback never started.
                        if (rewardVideoListener != null) {
                            rewardVideoListener.onAdClose();
                        }
                        listienerBack.onClose(getEcpm());//do onclose
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {

                    }

                    @Override
                    public void onVideoPlayEnd() {

                    }

                    @Override
                    public void onVideoPlayStart() {
                        // hitID is captured at playback start because onPageDismiss and
                        // onRewardVerify send it with their tracking hits.
                        hitID = getHitID();
                        hitShow(showReason, hitID);
                        if (rewardVideoListener != null) {
                            rewardVideoListener.onAdShow();
                        }
                        //延迟1秒后触发缓存加载
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AdCacheManager.getInstance().startExpToLoad();
                            }
                        }, 1000);
                        listienerBack.onAdShow(getEcpm());//do onshow
                    }

                    @Override
                    public void onVideoSkipToEnd(long l) {

                    }

                    @Override
                    public void onRewardVerify() {

                    }

                    @Override
                    public void onRewardVerify(Map<String, Object> map) {
                        // The reward type is 2 when showAd was called with isActive true, and 1
                        // otherwise.
                        int reType = isAct ? 2 : 1;
                        // ecpm is read straight from the config here, so for bidding ads the
                        // KSRspService refresh in getEcpm is not applied to this hit.
                        PointService.sendTrackBs(hitID, adPoscfg.getPosid(), "ks", ""+adPoscfg.getEcpm(), UserReqBean.getInstance().product, "0", reType);
                        //广告验证激励回调
                        if (rewardVideoListener != null) {
                            rewardVideoListener.onReward();
                        }
                        listienerBack.onRewardArrived(true, getEcpm());//do rewardArrived
                    }

                    @Override
                    public void onExtraRewardVerify(int i) {

                    }

                    @Override
                    public void onRewardStepVerify(int i, int i1) {

                    }
                });
                // The listener is set before showing so that no playback event is missed.
                adEntity.showRewardVideoAd(act, null);
            } catch (Exception e) {
                Log.d(LogUtils.TAG, "ks 广告 " + e.toString());
            }
        }
    }

    /**
     * Reads "llsid" from the ad's media extra info and turns it into a string, for example 12345L
     * becomes "12345". A missing map or key gives null. A value that is not a Long throws inside
     * the try, is logged, and also gives null.
     */
    private String getHitID() {
        Map<String, Object> mediaExtraInfo;
        String hitID = null;
        try {
            mediaExtraInfo = adEntity.getMediaExtraInfo();
            if (mediaExtraInfo != null) {
                Object llsid = mediaExtraInfo.get("llsid");
                if (llsid != null) {
                    Log.d(LogUtils.TAG, "adSdk ks rewardid " + llsid);
                    hitID = ((Long) llsid).longValue() + "";
                }
            }
        } catch (Exception e) {
            Log.d(LogUtils.TAG, "adSdk 获取快手llsid报错 " + e.toString());
        }
        return hitID;
    }

    public void loadAd() {
        // The load start time is what getCreateTime reports.
        loadTime = System.currentTimeMillis();
        try {
            // posid must parse as a long. Otherwise the exception is logged and reported as
            // onAdFail.
            KsScene scene = new KsScene.Builder(Long.parseLong(adPoscfg.getPosid()))
                    .build();
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    Log.d(LogUtils.TAG, "ks 加载失败 on err " + code + " " + msg + " " + adPoscfg.getPosid());
                    if (adCallBack != null) {
                        adCallBack.onAdFail("ks 加载失败 " + code + " " + msg);
                    }
                }

                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                }

                // Only the first ad in the list is kept. A null or empty list is reported to
                // adCallBack as "ks no ad".
                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    if (list != null && list.size() > 0) {
                        adEntity = list.get(0);
                        if (adCallBack != null) {
                            // onAdLoad runs before the success log, and the log is written only
                            // when a callback is present.
                            adCallBack.onAdLoad(KsRewardVideo.this);
                            Log.d("adSdk", "adSdk ks load suc " + getEcpm());
                        }
                    } else if (adCallBack != null) {
                        adCallBack.onAdFail("ks no ad");
                    }
                }
            });
        } catch (Exception e) {
            Log.d("adSdk",e.toString());
            if (adCallBack != null) {
                adCallBack.onAdFail("ks 加载失败 " + e);
            }
        }
    }

    @Override
    public String getEcpm() {
        // For bidding placements, KSRspService.setRealPrice is given this instance before the
        // config's ecpm is read. The value is returned as a string such as "150.0".
        if(adPoscfg.getBidFlg().intValue()==1){//竞价的要拿实际值
            KSRspService.setRealPrice(this);
        }
        return adPoscfg.getEcpm()+"";
    }

    @Override
    public String getRequestId() {
        return hitID;
    }

    @Override
    public KsRewardVideoAd getAdEntity() {
        return adEntity;
    }

    @Override
    public AdPoscfg getAdPoscfg() {
        return adPoscfg;
    }

    @Override
    public DspTypeEnums getDspType() {
        return DspTypeEnums.ks;
    }

    @Override
    public Date getCreateTime() {
        // Built from loadTime, so it reflects when the last load request began.
        return new Date(loadTime);
    }
}
