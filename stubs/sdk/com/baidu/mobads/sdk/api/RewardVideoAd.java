/**
 * Stand-in for the Baidu ad SDK's RewardVideoAd. load fails through onAdFailed when the ad place
 * id is empty, else answers onAdLoaded then onVideoDownloadSuccess (ready from then on). show posts
 * onAdShow, playCompletion, onRewardVerify(true) and onAdClose on the main looper. getECPMLevel
 * returns {@link #ecpmLevel}, which a run or test sets; request_id echoes the ad place id.
 * Not the real SDK.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardVideoAd {
    /** eCPM level every ad reports; set by a run or test. */
    public static String ecpmLevel = "0";

    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean ready;

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdLoaded();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewardVerify);
    }

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        if (TextUtils.isEmpty(adPlaceId)) {
            listener.onAdFailed("empty adPlaceId");
            return;
        }
        ready = true;
        listener.onAdLoaded();
        listener.onVideoDownloadSuccess();
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            listener.playCompletion();
            listener.onRewardVerify(true);
            listener.onAdClose(1f);
        });
    }

    public Object getAdDataForKey(String key) {
        return "request_id".equals(key) ? adPlaceId : null;
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }
}
