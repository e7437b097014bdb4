/**
 * Stand-in for the CSJ (Pangle) ad SDK's TTNativeExpressAd (a banner): its view is a plain View.
 * The interaction listener is kept but never called (nothing is rendered). A test closes the ad
 * with showDislikeDialog(), which answers the stored dislike callback. Not the real SDK.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.Map;

public class TTNativeExpressAd {
    private final Context context;
    private final MediationBaseManager manager;
    private View view;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, String slotId) {
        this.context = context;
        manager = new MediationBaseManager(slotId);
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return TTAdNative.extraInfo(manager);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /** Stand-in only: the user picks the first dislike reason. */
    public void showDislikeDialog() {
        if (dislikeCallback != null) dislikeCallback.onSelected(0, "stand-in", false);
    }

    public void uploadDislikeEvent(String event) {
    }

    /** A plain View, made on first call with the loader's context. */
    public View getExpressAdView() {
        if (view == null) view = new View(context);
        return view;
    }

    public void destroy() {
    }
}
