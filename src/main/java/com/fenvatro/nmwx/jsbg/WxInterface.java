package com.fenvatro.nmwx.jsbg;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.base.adsdk.api.ConfigDBean;
import com.base.adsdk.api.bean.UserReqBean;
import com.base.adsdk.api.rsa.RsaClientUtil;
import com.fenvatro.nmwx.R;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opens WeChat customer service chats.
 */
public class WxInterface {

    private static final String TAG = "WxInterface";

    /**
     * Opens the chat at {@code url}; the corp id is {@code encryptedCustomerId} decrypted by the
     * protocol's RsaClientUtil. When that gives nothing, a toast and nothing is sent.
     */
    public static void openWeChatCustomerService(Activity activity, String encryptedCustomerId, String url) {
        String corpId = "";
        try {
            corpId = RsaClientUtil.decrpyReq(encryptedCustomerId);
        } catch (Exception e) {
            Log.e(TAG, "decrypt customer id", e);
        }
        if (corpId == null || corpId.isEmpty()) {
            toast(activity, R.string.wx_kf_open_failed);
            return;
        }
        sendCustomerServiceReq(activity, corpId, url);
    }

    /**
     * Opens the chat at the ad config's wxUrl. The config carries no corp id, so the request holds
     * the url only. Without a config or wxUrl, a toast and nothing is sent.
     */
    public static void openWxKfu(Activity activity) {
        ConfigDBean.DataBean.AdCfgRspBean cfg = UserReqBean.getInstance().adCfgRspBean;
        String url = cfg != null ? cfg.getWxUrl() : null;
        if (url == null || url.isEmpty()) {
            toast(activity, R.string.wx_kf_open_failed);
            return;
        }
        sendCustomerServiceReq(activity, null, url);
    }

    private static void sendCustomerServiceReq(Activity activity, String corpId, String url) {
        String appId = UserReqBean.getInstance().wchatAppId;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = corpId;
        req.url = url;
        boolean sent = api.sendReq(req);
        Log.d(TAG, "open customer service sendReq: " + sent);
    }

    private static void toast(Activity activity, int resId) {
        activity.runOnUiThread(() -> Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show());
    }
}
