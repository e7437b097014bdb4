/**
 * Stand-in for the Kuaishou ad SDK's KsRewardVideoAd. showRewardVideoAd posts onVideoPlayStart,
 * onVideoPlayEnd, onRewardVerify(map) and onPageDismiss on the main looper. getECPM returns
 * {@link #ecpm}, which a run or test sets; the media extra info's llsid echoes the pos id.
 * Not the real SDK.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class KsRewardVideoAd {
    /** eCPM every ad reports; set by a run or test. */
    public static int ecpm = 0;

    private final long posId;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onRewardVerify(Map<String, Object> extraInfo);

        void onExtraRewardVerify(int extraRewardType);

        void onRewardStepVerify(int taskType, int currentTaskStatus);
    }

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The play config (the callers pass null) is not used. */
    public void showRewardVideoAd(Activity activity, Object videoPlayConfig) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            listener.onVideoPlayStart();
            listener.onVideoPlayEnd();
            listener.onRewardVerify(new HashMap<>());
            listener.onPageDismiss();
        });
    }

    public int getECPM() {
        return ecpm;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("llsid", posId);
        return map;
    }
}
