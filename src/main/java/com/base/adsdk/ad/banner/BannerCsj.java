/*
 * Loads one banner express ad for the bannerid in UserReqBean and places its view in the given
 * FrameLayout. The constructor builds the AdSlot and the loader and sets up three listeners. init
 * starts the load, and the load callback keeps the first ad and calls showBannerAd, which attaches
 * the interaction and dislike listeners and replaces the container's contents. Choosing a dislike
 * option clears the container, and onDestroy releases the ad.
 */
package com.base.adsdk.ad.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.base.adsdk.ad.TTAdManagerHolder;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.List;

public class BannerCsj {

    private String TAG = "BannerCsj";

    private Activity activity;
    private FrameLayout mBannerContainer;
    private AdSlot adSlot;
    private TTAdNative adNativeLoader;
    /**
     * Stays null until a load returns a non-empty list, so showBannerAd and onDestroy do nothing
     * before then.
     */
    private TTNativeExpressAd mBannerAd;
    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    public BannerCsj(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.mBannerContainer = container;
        // The requested image size is 330 by 160, each passed through UIUtils.dp2px with this
        // activity.
        adSlot = new AdSlot.Builder()
                .setCodeId(UserReqBean.getInstance().bannerid)
                .setImageAcceptedSize(UIUtils.dp2px(activity, 330), UIUtils.dp2px(activity, 160))
                .build();
        adNativeLoader = TTAdManagerHolder.get().createAdNative(activity);
        initListeners();
    }

    private BannerCsj() {
    }

    public void init() {
        // The load is asynchronous, and the listener shows the ad itself on success, so a separate
        // showBannerAd call is not needed after loading.
        adNativeLoader.loadBannerExpressAd(adSlot, mBannerListener);
    }

    public void showBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            mBannerAd.setDislikeCallback(activity, mDislikeCallback);
            mBannerAd.uploadDislikeEvent("mediation_dislike_event");

            View bannerView = mBannerAd.getExpressAdView();
            // The container is cleared first, so showing again replaces the banner instead of
            // stacking a second view.
            if (bannerView != null && mBannerContainer != null) {
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        }
    }

    private void initListeners() {

        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "banner load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list only logs in debug mode and leaves mBannerAd as it was.
                if (ads != null && ads.size() > 0) {
                    if (UserReqBean.getInstance().isDebug) {
                        Log.d(TAG, "banner load success");
                    }
                    mBannerAd = ads.get(0);
                    showBannerAd();
                } else if (UserReqBean.getInstance().isDebug) {
                    Log.d(TAG, "banner load success, but list is null");
                }
            }
        };
        mBannerInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (UserReqBean.getInstance().isDebug) {
                    Log.d(TAG, "banner clicked");
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (UserReqBean.getInstance().isDebug) {
                    Log.d(TAG, "banner showed");
                }
                MediationBaseManager manager = mBannerAd.getMediationManager();
                if (manager != null && manager.getShowEcpm() != null) {
                    MediationAdEcpmInfo info = manager.getShowEcpm();
                    info.getEcpm();
                    info.getSdkName();
                    info.getSlotId();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {}

            @Override
            public void onRenderSuccess(View view, float width, float height) {}
        };
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // The view is removed, but the ad is not destroyed, so onDestroy is still needed.
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                }
                if (UserReqBean.getInstance().isDebug) {
                    Log.d(TAG, "banner closed");
                }
            }

            @Override
            public void onCancel() {}

            @Override
            public void onShow() {}
        };
    }

    /**
     * Call this when the host activity ends; it does nothing if no ad has loaded.
     */
    public void onDestroy() {
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * Only the view is removed. mBannerAd is kept, so showBannerAd can add the same ad's view
     * again later.
     */
    public void removeAll() {
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
        }
    }
}
