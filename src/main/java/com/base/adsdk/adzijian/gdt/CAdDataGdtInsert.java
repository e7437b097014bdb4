/*
 * Wraps one GDT unified interstitial ad that is shown full-screen. The constructor copies the slot
 * config into a private AdPoscfg, sets its starting eCPM and starts loading at once. Load results
 * go to the AdCallBack through onAdLoad or onAdFail. After showAd stores a ListienerBack, exposure
 * and close are reported to it and to tracking through hitShow, hitAdClose and PointService. For
 * bidding slots, each getEcpm call refreshes the price from the SDK through GDTRspService.
 */
package com.base.adsdk.adzijian.gdt;

import android.app.Activity;
import android.os.Handler;

import com.base.adsdk.ad.ListienerBack;
import com.base.adsdk.ad.PointService;
import com.base.adsdk.ad.TopActivityManager;
import com.base.adsdk.adzijian.AdCallBack;
import com.base.adsdk.adzijian.AdPoscfg;
import com.base.adsdk.adzijian.DspTypeEnums;
import com.base.adsdk.adzijian.Log;
import com.base.adsdk.adzijian.ist.InsertCacheManager;
import com.base.adsdk.adzijian.video.CAdVideoBase;
import com.base.adsdk.api.bean.UserReqBean;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.Date;

public class CAdDataGdtInsert extends CAdVideoBase<UnifiedInterstitialAD> {
     /**
      * Request id used for tracking. It is set in the constructor, may be replaced by the SDK's
      * request_id at exposure, and is returned by getRequestId.
      */
     private String hitID;
    private AdCallBack<CAdVideoBase> adCallBack;
    private AdPoscfg adPoscfg;
    /**
     * Assigned only by showAd and only when the ad is valid, so it is null until then; the
     * exposure and close callbacks check it before use.
     */
    ListienerBack listienerBack;
    public CAdDataGdtInsert(AdPoscfg adPoscfg, AdCallBack<CAdVideoBase> adCallBack) {
        this.adPoscfg = adPoscfg;
        this.adCallBack = adCallBack;

        // Fields are copied one by one into a new AdPoscfg, so later setEcpm calls from
        // GDTRspService change this copy and not the caller's config.
        AdPoscfg tmpAdPosCfg=new AdPoscfg();
        tmpAdPosCfg.setRewardId(adPoscfg.getRewardId());
        tmpAdPosCfg.setAdType(adPoscfg.getAdType());
        tmpAdPosCfg.setBidFlg(adPoscfg.getBidFlg());

        // bidding slots start at 0 and take the real price from the SDK later
        if(adPoscfg.getBidFlg()==1) {
            tmpAdPosCfg.setEcpm(0.0);
        }else{
            // Fixed-price slot: the configured value is scaled by 100, so 1.5 becomes 150.0.
            tmpAdPosCfg.setEcpm(adPoscfg.getEcpm()*100);
        }
        tmpAdPosCfg.setPosid(adPoscfg.getPosid());
        tmpAdPosCfg.setProduct(adPoscfg.getProduct());
        tmpAdPosCfg.setDspType(adPoscfg.getDspType());
        this.adPoscfg=tmpAdPosCfg;

        // The current millis are followed directly by the posid, with no separator.
        hitID=System.currentTimeMillis()+adPoscfg.getPosid();
        // Loading starts inside the constructor, so this.adPoscfg must already hold the copy
        // because loadAd reads it.
        loadAd();
    }
 
