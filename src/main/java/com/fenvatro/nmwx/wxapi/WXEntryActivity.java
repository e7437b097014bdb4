/*
 * Passes WeChat's result intents to the SDK and hands a login outcome to the page's script.
 * onCreate, and onNewIntent when the activity is reused, give the intent to IWXAPI.handleIntent,
 * which calls back into onReq or onResp. onResp builds a JSON payload and callPage posts it to
 * MainActivity's shared webView through MainActivity.mHandler. Once the intent is rejected or a
 * callback runs, the activity finishes.
 */
package com.fenvatro.nmwx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.base.adsdk.api.bean.UserReqBean;
import com.fenvatro.nmwx.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback activity. A login's answer reaches the page as
 * {@code wxLoginCallback(json)}, json being {@code {"status":"success","code":...}} or
 * {@code {"status":"error","errCode":...,"errStr":...}}; then the activity finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    /** Name of the page's login callback. */
    private static final String LOGIN_CALLBACK = "wxLoginCallback";

    /** Invite code; MainActivity's getyaoqingCode fills it from the clipboard when unset. */
    public static String yaoqingCode;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This uses the same UserReqBean app id as WeChat.wxLogin, so the answer is read under the
        // id the request was sent with.
        api = WXAPIFactory.createWXAPI(this, UserReqBean.getInstance().wchatAppId);
        // handleIntent returns false when the intent is not one the SDK can read, and finishing
        // then keeps an empty screen from staying open.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are not served here; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp type=" + resp.getType() + ", errCode=" + resp.errCode);
        // Only login answers reach the page; any other response type is logged and the activity
        // finishes.
        if (resp instanceof SendAuth.Resp) {
            JSONObject payload = new JSONObject();
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                payload.put("status", "success");
                payload.put("code", ((SendAuth.Resp) resp).code);
            } else {
                payload.put("status", "error");
                payload.put("errCode", resp.errCode);
                payload.put("errStr", resp.errStr);
            }
            callPage(LOGIN_CALLBACK, payload.toJSONString());
        }
        finish();
    }

    /** Calls {@code callback(json)} in the page, if the page defines it. */
    private static void callPage(final String callback, String json) {
        // JSONObject.quote turns the payload into a JS string literal, so
        // {"status":"success","code":"abc"} arrives as the string
        // "{\"status\":\"success\",\"code\":\"abc\"}" for the page to parse. The typeof test keeps
        // a page without the function from throwing.
        final String js = "javascript:if(typeof " + callback + "==='function'){"
                + callback + "(" + org.json.JSONObject.quote(json) + ");}";
        // The WebView is only driven from the main thread, and webView is read inside the posted
        // task because it may be cleared before the task runs.
        MainActivity.mHandler.post(() -> {
            if (MainActivity.webView == null) {
                Log.w(TAG, "no webView for " + callback);
                return;
            }
            MainActivity.webView.evaluateJavascript(js, null);
        });
    }
}
