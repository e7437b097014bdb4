/**
 * Stand-in for the GDT (Tencent) ad SDK's UnifiedInterstitialAD. loadFullScreenAD fails through
 * onNoAD for an empty pos id, else delivers one ad (onADReceive, onVideoCached); isValid until shown. showFullScreenAD posts onADOpened,
 * onADExposure, the media listener's onVideoComplete and onADClosed on the main looper. getECPM
 * returns {@link #ecpm}, which a run or test sets; the extra info's request_id echoes the pos id.
 * Not the real SDK.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class UnifiedInterstitialAD {
    /** eCPM every ad reports; set by a run or test. */
    public static int ecpm = 0;

    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean shown;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadFullScreenAD() {
        if (posId == null || posId.isEmpty()) {
            listener.onNoAD(new AdError(5004, "empty pos id"));
            return;
        }
        listener.onADReceive();
        listener.onVideoCached();
    }

    public boolean isValid() {
        return !shown;
    }

    public void showFullScreenAD(Activity activity) {
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            if (mediaListener != null) {
                mediaListener.onVideoComplete();
            }
            listener.onADClosed();
        });
    }

    public int getECPM() {
        return ecpm;
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("request_id", posId);
        return map;
    }
}
