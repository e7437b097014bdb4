/**
 * Stand-in for the CSJ (Pangle) ad SDK's TTRewardVideoAd: showing runs show, video complete, a
 * valid reward (transId in the bundle) and close on the main looper. Not the real SDK.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.Map;
import java.util.UUID;

/**
 * Each ad carries its own eCPM manager keyed by its slot id; showing plays nothing, and with no
 * listener set it does nothing.
 */
public class TTRewardVideoAd {
    private final MediationBaseManager manager;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    TTRewardVideoAd(String slotId) {
        manager = new MediationBaseManager(slotId);
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return TTAdNative.extraInfo(manager);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onAdShow();
            l.onVideoComplete();
            Bundle extra = new Bundle();
            // Each show sends a valid reward of type 0 with a new random transId; onRewardVerify,
            // onVideoError and onSkippedVideo are never called.
            extra.putString("transId", UUID.randomUUID().toString());
            l.onRewardArrived(true, 0, extra);
            l.onAdClose();
        });
    }
}
