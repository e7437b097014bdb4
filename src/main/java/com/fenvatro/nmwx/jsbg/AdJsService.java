package com.fenvatro.nmwx.jsbg;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.base.adsdk.ad.ListienerBack;
import com.base.adsdk.adzijian.AdCacheManager;
import com.base.adsdk.api.bean.UserReqBean;
import com.fenvatro.nmwx.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reward video for the page.
 * <p>
 * Every event reaches the page as {@code onRewardVideoEvent(json)}, where {@code json} is a JSON
 * string: {@code {"event":"show"|"reward"|"close"|"error","ecpm":"..."}}; a reward also carries
 * {@code "isRewardValid"}, an error may carry {@code "message"}.
 */
public class AdJsService {

    private static final String TAG = "AdJsService";
    /** Page function that receives every reward-video event. */
    private static final String JS_CALLBACK = "onRewardVideoEvent";

    /**
     * Shows a reward video once the ad config has arrived; a non-empty adSpaceId becomes the
     * reward slot first.
     */
    public static void showRewardVideo(Activity activity, boolean isAudit, String adSpaceId) {
        if (!MainActivity.sAdInsertConfigReady) {
            notifyPage(activity, "error", "", null, "ad config not ready");
            return;
        }
        if (adSpaceId != null && !adSpaceId.isEmpty()) {
            UserReqBean userReqBean = UserReqBean.getInstance();
            userReqBean.rewardId = adSpaceId;
            userReqBean.updReqBean();
        }
        ListienerBack listener = new ListienerBack() {
            @Override
            public void onSuccessful(String ecpm, String sdkName, String slotId) {
                Log.d(TAG, "onSuccessful " + ecpm + " " + sdkName);
            }

            @Override
            public void onAdShow(String ecpm) {
                notifyPage(activity, "show", ecpm, null, null);
            }

            @Override
            public void onClose(String ecpm) {
                notifyPage(activity, "close", ecpm, null, null);
            }

            @Override
            public void onError() {
                notifyPage(activity, "error", "", null, null);
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, String value) {
                notifyPage(activity, "reward", value, isRewardValid, null);
            }
        };
        activity.runOnUiThread(() -> AdCacheManager.getInstance().showAd(activity, listener, isAudit));
    }

    /** Calls {@link #JS_CALLBACK} on the UI thread with the event as a JSON string. */
    private static void notifyPage(Activity activity, String event, String ecpm, Boolean isRewardValid, String message) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("event", event);
            payload.put("ecpm", ecpm == null ? "" : ecpm);
            if (isRewardValid != null) {
                payload.put("isRewardValid", isRewardValid.booleanValue());
            }
            if (message != null) {
                payload.put("message", message);
            }
        } catch (JSONException e) {
            Log.e(TAG, "payload", e);
        }
        final String js = "if(typeof " + JS_CALLBACK + "==='function'){"
                + JS_CALLBACK + "(" + JSONObject.quote(payload.toString()) + ");}";
        activity.runOnUiThread(() -> {
            WebView webView = MainActivity.webView;
            if (webView != null) {
                webView.evaluateJavascript(js, null);
            }
        });
    }
}
