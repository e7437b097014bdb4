/*
 * Wraps one Baidu reward video as a cacheable ad entity. The constructor copies the position
 * config, zeroes or rescales its eCPM, and starts loading at once. The SDK listener reports
 * success to the AdCallBack only after the video has downloaded and isReady is true. showAd then
 * installs a RewardVideoListener that forwards show, reward and close to the caller, while the SDK
 * callbacks record tracking through the base-class hit methods. For bidding positions, each
 * getEcpm call reads the price from the loaded ad.
 */
package com.base.adsdk.adzijian.baidu;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.base.adsdk.ad.ListienerBack;
import com.base.adsdk.ad.PointService;
import com.base.adsdk.adzijian.AdCacheManager;
import com.base.adsdk.adzijian.AdCallBack;
import com.base.adsdk.adzijian.AdPoscfg;
import com.base.adsdk.adzijian.DspTypeEnums;
import com.base.adsdk.adzijian.LogUtils;
import com.base.adsdk.adzijian.video.CAdVideoBase;
import com.base.adsdk.adzijian.video.RewardVideoListener;
import com.base.adsdk.api.bean.UserReqBean;

import java.util.Date;

public class BaiduRewardVideo extends CAdVideoBase<RewardVideoAd> {
    /**
     * Private and only read, so every show is reported with an empty reason.
     */
    private String showReason = "";
    private RewardVideoAd mRewardVideoAd;
    private AdCallBack adCallBack;
    private long exposureTime;
    private String hitID;
    private AdPoscfg adPoscfg;

    public BaiduRewardVideo(AdPoscfg adPoscfg, AdCallBack adCallBack) {
        this.adCallBack = adCallBack;
        // The private copy keeps the caller's AdPoscfg unchanged when eCPM is rescaled here or
        // later overwritten by BdRspService.
        AdPoscfg copy = new AdPoscfg();
        copy.setRewardId(adPoscfg.getRewardId());
        copy.setAdType(adPoscfg.getAdType());
        copy.setBidFlg(adPoscfg.getBidFlg());
        // For bidding positions (bidFlg 1) the price starts at 0 and is filled from the SDK's eCPM
        // level in getEcpm. Otherwise the configured value is multiplied by 100, so 1.5 becomes
        // 150.0.
        if (adPoscfg.getBidFlg() == 1) {
            copy.setEcpm(0d);
        } else {
            copy.setEcpm(adPoscfg.getEcpm() * 100);
        }
        copy.setPosid(adPoscfg.getPosid());
        copy.setProduct(adPoscfg.getProduct());
        copy.setDspType(adPoscfg.getDspType());
        this.adPoscfg = copy;

        // Loading starts inside the constructor, so an exception while creating or loading the ad
        // calls adCallBack.onAdFail before the constructor returns.
        loadAd();
    }


