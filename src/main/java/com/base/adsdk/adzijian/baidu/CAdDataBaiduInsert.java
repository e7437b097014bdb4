/*
 * Wraps one Baidu express interstitial as a cacheable ad entity. The constructor copies the
 * position config with the same eCPM rule as the reward video, creates a fallback request id and
 * starts loading. onADLoaded stores the ad in adEntity and passes this wrapper to adCallBack.
 * showAd records the caller's ListienerBack and shows the ad; the exposure and close callbacks
 * then send tracking and forward to that listener.
 */
package com.base.adsdk.adzijian.baidu;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.base.adsdk.ad.ListienerBack;
import com.base.adsdk.ad.PointService;
import com.base.adsdk.adzijian.AdCacheManager;
import com.base.adsdk.adzijian.AdCallBack;
import com.base.adsdk.adzijian.AdPoscfg;
import com.base.adsdk.adzijian.DspTypeEnums;
import com.base.adsdk.adzijian.Log;
import com.base.adsdk.adzijian.ist.InsertCacheManager;
import com.base.adsdk.adzijian.video.CAdVideoBase;
import com.base.adsdk.api.bean.UserReqBean;

import java.util.Date;

public class CAdDataBaiduInsert  extends CAdVideoBase<ExpressInterstitialAd> {
    private View adView;
    private AdCallBack<CAdVideoBase> adCallBack;
    private AdPoscfg adPoscfg;
    private String hitID;
    private boolean isDownLoadStart;
    private boolean isLoad;
    /**
     * Set only in showAd, so exposure or close events arriving before any show reach no caller
     * listener.
     */
    ListienerBack listienerBack;

