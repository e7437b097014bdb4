/*
 * Wraps one GDT rewarded video. The constructor copies the slot config, sets its starting eCPM and
 * starts loading at once with the application context. Success is reported to the AdCallBack only
 * after the video is cached, while SDK errors and exceptions from building or loading go to
 * onAdFail. After showAd stores a ListienerBack, exposure, reward and close are reported to it, to
 * rewardVideoListener when that is set, and to tracking. For bidding slots getEcpm refreshes the
 * price from the SDK on every call.
 */
package com.base.adsdk.adzijian.gdt;

import android.app.Activity;
import android.os.Handler;

import com.base.adsdk.ad.ListienerBack;
import com.base.adsdk.ad.PointService;
import com.base.adsdk.adzijian.AdCacheManager;
import com.base.adsdk.adzijian.AdCallBack;
import com.base.adsdk.adzijian.AdPoscfg;
import com.base.adsdk.adzijian.DspTypeEnums;
import com.base.adsdk.adzijian.Log;
import com.base.adsdk.adzijian.LogUtils;
import com.base.adsdk.adzijian.video.CAdVideoBase;
import com.base.adsdk.api.bean.UserReqBean;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Date;
import java.util.Map;

public class GdtRewardVideo extends CAdVideoBase<RewardVideoAD> {

    /**
     * Passed to hitShow at exposure; this class never reassigns it.
     */
    private String showReason = "";
    private long exposureTime;
    private ListienerBack listienerBack;
    private AdCallBack adCallBack;
    /**
     * Null until exposure, then taken from the SDK request_id or from the exposure millis.
     */
    private String hitID;
    private AdPoscfg adPoscfg;

    public GdtRewardVideo(AdPoscfg adPoscfg, AdCallBack adCallBack) {
        this.adCallBack = adCallBack;

        // A private copy, so writing the bidding price does not touch the caller's config.
        AdPoscfg tmpAdPosCfg=new AdPoscfg();
        tmpAdPosCfg.setRewardId(adPoscfg.getRewardId());
        tmpAdPosCfg.setAdType(adPoscfg.getAdType());
        tmpAdPosCfg.setBidFlg(adPoscfg.getBidFlg());

        // bidding slots start at 0 and take the real price from the SDK later
         if(adPoscfg.getBidFlg()==1) {
             tmpAdPosCfg.setEcpm(0.0);
        }else{
             // Fixed-price slot: 2.0 becomes 200.0.
             tmpAdPosCfg.setEcpm(adPoscfg.getEcpm()*100);
        }
        tmpAdPosCfg.setPosid(adPoscfg.getPosid());
        tmpAdPosCfg.setProduct(adPoscfg.getProduct());
        tmpAdPosCfg.setDspType(adPoscfg.getDspType());
        this.adPoscfg=tmpAdPosCfg;
        loadAd();
    }

    @Override
    public void showAd(Activity activity, ListienerBack listienerBack, boolean isAct) {
        // Stored before the null check so that onReward can choose its tracking act value.
        this.isAct = isAct;
        // With no entity nothing happens and the listener is not stored. Exceptions from showAD
        // are logged, not rethrown.
        if (adEntity != null) {
            try {
                this.listienerBack = listienerBack;
                adEntity.showAD(activity);
            } catch (Exception ex) {
                Log.d(LogUtils.TAG, "gdt 广告 " + ex.toString());
            }
        }

    }


    /**
     * Returns null when extra info has no request_id, when the value is not a String, or when
     * reading it fails.
     */
    public static String getGdtRid(RewardVideoAD adEntity){
        try {
            Object obj = adEntity.getExtraInfo().get("request_id");
            if (obj!=null){
                return (String) obj;
            }
        }catch (Exception e){
            Log.d("adSdk 获取gdt id err");
        }
        return null;
    }