    @Override
    public void showAd(Activity activity, ListienerBack listienerBack, boolean isAct) {
        // With no ad object, showAd does nothing and the caller receives no callback at all.
        if (mRewardVideoAd != null) {
            this.isAct = isAct;

            try {
                // The listener goes into the inherited field that the SDK callbacks in loadAd
                // forward to. It must be set before show() so that show, reward and close reach
                // listienerBack; the empty overrides drop the other events.
                rewardVideoListener = new RewardVideoListener() {
                    @Override
                    public void onReward() {
                        listienerBack.onRewardArrived(true, getEcpm());
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onDownloadFinished() {

                    }

                    @Override
                    public void onDownloadStart() {

                    }

                    @Override
                    public void onDownLoading(long current, long total) {

                    }

                    @Override
                    public void onInstalled() {

                    }

                    @Override
                    public void onAdShow() {
                        listienerBack.onAdShow(getEcpm());
                    }

                    @Override
                    public void onSkipped() {

                    }

                    @Override
                    public void onExtraReward() {

                    }

                    @Override
                    public void onAdClose() {
                        listienerBack.onClose(getEcpm());
                    }

                    @Override
                    public void onAdClick(View view) {

                    }
                };
                // WebView.resumeTimers acts on every WebView in the process, so a throwaway
                // WebView is created just to resume layout and JavaScript timers that may have
                // been paused, letting the ad's web content run.
                WebView webView = new WebView(AdCacheManager.getInstance().application);
                webView.resumeTimers();

                // An exception thrown while showing is reported to the caller through onError.
                mRewardVideoAd.show();
            } catch (Exception e) {
                listienerBack.onError();
            }
        }

    }





    public void loadAd() {
        loadTime = System.currentTimeMillis();
        RewardVideoAd.RewardVideoAdListener rewardVideoAdListener = new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                // The fallback id is the current millis followed by the position id, so 5000 and
                // "p1" give "5000p1". It is replaced by the SDK request_id when that lookup does
                // not throw.
                hitID = System.currentTimeMillis() + adPoscfg.getPosid();
                try {
                    hitID = (String) mRewardVideoAd.getAdDataForKey("request_id");
                } catch (Exception e) {

                }

                // hitShow, hitAdVideoBarClick and hitAdClose all use hitID, so clicks and closes
                // are tracked under the id set at exposure.
                hitShow(showReason, hitID);

                exposureTime = System.currentTimeMillis();
                if (rewardVideoListener != null) {
                    rewardVideoListener.onAdShow();
                }

                // new Handler() binds to the looper of the thread running this callback; one
                // second after exposure, startExpToLoad is called on the cache manager.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdCacheManager.getInstance().startExpToLoad();
                    }
                }, 1000);
            }

            @Override
            public void onAdClick() {
                if (rewardVideoListener != null) {
                    // The SDK click callback carries no view, so null is passed on.
                    rewardVideoListener.onAdClick(null);
                }
                hitAdVideoBarClick(hitID);


            }

            @Override
            public void onAdClose(float playScale) {
                hitAdClose("", hitID);
                if (rewardVideoListener != null) {
                    rewardVideoListener.onAdClose();
                }

            }

            @Override
            public void onAdFailed(String i) {
                Log.d(LogUtils.TAG, "baidu " + adPoscfg.getPosid() + " 加载失败 " + i);
                if (adCallBack != null) {
                    adCallBack.onAdFail("adSdk error msg:" + i);
                }

            }

            @Override
            public void onVideoDownloadSuccess() {
                // Readiness is reported here rather than in onAdLoaded, which only logs. loadTime
                // is refreshed so that getCreateTime reflects when the video finished downloading.
                adEntity = mRewardVideoAd;
                loadTime = System.currentTimeMillis();
                // Only a ready ad is handed to onAdLoad; an ad that is not ready is reported
                // through onAdFail instead.
                if (adCallBack != null && mRewardVideoAd.isReady()) {
                    adCallBack.onAdLoad(BaiduRewardVideo.this);
                    Log.d("adSdk", "adSdk baidu load suc " + getEcpm());
                } else if (!mRewardVideoAd.isReady()) {
                    Log.d("adSdk", "adSdk baidu onVideoDownloadSuccess isReady false");
                    adCallBack.onAdFail("adSdk bd isReady false");
                }

            }

            @Override
            public void onVideoDownloadFailed() {
                Log.d("adsdk", "adSdk baidu onVideoDownloadFailed:" + hitID);

            }

            @Override
            public void playCompletion() {
                if (rewardVideoListener != null) {
                    rewardVideoListener.onVideoComplete();
                }

            }

            @Override
            public void onAdLoaded() {
                Log.d("adSdk", "adSdk baidu onAdLoaded");
            }

            @Override
            public void onAdSkip(float v) {
                Log.d("adSdk", "adSdk baidu onAdSkip");

            }

            @Override
            public void onRewardVerify(boolean b) {
                // A failed verification is neither tracked nor granted.
                if (!b) {
                    return;
                }
                // act is 1 for a normal reward and 2 when showAd was called with isAct true. The
                // price sent is the eCPM currently stored in the copy, which for bidding positions
                // is the value last written by getEcpm.
                int act = 1;
                if (isAct) {
                    act = 2;
                }
                PointService.sendTrackBs(hitID, adPoscfg.getPosid(), "baidu", adPoscfg.getEcpm() + "", UserReqBean.getInstance().product, "0", act);

                if (rewardVideoListener != null) {
                    rewardVideoListener.onReward();
                }

            }
        };

        try {
            // The ad is bound to the application context held by AdCacheManager, not to the
            // activity that later shows it.
            mRewardVideoAd = new RewardVideoAd(AdCacheManager.getInstance().application, adPoscfg.getPosid(), rewardVideoAdListener);
            // Exceptions from creating or loading the ad are logged and reported as onAdFail.
            mRewardVideoAd.load();

        } catch (Exception e) {
            Log.d("adSdk", e.toString());
            if (adCallBack != null) {
                adCallBack.onAdFail("adSdk error msg:" + e);
            }
        }

    }



    @Override
    public String getEcpm() {
        // For bidding positions each call re-reads the SDK eCPM level into the config copy before
        // returning it. The result is the double as text, for example "150.0".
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
    public RewardVideoAd getAdEntity() {
        return mRewardVideoAd;
    }

    @Override
    public AdPoscfg getAdPoscfg() {
        return adPoscfg;
    }

    @Override
    public DspTypeEnums getDspType() {
        return DspTypeEnums.baidu;
    }

    @Override
    public Date getCreateTime() {
        // The creation time is the latest loadTime, set when loading starts and again when the
        // video download succeeds.
        return new Date(loadTime);
    }
}
