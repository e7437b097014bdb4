/*
 * Wraps one rewarded video ad from the bytedance ad SDK as a CAdVideoBase. The constructor copies
 * the slot config and starts loading at once with the application context. The AdCallBack learns
 * of success as soon as the SDK delivers the ad, without waiting for caching; it learns of failure
 * from an SDK error or a thrown exception. showAd attaches a listener that tracks show, close and
 * reward events and passes them to the caller's ListienerBack and the base class
 * rewardVideoListener. A show also asks AdCacheManager to start loading again after one second.
 */
package com.base.adsdk.adzijian.tt;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.base.adsdk.ad.ListienerBack;
import com.base.adsdk.ad.PointService;
import com.base.adsdk.adzijian.AdCacheManager;
import com.base.adsdk.adzijian.AdCallBack;
import com.base.adsdk.adzijian.AdPoscfg;
import com.base.adsdk.adzijian.DspTypeEnums;
import com.base.adsdk.adzijian.LogUtils;
import com.base.adsdk.adzijian.video.AdSdkUtils;
import com.base.adsdk.adzijian.video.CAdVideoBase;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Date;

public class TtRewardVideo extends CAdVideoBase<TTRewardVideoAd> {

    /**
     * May be null; every use checks it first.
     */
    private AdCallBack adCallBack;
    private AdPoscfg adPoscfg;
    private String showReason = "";
    /**
     * Null until the first onAdShow sets it; then used for the close hit and reward tracking.
     */
    private String hitID;

    public TtRewardVideo(AdPoscfg adPoscfg, AdCallBack inf) {
        this.adCallBack=inf;
        // Only these fields are copied. Bidding slots (bidFlg 1) start at 0.0 and take their price
        // from the SDK in getEcpm; others multiply the configured ecpm by 100, so 2 becomes 200.0.
        AdPoscfg adPoscfgRight=new AdPoscfg();
        adPoscfgRight.setRewardId(adPoscfg.getRewardId());
        adPoscfgRight.setAdType(adPoscfg.getAdType());
        adPoscfgRight.setBidFlg(adPoscfg.getBidFlg());
        if(adPoscfg.getBidFlg()==1)
            adPoscfgRight.setEcpm(0.0);
        else
            adPoscfgRight.setEcpm(adPoscfg.getEcpm()*100);
        adPoscfgRight.setPosid(adPoscfg.getPosid());
        adPoscfgRight.setProduct(adPoscfg.getProduct());
        adPoscfgRight.setDspType(adPoscfg.getDspType());
        this.adPoscfg=adPoscfgRight;
        // Loading starts in the constructor, so creating the object sends the request.
        loadAd();
    }