     private UnifiedInterstitialAD loadAd() { 
        Log.d("adSdk fullcc gdtfull "+adPoscfg.getDspType()+" "+adPoscfg.getPosid()+" 开始加载 ");
        UnifiedInterstitialADListener listener = new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                // adEntity is assigned in loadAd before loadFullScreenAD is called. If it is null
                // here, the load is reported as a failure instead of a success.
                if (CAdDataGdtInsert.this.adEntity!=null){
                    // getCreateTime returns this arrival time.
                    CAdDataGdtInsert.this.loadTime= System.currentTimeMillis();
                    Log.d("adSdk fullsc "+CAdDataGdtInsert.this.adPoscfg.getPosid()+" load");
                    // The media listener only logs video errors and ignores every other video
                    // event.
                    CAdDataGdtInsert.this.adEntity.setMediaListener(new UnifiedInterstitialMediaListener() {
                        @Override
                        public void onVideoInit() {
                        }

                        @Override
                        public void onVideoLoading() {

                        }

                        @Override
                        public void onVideoReady(long l) {

                        }

                        @Override
                        public void onVideoStart() {

                        }

                        @Override
                        public void onVideoPause() {

                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            Log.d("adSdk fullcc gdt "+adPoscfg.getPosid()+"@"+adError.getErrorMsg()+" error");
                        }

                        @Override
                        public void onVideoPageOpen() {

                        }

                        @Override
                        public void onVideoPageClose() {

                        }
                    });
                    CAdDataGdtInsert.this.adCallBack.onAdLoad(CAdDataGdtInsert.this);
                }else{
                    CAdDataGdtInsert.this.adCallBack.onAdFail("GDTFullScreenVideoAd load failed");
                    Log.d("adSdk fullcc gdtfull ："+adPoscfg.getPosid() + "@load failed");
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d("adSdk fullcc gdtfull ："+adPoscfg.getPosid() + "@load onNoAD "+adError.getErrorMsg()+"@"+adError.getErrorCode());
                if (adCallBack!=null){
                    adCallBack.onAdFail(adError.getErrorMsg());
                }
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {

                try {
                    // The SDK extra info may carry request_id; if it is absent, hitID keeps its
                    // constructor value. Any exception, such as a null map or a value that is not
                    // a String, is logged and swallowed so that exposure tracking still runs.
                    Object obj = CAdDataGdtInsert.this.adEntity.getExtraInfo().get("request_id");
                    if (obj!=null){
                        hitID= (String) obj;
                    }
                }catch (Exception e){
                    Log.d("adSdk 获取gdt id err");
                }

                // After one second the insert cache is asked to start its next load; new Handler()
                // posts to the looper of the thread that runs this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InsertCacheManager.getInstance().startExpToLoad();
                    }
                },1000);
                // This runs after the request_id refresh above, so the show and close records
                // carry the same id.
                hitShow("inst",hitID);
                if (listienerBack!=null){
                    listienerBack.onAdShow(getEcpm());
                }
            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                // getEcpm is called three times during close handling, and for bidding slots each
                // call rereads the SDK price.
                PointService.sendTrack(UserReqBean.getInstance().channel, adPoscfg.getPosid(), adPoscfg.getDspType(), getEcpm()+"", "", UserReqBean.getInstance().product, "",2);
                hitAdClose(getEcpm()+"",hitID);
                if (CAdDataGdtInsert.this.listienerBack != null) {
                    CAdDataGdtInsert.this.listienerBack.onClose(getEcpm());
                }
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }

            @Override
            public void onVideoCached() {

            }
        };
 
         // The SDK is given whichever activity is on top when the load begins.
         this.adEntity = new UnifiedInterstitialAD(TopActivityManager.getInstance().getCurrentActivity(), adPoscfg.getPosid(), listener);
         this.adEntity.loadFullScreenAD();
 
         return this.adEntity;
    }


    @Override
    public void showAd(Activity activity, ListienerBack listienerBack, boolean isAct) {
        // Showing is skipped silently when the ad is missing or no longer valid, and in that case
        // the listener is not stored.
        if (adEntity != null&&adEntity.isValid()) {
            this.listienerBack=listienerBack;
            adEntity.showFullScreenAD(activity);
        }
    }

    @Override
    public UnifiedInterstitialAD getAdEntity() {
        return adEntity;
    }

    @Override
    public String getEcpm() {
        // For bidding slots the stored eCPM is overwritten from the SDK on every call, so an SDK
        // price of 320 is returned as "320.0"; otherwise the scaled config value is returned as a
        // string.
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