    public void loadAd() {
        // Taken when the request starts, not when the ad arrives.
        loadTime = System.currentTimeMillis();
        try {
            Log.d("开始请求 gdt "+adPoscfg.getPosid()+" "+adPoscfg.getEcpm());
            adEntity = new RewardVideoAD(AdCacheManager.getInstance().application, adPoscfg.getPosid(), new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    Log.d("adSdk gdt onADLoad"+hitID);
                }

                @Override
                public void onVideoCached() {
                    // Load success is tied to caching rather than to onADLoad, which only logs, so
                    // callers are told only once the video is stored locally.
                    if (adCallBack!=null){
                       adCallBack.onAdLoad(GdtRewardVideo.this);
                        Log.d("adSdk gdt load suc "+getEcpm());
                    }
                }

                @Override
                public void onADExpose() {
                    exposureTime = System.currentTimeMillis();
                    hitID=getGdtRid(adEntity);
                    // Falls back to the exposure millis as a string, so tracking always has an id.
                    if (hitID==null){
                        hitID=exposureTime+"";
                    }
                    hitShow(showReason,hitID);
 
 
                    exposureTime = System.currentTimeMillis();
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onAdShow();
                    }
                    // One second later the shared ad cache is asked to start its next load.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdCacheManager.getInstance().startExpToLoad();
                        }
                    },1000);
 
                    // Depends on showAd having stored the listener before exposure.
                    GdtRewardVideo.this.listienerBack.onAdShow(getEcpm());
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    // The act is 1 by default and 2 when showAd was called with isAct true.
                    int act=1;
                     if (isAct){
                        act=2;
                    }

                    // The transId stays empty if the reward map lacks it; a value that is not a
                    // String is logged and ignored.
                    String transId="";
                    try {
                         Object obj = map.get("transId");
                         if (obj!=null){
                             transId=(String) obj;
                         }
                    }catch (Exception e){
                         Log.d("adSdk gdt transId ",e);
                    }
                    // Reads the stored eCPM directly, so it holds whatever the last getEcpm call
                    // wrote.
                    PointService.sendTrackBs(hitID, adPoscfg.getPosid(), DspTypeEnums.gdt.value, adPoscfg.getEcpm()+"", UserReqBean.getInstance().product, transId,act);
                   if (rewardVideoListener != null) {
                        rewardVideoListener.onReward();
                   }
                    GdtRewardVideo.this.listienerBack.onRewardArrived(true,getEcpm());
                }

                @Override
                public void onADClick() {
                    Log.d("adSdk gdt onADClick"+hitID);
                }

                @Override
                public void onVideoComplete() {
 
                    Log.d("adSdk gdt onVideoComplete"+hitID );
                }

                @Override
                public void onADClose() {

                    // Close tracking is sent with an empty price.
                    hitAdClose("",hitID);
                    if (rewardVideoListener != null) {
                        rewardVideoListener.onAdClose();
                    }
                    GdtRewardVideo.this.listienerBack.onClose(getEcpm());
 
                    Log.d("adSdk gdt onAdClose"+hitID);
                }

                @Override
                public void onADShow() {
 
 
                }

                @Override
                public void onError(AdError adError) {

                        Log.d(" gdt 广告错误 "+hitID+"+"+adPoscfg.getPosid()+"@msg:"+adError.getErrorMsg()+" code:"+adError.getErrorCode());
                    if (adCallBack!=null){
                        adCallBack.onAdFail("adSdk gdt "+adPoscfg.getPosid()+"@msg:"+adError.getErrorMsg()+" code:"+adError.getErrorCode());
                    }
                }
            });
            adEntity.loadAD();
        } catch (Exception ex) {
            Log.d("adSdk", ex.toString());
            if (adCallBack!=null){
                adCallBack.onAdFail("adSdk gdt "+adPoscfg.getPosid()+"@msg:"+ex);
            }
        }
    }


    @Override
    public String getEcpm() {
        // Same rule as the interstitial: bidding slots reread the SDK price on each call.
        if (adPoscfg.getBidFlg()==1){
            GDTRspService.setRealPrice(this);
        }
        return adPoscfg.getEcpm()+"";
    }

    @Override
    public String getRequestId() {
        return hitID;
    }

    @Override
    public RewardVideoAD getAdEntity() {
        return adEntity;
    }

    @Override
    public AdPoscfg getAdPoscfg() {
        return adPoscfg;
    }

    @Override
    public DspTypeEnums getDspType() {
        return DspTypeEnums.gdt;
    }

    @Override
    public Date getCreateTime() {
        return new Date(loadTime);
    }

}
