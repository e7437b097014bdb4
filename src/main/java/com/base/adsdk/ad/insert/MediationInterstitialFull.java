/*
 * Starts loading one full-screen video ad through the mediation SDK as soon as it is built. It
 * either shows the ad on arrival or, as a preload, reports its eCPM and joins
 * InterstiCache.fullList. Events go to the single ListienerBack set on it, and both a show attempt
 * before loading and a closed ad arrive as onClose(""). When the ad appears, its mediation eCPM,
 * network name and slot are sent to PointService.
 */
package com.base.adsdk.ad.insert;

import android.util.Log;

import com.base.adsdk.ad.ListienerBack;
import com.base.adsdk.ad.PointService;
import com.base.adsdk.ad.TTAdManagerHolder;
import com.base.adsdk.ad.TopActivityManager;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class MediationInterstitialFull {

    private AdSlot adslot;

    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;

    private ListienerBack  listienerBack;

    /**
     * Set to true by a failed load and never reset.
     */
    public boolean isError = false;


    /**
     * true shows the ad as soon as loading finishes; false keeps it as a preload for
     * InterstiCache.
     */
    private Boolean initShow;

    /**
     * The slot id comes from UserReqBean.insertId. Loading starts inside this constructor, so
     * setListienerBack is always called after the load request has gone out.
     */
    public MediationInterstitialFull(Boolean showAd){
        initShow = showAd;
        Log.d("adSdk", UserReqBean.getInstance().insertId + " 广告位ID ");
        adslot = new AdSlot.Builder()
                .setCodeId(UserReqBean.getInstance().insertId)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(false).setExtraObject(
                        "show_adn_load_error_detail", true).build())
                .setOrientation(1)
                .build();

        init();
    }

    public void setListienerBack(ListienerBack listienerBack) {
        this.listienerBack = listienerBack;
    }

    /**
     * initListeners must run first, because loadFullScreenVideoAd receives the listener field that
     * it fills. The loader is created for the Activity on top at this moment.
     */
    public MediationInterstitialFull init(){

        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(TopActivityManager.getInstance().getCurrentActivity());
        initListeners();
        adNative.loadFullScreenVideoAd(adslot, mFullScreenVideoListener);
        return this;
    }

    public void showInterstitialFullAd() {

        // Showing before the ad has loaded ends at once with onClose(""), so a waiting caller is
        // not left without an answer.
        if (mTTFullScreenVideoAd == null) {
            Log.d("adSdk", "请先加载广告或等待广告加载完毕后再调用show方法");
            if (listienerBack != null) {
                listienerBack.onClose("");
            }
            return;
        }

        Log.d("adSdk", "adSkd 开始展示差评广告 ");
        // The interaction listener is attached just before showing, so show and close events reach
        // listienerBack.
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);

        mTTFullScreenVideoAd.showFullScreenVideoAd(TopActivityManager.getInstance().getCurrentActivity());
    }

    private void initListeners() {
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                Log.d("adSdk", "InterstitialFull onError code = " + code + " msg = " + msg);
                // A failed load of an ad meant to show at once reaches the caller as onClose("");
                // a failed preload tells no caller. This class never calls onError.
                isError = true;
                if (listienerBack != null && initShow) {
                    listienerBack.onClose("");
                }
            }
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (UserReqBean.getInstance().isDebug) {
                    Log.d("adSdk", "InterstitialFull onFullScreenVideoLoaded");
                }
                mTTFullScreenVideoAd = ad;

                // An ad loaded for immediate display is shown here and never cached.
                if (initShow) {
                    showInterstitialFullAd();
                } else {
                    if (mTTFullScreenVideoAd != null) {
                        MediationBaseManager manager = mTTFullScreenVideoAd.getMediationManager();
                        // A preload is reported and cached only when the mediation manager has a
                        // show eCPM; otherwise the loaded ad is neither reported nor cached.
                        if (manager != null && manager.getShowEcpm() != null) {
                            MediationAdEcpmInfo showEcpm = manager.getShowEcpm();
                            String ecpm = showEcpm.getEcpm();
                            String sdkName = showEcpm.getSdkName();
                            String slotId = showEcpm.getSlotId();
                            if(listienerBack != null){
                                listienerBack.onSuccessful(ecpm,sdkName,slotId);
                            }
                            // 预加载完成后放入缓存队列
                            InterstiCache.getInstance();
                            InterstiCache.fullList.add(MediationInterstitialFull.this);
                        }
                    }
                }

            }
            @Override
            public void onFullScreenVideoCached() {
                if (UserReqBean.getInstance().isDebug) {
                    Log.d("adSdk", "InterstitialFull onFullScreenVideoCached");
                }

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                if (UserReqBean.getInstance().isDebug) {
                    Log.d("adSdk", "InterstitialFull onFullScreenVideoCached");
                }

                // The cached ad replaces the one stored by onFullScreenVideoAdLoad, so a later
                // show uses this object.
                mTTFullScreenVideoAd = ad;
            }
        };
        mFullScreenVideoAdInteractionListener =
                new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if (UserReqBean.getInstance().isDebug) {
                            Log.d("adSdk", "InterstitialFull onAdShow");
                        }
                        if (listienerBack != null) {
                            // onAdShow is reported with an empty eCPM; the real value goes only to
                            // PointService below.
                            listienerBack.onAdShow("");
                        }
                        if (mTTFullScreenVideoAd != null) {
                            MediationBaseManager manager = mTTFullScreenVideoAd.getMediationManager();
                            // Nothing is tracked when the mediation manager or its show eCPM is
                            // missing.
                            if (manager != null && manager.getShowEcpm() != null) {
                                MediationAdEcpmInfo showEcpm = manager.getShowEcpm();
                                String ecpm = showEcpm.getEcpm();
                                String sdkName = showEcpm.getSdkName();
                                String slotId = showEcpm.getSlotId();
                                if (UserReqBean.getInstance().isDebug) {
                                    Log.e("ECPM",ecpm);
                                }
                                PointService.sendTrack(UserReqBean.getInstance().channel,slotId,sdkName,ecpm,"",UserReqBean.getInstance().product,"", 2);
                            }
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                        // A closed ad is reported as onClose(""), the same call that load failures
                        // and early show attempts produce, so callers cannot tell these cases
                        // apart.
                        if (listienerBack != null) {
                            listienerBack.onClose("");
                        }
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                };
    }

    public void  onDestroy(){
        // Releases only the mediation manager; mTTFullScreenVideoAd stays set.
        if (mTTFullScreenVideoAd != null && mTTFullScreenVideoAd.getMediationManager() != null) {
            mTTFullScreenVideoAd.getMediationManager().destroy();
        }
    }

}
