/*
 * Base for video ads built on CAdBaseInf. It stores the network's ad object, load time, ecpm text
 * and a RewardVideoListener, and it offers reporting helpers for subclasses to call at playback
 * events. showAd, ecpm, request id, AdPoscfg and the ad entity are left to subclasses. The show
 * reports go to PointService, clicks go to MidHitService, and close, completion, error and reward
 * events go out as AdData events through MidHitProperty. The AdData helpers call
 * getAdPoscfg().getPosid(), so a subclass must return a non-null AdPoscfg before reporting.
 */
package com.base.adsdk.adzijian.video;

import android.app.Activity;

import com.base.adsdk.ad.ListienerBack;
import com.base.adsdk.ad.PointService;
import com.base.adsdk.ad.sc.MidHitProperty;
import com.base.adsdk.ad.sc.MidHitService;
import com.base.adsdk.adzijian.AdPoscfg;

public abstract class CAdVideoBase<T> implements CAdBaseInf<T> {
    protected T adEntity;

    protected Long loadTime;

    protected boolean isAct = false;
    protected String ecpm;

    protected RewardVideoListener rewardVideoListener;

    /**
     * Both show reports send the reason and request id joined by "@" as one value; only the action
     * name differs, showAd here and onAdShow below.
     */
    public void hitShow(String showReason, String requestId) {
        PointService.reportAction("showAd", showReason + "@" + requestId);
    }

    public void hitAdShow(String showReason, String requestId) {
        PointService.reportAction("onAdShow", showReason + "@" + requestId);
    }

    public void hitAdVideoBarClick(String requestId) {
        // Records one appClick hit against the request id.
        MidHitService.getInstance().hitInfo("appClick", 1, requestId);
    }

    public void hitAdClose(String price,String requestId) {
        // The four AdData reports share one shape. Only ad_action differs: request id in
        // element_uri, price in extend1 and the usb status in extend3.
        MidHitProperty.hit("AdData").put("ad_action", "adClose").put("pos_id",this.getAdPoscfg().getPosid()).put("element_uri",requestId).put("extend1",price).put("extend3","usb"+com.base.adsdk.ad.sc.AdSdkUtils.usbStatus()).send();
    }

    public void hitVideoComplete(String price,String requestId) {
        // extend3 is the text "usb" followed by whatever
        // com.base.adsdk.ad.sc.AdSdkUtils.usbStatus() returns, a different class from this
        // package's AdSdkUtils.
        MidHitProperty.hit("AdData").put("ad_action", "onVideoComplete").put("pos_id",this.getAdPoscfg().getPosid()).put("element_uri",requestId).put("extend1",price).put("extend3","usb"+com.base.adsdk.ad.sc.AdSdkUtils.usbStatus()).send();
    }

    public void hitVideoError(String price,String requestId) {
        MidHitProperty.hit("AdData").put("ad_action", "onVideoError").put("pos_id",this.getAdPoscfg().getPosid()).put("element_uri",requestId).put("extend1",price).put("extend3","usb"+com.base.adsdk.ad.sc.AdSdkUtils.usbStatus()).send();
    }

    public void hitRewardArrived(String price,String requestId) {
        MidHitProperty.hit("AdData").put("ad_action", "onRewardArrived").put("pos_id",this.getAdPoscfg().getPosid()).put("element_uri",requestId).put("extend1",price).put("extend3","usb"+com.base.adsdk.ad.sc.AdSdkUtils.usbStatus()).send();
    }

    public RewardVideoListener getRewardVideoListener() {
        // Null until setRewardVideoListener has been called.
        return rewardVideoListener;
    }

    public Long getLoadTime() {
        // Null until setLoadTime is called, so callers that unbox it must check first.
        return loadTime;
    }

    public void setLoadTime(Long loadTime) {
        this.loadTime = loadTime;
    }

    public void setRewardVideoListener(RewardVideoListener rewardVideoListener) {
        this.rewardVideoListener = rewardVideoListener;
    }

    public abstract void showAd(Activity activity, ListienerBack listenerBack, boolean rewardBack);

    public abstract String getEcpm();

    public abstract String getRequestId();

    public abstract AdPoscfg getAdPoscfg();

    public abstract T getAdEntity();
}
