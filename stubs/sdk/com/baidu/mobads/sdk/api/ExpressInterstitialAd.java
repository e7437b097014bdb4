/**
 * Stand-in for the Baidu ad SDK's ExpressInterstitialAd. load fails through onAdFailed when the ad
 * place id is empty, else answers onADLoaded then onAdCacheSuccess (ready from then on). show posts
 * onADExposed and onAdClose on the main looper. getECPMLevel returns {@link #ecpmLevel}, which a run
 * or test sets; request_id echoes the ad place id. Not the real SDK.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ExpressInterstitialAd {
    /** eCPM level every ad reports; set by a run or test. */
    public static String ecpmLevel = "0";

    private final String adPlaceId;
    private ExpressInterstitialListener listener;
    private boolean ready;

    /** Download window / privacy page events; never raised here. */
    public interface InterAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPrivacyClick();

        void onADPermissionShow();

        void onADPrivacyClose();

        void onADPermissionClose();
    }

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setDownloadListener(InterAdDownloadWindowListener downloadListener) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (TextUtils.isEmpty(adPlaceId)) {
            listener.onAdFailed(1040001, "empty adPlaceId");
            return;
        }
        ready = true;
        listener.onADLoaded();
        listener.onAdCacheSuccess();
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onADExposed();
            listener.onAdClose();
        });
    }

    public Object getAdDataForKey(String key) {
        return "request_id".equals(key) ? adPlaceId : null;
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }
}
