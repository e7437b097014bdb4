/*
 * Reports ad lifecycle events to analytics as "AdData" events built by MidHitProperty. Each hit
 * method computes minus as the milliseconds since the time stored by setLoadTime. It then takes
 * one client timestamp, signs it with getSign, and attaches ad details, root state and USB
 * debugging state before sending asynchronously. setLoadTime must be called before any hit method,
 * because unboxing a null loadTime throws NullPointerException.
 */
package com.base.adsdk.ad.sc;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.base.adsdk.ad.AdService;
import com.base.adsdk.ad.CheckPermissionUtils;
import com.base.adsdk.ad.vad.VPNDetector;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

public class MidHitService {
    /**
     * Lazily created singleton, built with a double check under a lock on AdService.class.
     */
    private static MidHitService midHitService;

    /**
     * Subtracted from System.currentTimeMillis, so it is expected in epoch milliseconds.
     */
    private Long loadTime;

    public static MidHitService getInstance() {
        if (midHitService == null) {
            synchronized (AdService.class) {
                if (midHitService == null) {
                    midHitService = new MidHitService();
                }
            }
        }
        return midHitService;
    }

    private String getSaltedTime(Long time) {
        return "SIGN_SALT_PLACEHOLDER@" + time;
    }

    /**
     * The signature covers time + ecpm + salted time. Example: time 1000 and ecpm "12.5" hash
     * "100012.5" followed by getSaltedTime(1000). The receiver needs extend2 to carry this same time.
     */
    private String getSign(Long time, String ecpm, String saltedTime) {
        return MD5Utils.getMd5Sum(time + ecpm + saltedTime);
    }

    public void setLoadTime(Long loadTime) {
        this.loadTime = loadTime;
    }

    /**
     * adEcpmInfo and bundle must both be non-null here, unlike hitVideoClose, which accepts a null
     * bundle. transId is cast from the bundle, and a non-String value throws ClassCastException.
     * With loadTime 1000 and a current time of 4500, minus is 3500.
     */
    public void hitTTReward(String action, MediationAdEcpmInfo adEcpmInfo, Bundle bundle, Integer errCode, String errCodeMsg) {
        long minus = System.currentTimeMillis() - loadTime;
        String ecpm = adEcpmInfo.getEcpm();
        String transId = (String) bundle.get("transId");
        // A single reading is reused, because a second currentTimeMillis call for extend2 could
        // differ from the signed value.
        Long timestampClient = System.currentTimeMillis();
        String saltedTime = getSaltedTime(timestampClient);

        String sign = getSign(timestampClient, ecpm, saltedTime);
        // extend7 holds the VPN state, page_name the root check result, and extend3 is "usb" plus
        // the ADB flag, such as "usbtrue". errCode goes through the Object overload, so a null
        // code leaves extend8 out.
        MidHitProperty.hit("AdData")
                .put("ad_action", action)
                .put("pos_id", adEcpmInfo.getRequestId())
                .put("ad_id", adEcpmInfo.getSlotId())
                .put("ad_type", adEcpmInfo.getRitType())
                .put("element_uri", transId)
                .put("extend1", ecpm)
                .put("extend2", timestampClient)
                .put("extend8", errCode)
                .put("extend4", errCodeMsg)
                .put("extend5", JSON.toJSONString(adEcpmInfo))
                .put("extend6", sign)
                .put("extend7", VPNDetector.isVpnActive())
                .put("page_name", CheckPermissionUtils.isRootSafe(AdService.getInstance().application))
                .put("extend3", "usb" + AdSdkUtils.usbStatus())

                .put("minus", minus)
                .send();
    }


    /**
     * Sends the same fields as hitTTReward except the error code, the message and the VPN state. A
     * null bundle leaves element_uri as an empty string.
     */
    public void hitVideoClose(String action, MediationAdEcpmInfo adEcpmInfo, Bundle bundle) {
        long minus = System.currentTimeMillis() - loadTime;
        String ecpm = adEcpmInfo.getEcpm();
        String transId = "";
        if (bundle != null) {
            transId = (String) bundle.get("transId");
        }
        Long timestampClient = System.currentTimeMillis();
        String saltedTime = getSaltedTime(timestampClient);

        String sign = getSign(timestampClient, ecpm, saltedTime);
        MidHitProperty.hit("AdData")
                .put("ad_action", action)
                .put("pos_id", adEcpmInfo.getRequestId())
                .put("ad_id", adEcpmInfo.getSlotId())
                .put("ad_type", adEcpmInfo.getRitType())
                .put("element_uri", transId)
                .put("extend1", ecpm)
                .put("extend2", timestampClient)
                .put("extend5", JSON.toJSONString(adEcpmInfo))
                .put("extend6", sign)
                .put("page_name", CheckPermissionUtils.isRootSafe(AdService.getInstance().application))
                .put("extend3", "usb" + AdSdkUtils.usbStatus())
                .put("minus", minus)
                .send();
    }

    /**
     * Signs action in place of ecpm: time 1000 and action "show" hash "1000show" followed by the
     * salted time. No ecpm or ad identifiers are attached.
     */
    public void hitInfo(String action, Integer errCode, String errCodeMsg) {
        long minus = System.currentTimeMillis() - loadTime;
        Long timestampClient = System.currentTimeMillis();
        String saltedTime = getSaltedTime(timestampClient);
        String sign = getSign(timestampClient, action, saltedTime);

        MidHitProperty.hit("AdData")
                .put("ad_action", action)
                .put("extend2", timestampClient)
                .put("extend8", errCode)
                .put("extend4", errCodeMsg)
                .put("extend6", sign)
                .put("page_name", CheckPermissionUtils.isRootSafe(AdService.getInstance().application))
                .put("extend3", "usb" + AdSdkUtils.usbStatus())
                .put("minus", minus)
                .send();

    }
}