    public CAdDataBaiduInsert(AdPoscfg adPoscfg, AdCallBack<CAdVideoBase> adCallBack) {


        // The field briefly holds the caller's config and is then replaced by the copy below, so
        // later eCPM updates never touch the original.
        this.adPoscfg = adPoscfg;
        this.adCallBack = adCallBack;
        AdPoscfg copy = new AdPoscfg();
        copy.setRewardId(adPoscfg.getRewardId());
        copy.setAdType(adPoscfg.getAdType());
        copy.setBidFlg(adPoscfg.getBidFlg());
        // Bidding positions start at 0 and get the SDK level in getEcpm; others are scaled by 100,
        // so 2.0 becomes 200.0.
        if (adPoscfg.getBidFlg() == 1) {
            copy.setEcpm(0d);
        }else{
            copy.setEcpm(adPoscfg.getEcpm()*100);
        }
        copy.setPosid(adPoscfg.getPosid());
        copy.setProduct(adPoscfg.getProduct());
        copy.setDspType(adPoscfg.getDspType());
        this.adPoscfg = copy;

        // An id exists from construction so that load-failure logs carry one; millis 5000 and
        // posid "p1" give "5000p1".
        hitID =   System.currentTimeMillis()+adPoscfg.getPosid();
        loadAd();
    }
    public void loadAd(){
        loadTime = System.currentTimeMillis();
        // Every download-window callback is ignored; the listener exists only to be passed to the
        // SDK.
        ExpressInterstitialAd.InterAdDownloadWindowListener loadListener = new ExpressInterstitialAd.InterAdDownloadWindowListener() {
            @Override
            public void adDownloadWindowShow() {
            }

            @Override
            public void adDownloadWindowClose() {
            }

            @Override
            public void onADPrivacyClick() {
            }

            @Override
            public void onADPermissionShow() {
            }

            @Override
            public void onADPrivacyClose() {
            }

            @Override
            public void onADPermissionClose() {
            }
        };
        ExpressInterstitialAd interstitialAd = new ExpressInterstitialAd(AdCacheManager.getInstance().application, adPoscfg.getPosid());
        interstitialAd.setDownloadListener(loadListener);
        interstitialAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onAdClick() {
            }


            @Override
            public void onLpClosed() {
            }

            @Override
            public void onAdFailed(int erroe, String msg) {
                if (adCallBack != null) {
                    adCallBack.onAdFail("adSdk bdfull bdAdType:" + adPoscfg.getPosid() +"@msg:"+msg);

                }
                Log.d("adSdk bdfull  baidu onAdFailed:" + hitID+"+"+adPoscfg.getPosid() +"@msg:"+msg);
            }

            @Override
            public void onADLoaded() {
                // adEntity is assigned only here, so showAd has nothing to show until loading
                // succeeds.
                adEntity = interstitialAd;
                if (adCallBack != null) {
                    adCallBack.onAdLoad(CAdDataBaiduInsert.this);
                }
            }
            @Override
            public void onNoAd(int i, String msg) {
                adCallBack.onAdFail("adSdk bdfull  baidu:" + adPoscfg.getPosid() + "  msg:" + msg);
            }

            @Override
            public void onADExposureFailed() {
            }

            @Override
            public void onADExposed() {
                // A new fallback id is made at exposure and replaced by the SDK request_id when
                // that lookup does not throw, so tracking uses the shown ad's id.
                hitID =  System.currentTimeMillis()+adPoscfg.getPosid();
                try {
                    hitID =(String) adEntity.getAdDataForKey("request_id");
                    Log.d("adSdk bdfull  "+"获取 百度 requestId 为" + hitID);
                } catch (Exception e) {
                }

                // Unlike the reward video, the show reason here is the fixed string "inst".
                hitShow("inst", hitID);

                Log.d("adSdk bdfull  baidu 视频曝光: " + adPoscfg.getAdType() );

                if( listienerBack != null ) {
                    listienerBack.onAdShow(getEcpm());

                }



                // The Handler binds to the looper of the callback thread; one second after
                // exposure, startExpToLoad is called on the interstitial cache.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InsertCacheManager.getInstance().startExpToLoad();

                    }
                }, 1000);
            }

            @Override
            public void onAdCacheFailed() {
            }
            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onAdClose() {
                // On close, a track event is sent with the user channel, position, DSP type,
                // current eCPM and a final argument of 2. The listener then receives an empty
                // string instead of a price.
                PointService.sendTrack(UserReqBean.getInstance().channel,adPoscfg.getPosid(),adPoscfg.getDspType(),getEcpm(),"",
                        UserReqBean.getInstance().product,"",2);
                if( listienerBack != null ) {
                    listienerBack.onClose("");

                }
                Log.d("adSdk bdfull  baidu onAdClose");
            }
        });
        interstitialAd.load();
    }

    @Override
    public void showAd(Activity mActivity, ListienerBack listienerBack,boolean isAct) {

        Log.d("adSdk showAd 百度开始播放 ");
        // Without a loaded ad, the show attempt is only logged and the caller gets no callback;
        // exceptions from show are also only logged.
        if( adEntity != null )
        {

            try
            {
                this.listienerBack = listienerBack;
                Log.d("adSdk 百度开始播放 " + adEntity.isReady());
                // As in the reward video, a throwaway WebView resumes the process-wide WebView
                // timers before the ad is shown.
                WebView webView = new WebView(AdCacheManager.getInstance().application);
                webView.resumeTimers();
                adEntity.show();
                Log.d("adSdk 百度播放结束 " );

            }catch (Exception e){
                Log.d("adSdk 百度错误 " + e.getMessage());

            }

        }else{
            Log.d("adSdk showAd 百度播放错误 " );
        }

    }


    @Override
    public ExpressInterstitialAd getAdEntity() {
        return adEntity;
    }

    @Override
    public String getEcpm() {
        // For bidding positions the SDK eCPM level is re-read on each call, so level "3" returns
        // "3.0".
        if (adPoscfg.getBidFlg() == 1) {
            BdRspService.setRealPrice(this);
        }
        return adPoscfg.getEcpm() + "";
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
        // The creation time is when loadAd started; unlike the reward video, it is not refreshed
        // on load success.
        return new Date(loadTime);
    }
}
