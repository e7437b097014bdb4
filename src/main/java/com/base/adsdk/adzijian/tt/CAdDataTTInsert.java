/*
 * Wraps one full-screen video ad from the bytedance ad SDK as a CAdVideoBase. The constructor
 * copies the slot config, then at once requests an ad using the activity currently on top. The
 * loaded ad is stored in adEntity, and the AdCallBack hears of it only once the SDK reports it
 * cached. showAd attaches an interaction listener and plays the ad; show and close events are
 * tracked and passed to the caller's ListienerBack, and a show tells InsertCacheManager to start
 * loading again a second later. getEcpm gives the configured price or, for bidding slots, the
 * price the SDK returned.
 */
package com.base.adsdk.adzijian.tt;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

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
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import java.util.Date;

public class CAdDataTTInsert extends CAdVideoBase<TTFullScreenVideoAd> {
    private boolean  isDownLoadStart;
    /**
     * Fixed at construction and returned as the request id; it is also the id sent with the close
     * hit.
     */
    private String hitID;
    /**
     * Holds the copy made in the constructor, not the caller's object, so price updates from
     * getEcpm never touch the caller's config.
     */
    private AdPoscfg adPoscfg;
    private View adView;
    private AdCallBack<CAdVideoBase> adCallBack;

    private boolean isLoad;  //是否加载中

    public CAdDataTTInsert(AdPoscfg adPoscfg, AdCallBack<CAdVideoBase> inf) {
        this.adPoscfg=adPoscfg;
        this.adCallBack=inf;
        // Only the listed fields are copied. For bidding slots (bidFlg 1) the price starts at 0.0
        // until the SDK reports one; otherwise the configured ecpm is multiplied by 100, so 1.5
        // becomes 150.0.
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
        // Joins the current time in milliseconds and the slot id, e.g. time 123 and posid "945"
        // give "123945".
        hitID=""+System.currentTimeMillis()+adPoscfg.getPosid();
        // The request runs from the constructor, so the ad starts loading as soon as the object is
        // created.
        Activity ct= TopActivityManager.getInstance().getCurrentActivity();
        requestAd(ct);
    }

    private void requestAd(Activity ct) {
        //创建TTAdNative
         TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(ct);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPoscfg.getPosid()) //广告位id
                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向：竖屏
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(false)//主流媒体播放时的声音设置
                        .setVolume(0.7F)//0~1之间的float值，主流媒体音量
                       .setBidNotify(true)//开启bidding竞败上报功能
                        .build()).build();
        // onAdLoad fires only from the cached callback that carries the ad;
        // onFullScreenVideoAdLoad stores the ad earlier but notifies no one.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("InterstitialFull onError code = " + code + " msg = " + message);
                 // The message is the code followed by the text, e.g. code 40001 and "no fill"
                 // give "40001code msg is no fill".
                 adCallBack.onAdFail(code+"code msg is "+message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d("InterstitialFull onFullScreenVideoLoaded");
                CAdDataTTInsert.this.adEntity=ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.d("InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.d("InterstitialFull onFullScreenVideoCached");
                CAdDataTTInsert.this.adEntity=ad;
                adCallBack.onAdLoad(CAdDataTTInsert.this);
            }
        });
    }

    @Override
    public void showAd(Activity ct, ListienerBack listienerBack, boolean isAct) {
        // Calling this before the ad is stored does nothing, and no callback fires.
        if(adEntity==null) // 广告没有加载
            return;
        if (adEntity != null) {
            Log.d("adSdk **** 请求全屏广告成功 AdType："+adPoscfg.getPosid()+" "+adPoscfg.getEcpm());

            // The listener must be set before showFullScreenVideoAd so that the show and close
            // events reach it.
            adEntity.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdShow() {
                    //上报id格式： request_id@tag_id，取不到时用当前时间
                    String reqId=System.currentTimeMillis()+"";
                    // Media extra info supplies request_id and tag_id, joined as
                    // "request_id@tag_id"; without it the timestamp stays as the id.
                    if(adEntity!=null&&adEntity.getMediaExtraInfo()!=null)
                        reqId=adEntity.getMediaExtraInfo().get("request_id")+"@"+adEntity.getMediaExtraInfo().get("tag_id");
                    hitShow("inst", reqId);
                    if(listienerBack!=null)
                        listienerBack.onAdShow(getEcpm());
                  // new Handler() uses the Looper of the thread running this callback; after one
                  // second the insert cache is asked to load its next ad.
                  new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InsertCacheManager.getInstance().startExpToLoad();
                        }
                    },1000);
                }

                @Override
                public void onAdVideoBarClick() {
                    //广告的下载bar点击回调

                }

                @Override
                public void onAdClose() {
                    // The close is tracked with the current price and type 2 before the close hit
                    // and the caller's onClose.
                    PointService.sendTrack(UserReqBean.getInstance().channel, adPoscfg.getPosid(), adPoscfg.getDspType(), getEcpm(), "", UserReqBean.getInstance().product, "", 2);
                    hitAdClose(getEcpm()+"", hitID);
                    if(listienerBack!=null)
                        listienerBack.onClose(getEcpm());

                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onSkippedVideo() {
                }
            });

            // GAME_GIFT_BONUS is passed as the scene, with no custom scene name.
            adEntity.showFullScreenVideoAd(ct, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
    }

    @Override
    public TTFullScreenVideoAd getAdEntity() {
        return this.adEntity;
    }

    @Override
    public String getEcpm() {
        // For bidding slots each call reapplies the SDK price to adPoscfg; before an ad is stored,
        // the price stays at 0.0.
        if(adPoscfg.getBidFlg()==1)
           TTRspService.setRealPrice(this);
        return ""+adPoscfg.getEcpm() ;
    }

    @Override
    public String getRequestId() {
        return this.hitID;
    }

    @Override
    public AdPoscfg getAdPoscfg() {
        return this.adPoscfg;
    }

    @Override
    public DspTypeEnums getDspType() {
        return DspTypeEnums.csj;
    }

    @Override
    public Date getCreateTime() {
        // Built from the loadTime field of the base class.
        return new Date(loadTime);
    }

}
