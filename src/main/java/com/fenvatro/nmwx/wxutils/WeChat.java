/*
 * Starts a WeChat login through one shared instance; the answer later reaches WXEntryActivity,
 * which is registered under the same app id.
 */
package com.fenvatro.nmwx.wxutils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.base.adsdk.api.bean.UserReqBean;
import com.fenvatro.nmwx.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login; the answer comes back through WXEntryActivity.
 */
public class WeChat {

    /**
     * Created lazily on the first getInstance call, which is synchronized so concurrent callers
     * share one object.
     */
    private static WeChat instance;

    public static synchronized WeChat getInstance() {
        if (instance == null) {
            instance = new WeChat();
        }
        return instance;
    }

    private WeChat() {
    }

    /** Sends a SendAuth.Req (scope snsapi_userinfo) with the configured WeChat app id. */
    public void wxLogin(Activity activity) {
        String appId = UserReqBean.getInstance().wchatAppId;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        if (!api.isWXAppInstalled()) {
            // runOnUiThread lets a caller on any thread show the toast; the login then stops
            // without a request.
            activity.runOnUiThread(() ->
                    Toast.makeText(activity, R.string.wx_not_installed, Toast.LENGTH_SHORT).show());
            return;
        }
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "nmwx_wx_login";
        // The return value only says whether the request was handed over, and it is only logged.
        boolean sent = api.sendReq(req);
        Log.d("WeChat", "wxLogin sendReq: " + sent);
    }
}
