/*
 * Copies a WxPayReq into the SDK's PayReq and hands it to WeChat; no result is returned to the
 * caller.
 */
package com.fenvatro.nmwx.wxapi;

import android.app.Activity;
import android.util.Log;

import com.base.adsdk.rsp.WxPayReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts a WeChat payment from the fields the page sends.
 */
public class WxPayService {

    public static void sendWxPay(WxPayReq wxPayReq, Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxPayReq.appid);
        // Registers with the order's own appid, not the configured login app id, so both must be
        // the one WeChat knows.
        api.registerApp(wxPayReq.appid);
        PayReq req = new PayReq();
        req.appId = wxPayReq.appid;
        req.partnerId = wxPayReq.partnerid;
        req.prepayId = wxPayReq.prepayid;
        req.packageValue = wxPayReq.packageValue;
        req.nonceStr = wxPayReq.noncestr;
        req.timeStamp = wxPayReq.timestamp;
        req.sign = wxPayReq.sign;
        // A false return is only logged; the page gets no error from here.
        boolean sent = api.sendReq(req);
        Log.d("WxPayService", "sendReq: " + sent);
    }
}