    @Override
    public void showAd(Activity mainactivity, final ListienerBack listienerBack, boolean isAct) {
        // Stored before showing because onRewardArrived reads it later.
        this.isAct = isAct;
        if (adEntity != null) {
            try {
                // listienerBack is called in onAdShow, onAdClose and onRewardArrived without a
                // null check, so callers must pass one.
                adEntity.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // The id is taken at show time because getHitID prefers the SDK request id
                        // of the loaded ad.
                        hitID = getHitID();
                        hitShow(showReason, hitID);
                        if (rewardVideoListener != null) {
                            rewardVideoListener.onAdShow();
                        }
                        // new Handler() uses the Looper of the callback thread; after one second
                        // the shared cache is asked to load its next ad.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AdCacheManager.getInstance().startExpToLoad();
                            }
                        },1000);
                        listienerBack.onAdShow(getEcpm());
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // The close hit is sent with an empty price and the id fixed at show.
                        hitAdClose("", hitID);
                        if (rewardVideoListener != null) {
                            rewardVideoListener.onAdClose();
                        }
                        listienerBack.onClose(getEcpm());
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid,int rewardType, Bundle extraInfo) {
                        // isFirst is 2 when shown with isAct true, otherwise 1. Only a valid
                        // reward is tracked; the caller gets the SDK's validity flag.
                        int isFirst = (TtRewardVideo.this.isAct) ? 2 : 1;
                        if(isRewardValid)
                            PointService.sendTrackBs(hitID, adPoscfg.getPosid(), DspTypeEnums.csj.value,adPoscfg.getEcpm()+"",UserReqBean.getInstance().product,"0",isFirst);

                        if(rewardVideoListener!=null&&isRewardValid)
                            rewardVideoListener.onReward();
                        listienerBack.onRewardArrived(isRewardValid, getEcpm());

                    }
                });

                // Any exception from setting the listener or showing is only logged, and no
                // callback is made.
                adEntity.showRewardVideoAd(mainactivity);
            } catch (Exception e) {
                android.util.Log.d(LogUtils.TAG, "tt 广告 " + e.toString());
            }
        }
    }

    /**
     * Starts from the current milliseconds joined with the slot id, e.g. 123 and "945" give
     * "123945", and returns null if that fails. AdSdkUtils.getTTReqId then replaces the id with
     * whatever it returns; if that call throws, the local id is kept.
     */
    private String getHitID() {
        String hid = null;
            try {
                hid = System.currentTimeMillis() + adPoscfg.getPosid();
            } catch (Exception e) {
                Log.d(LogUtils.TAG, "adSdk 获取头条hid报错 " + e.toString());
                return null;
            }
            try {

                    hid = AdSdkUtils.getTTReqId(adEntity);
            } catch (Exception e) {
                // 取不到请求id时沿用本地生成的hid
            }
        return hid;
    }

    public void loadAd() {
        // Set at request time so getCreateTime has a value even if the load never succeeds; the
        // load callback resets it.
        loadTime = System.currentTimeMillis();
        try {
            AdSlot mAdSlot =
                    new AdSlot.Builder().setCodeId(adPoscfg.getPosid())
                            .setSupportDeepLink(true)
                            .setAdCount(1)
                            .setUserID("")
                            .setOrientation(TTAdConstant.VERTICAL).build();
            TTAdSdk.getAdManager().createAdNative(AdCacheManager.getInstance().application).loadRewardVideoAd(mAdSlot,
                    new TTAdNative.RewardVideoAdListener() {
                        @Override
                        public void onError(int i, String s) {
                            if(adCallBack!=null)
                                adCallBack.onAdFail("adSdk 头条 "+adPoscfg.getPosid()+"@msg"+i+s);
                            Log.d(LogUtils.TAG,  "adSdk 头条填充失败 "+adPoscfg.getPosid()+"@msg"+i+s);
                        }

                        @Override
                        public void onRewardVideoCached() {

                        }

                        @Override
                        public void onRewardVideoCached(TTRewardVideoAd ad) {

                        }

                        @Override
                        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                            // The time of the successful load, returned by getCreateTime.
                            loadTime = System.currentTimeMillis();
                            adEntity = ad;
                            if(adCallBack!=null)
                                adCallBack.onAdLoad(TtRewardVideo.this);
                            Log.d("adSdk","adSdk tt load suc "+getEcpm());
                        }




                    });
        } catch (Exception e) {
            // An exception while building or sending the request is logged and reported as onAdFail.
            Log.d("adSdk",e.toString());
            if(adCallBack!=null)
                adCallBack.onAdFail("adSdk 头条 "+adPoscfg.getPosid()+"@msg"+e);
        }
    }

    @Override
    public String getEcpm() {
        // For bidding slots each call reapplies the SDK price; before the ad loads, the price
        // stays 0.0.
        if(adPoscfg.getBidFlg()==1)
            TTRspService.setRealPrice(this);
        return adPoscfg.getEcpm()+"";
    }

    @Override
    public String getRequestId() {
        // Null until the ad has been shown.
        return hitID;
    }

    @Override
    public TTRewardVideoAd getAdEntity() {
        return adEntity;
    }

    @Override
    public AdPoscfg getAdPoscfg() {
        return adPoscfg;
    }

    @Override
    public DspTypeEnums getDspType() {
        return DspTypeEnums.csj;
    }

    @Override
    public Date getCreateTime() {
        return new Date(loadTime);
    }

}
