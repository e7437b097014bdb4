package com.base.adsdk.rsp;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The WeChat pay order the page sends (parsed with fastjson); WxPayService copies it into the
 * SDK's PayReq.
 */
public class WxPayReq {
    public String appid;
    public String partnerid;
    public String prepayid;
    /** JSON key "package" (a Java keyword), e.g. "Sign=WXPay". */
    @JSONField(name = "package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
