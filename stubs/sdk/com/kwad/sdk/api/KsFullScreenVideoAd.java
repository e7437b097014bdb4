/**
 * Stand-in for the Kuaishou ad SDK's KsFullScreenVideoAd. Enabled until shown;
 * showFullScreenVideoAd posts onVideoPlayStart, onVideoPlayEnd and onPageDismiss on the main
 * looper. getECPM returns {@link #ecpm}, which a run or test sets; the media extra info's llsid
 * echoes the pos id. Not the real SDK.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class KsFullScreenVideoAd {
    /** eCPM every ad reports; set by a run or test. */
    public static int ecpm = 0;

    private final long posId;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The play config (the callers pass null) is not used. */
    public void showFullScreenVideoAd(Activity activity, Object videoPlayConfig) {
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            listener.onVideoPlayStart();
            listener.onVideoPlayEnd();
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
