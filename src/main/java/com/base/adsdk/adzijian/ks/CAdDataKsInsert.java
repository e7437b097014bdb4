/*
 * Wraps one Kuaishou full-screen video ad used as an interstitial. The constructor builds a
 * private copy of the position config and starts the load at once. The load result goes to the
 * AdCallBack, which puts the ad in InsertCacheManager's cache. showAd later attaches interaction
 * listeners, reports the show and close events, and triggers a cache refill shortly after playback
 * starts. getEcpm reports either the configured price or, for bidding slots, the live SDK price.
 */
package com.base.adsdk.adzijian.ks;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.base.adsdk.ad.ListienerBack;
import com.base.adsdk.ad.PointService;
import com.base.adsdk.adzijian.AdCallBack;
import com.base.adsdk.adzijian.AdPoscfg;
import com.base.adsdk.adzijian.DspTypeEnums;
import com.base.adsdk.adzijian.Log;
import com.base.adsdk.adzijian.ist.InsertCacheManager;
import com.base.adsdk.adzijian.video.CAdVideoBase;
import com.base.adsdk.api.bean.UserReqBean;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class CAdDataKsInsert extends CAdVideoBase<KsFullScreenVideoAd> {
    private View adView;
    private AdPoscfg adPoscfg;
    private AdCallBack<CAdVideoBase> adCallBack;
    private boolean isLoad;
    private boolean isDownLoadStart;
    private String hitID;
    ListienerBack listienerBack;

    /**
     * The copy keeps later eCPM writes away from the caller's config. Bidding slots start at 0
     * until the SDK price is read. Fixed slots scale by 100, so 2.5 becomes 250.0.
     */
    public CAdDataKsInsert(AdPoscfg poscfg, AdCallBack<CAdVideoBase> callBack) {
        adPoscfg = poscfg;
        adCallBack = callBack;
        AdPoscfg apf = new AdPoscfg();
        apf.setRewardId(poscfg.getRewardId());
        apf.setAdType(poscfg.getAdType());
        apf.setBidFlg(poscfg.getBidFlg());
        if (poscfg.getBidFlg() == 1) {
            apf.setEcpm(0D);
        } else {
            apf.setEcpm(poscfg.getEcpm() * 100D);
        }
        apf.setPosid(poscfg.getPosid());
        apf.setProduct(poscfg.getProduct());
        apf.setDspType(poscfg.getDspType());
        adPoscfg = apf;
        // This is long-plus-String concatenation, not addition: 5000 and posid "77" give "500077".
        hitID = System.currentTimeMillis() + poscfg.getPosid();
        // The load starts last so that adPoscfg and adCallBack are already set when the SDK calls
        // back.
        loadKsAd();
    }

    public void loadKsAd() {
        // The posid must be a numeric string, otherwise Long.parseLong throws before any request
        // is made.
        long id=Long.parseLong(adPoscfg.getPosid());
        KsScene ksScene = new KsScene.Builder(id).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(ksScene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String s) {
                adCallBack.onAdFail("ks AdType:" + adPoscfg.getPosid() + "  msg:" + s);
                Log.d("adSdk fullcc ksfull " + adPoscfg.getPosid() + "@" + code + "@" + s);
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                // Only the first returned ad is kept. A null or empty list counts as a failure, so
                // the batch still gets its answer.
                if (list != null && list.size() > 0) {
                    adEntity = list.get(0);
                    adCallBack.onAdLoad(CAdDataKsInsert.this);
                    Log.d("adSdk fullsc " + adPoscfg.getPosid() + " load");
                } else {
                    adCallBack.onAdFail(" ks no ad");
                }
            }

            @Override
            public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

            }
        });
    }

    @Override
    public void showAd(Activity activity, ListienerBack adListener, boolean isShowTime) {
        // If the ad is not loaded or no longer enabled, the method returns without calling
        // adListener at all.
        if (adEntity == null || !adEntity.isAdEnable()) {
            return;
        }
        hitID = System.currentTimeMillis() + adPoscfg.getPosid();
        try {
            Map<String, Object> map = adEntity.getMediaExtraInfo();
            if (map != null) {
                Object o = map.get("llsid");
                if (o != null) {
                    Log.d("adSdk ks rewardid " + o);
                    // The (long) cast on an Object works only if the value is a Long. Any other
                    // type throws, the catch below logs it, and the timestamp-based hitID stays.
                    hitID = "" + (long) o;
                }
            }
        } catch (Exception e) {
            Log.d("adSdk 获取快手llsid报错 ", e);
        }
        adEntity.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onPageDismiss() {
                // Reports the close event with type 2 and the current eCPM, then tells the caller
                // the ad closed.
                PointService.sendTrack(UserReqBean.getInstance().channel, adPoscfg.getPosid(), adPoscfg.getDspType(), getEcpm(), "",
                        UserReqBean.getInstance().product, "", 2);
                if (adListener != null) {
                    adListener.onClose("");
                }
            }

            @Override
            public void onVideoPlayError(int i, int i1) {
                Log.d("adSdk fullcc ksfull " + adPoscfg.getPosid() + "@" + i + "@" + i1);
            }

            @Override
            public void onVideoPlayEnd() {

            }

            @Override
            public void onVideoPlayStart() {
                // Records the show under hitID, then refills the cache 1000 ms later. new
                // Handler() binds to the Looper of the thread running this callback.
                hitShow("inst", hitID);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InsertCacheManager.getInstance();
                        InsertCacheManager.startExpToLoad();
                    }
                }, 1000);
            }

            @Override
            public void onSkippedVideo() {

            }
        });
        // With a null activity the listener is attached but nothing is shown.
        if (activity != null) {
            adEntity.showFullScreenVideoAd(activity, null);
        }
    }

    @Override
    public KsFullScreenVideoAd getAdEntity() {
        return adEntity;
    }

    @Override
    public String getEcpm() {

        // For bidding slots the real SDK price is written into adPoscfg on every call, so sorting
        // in InsertCacheManager always sees the current value.
        if (adPoscfg.getBidFlg() == 1) {
            KSRspService.setRealPrice(this);
        }
        return "" + adPoscfg.getEcpm();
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
        return DspTypeEnums.ks;
    }

    @Override
    public Date getCreateTime() {
        // loadTime belongs to the base class and is set by AdIstThread when the ad arrives.
        return new Date(loadTime);
    }

}
