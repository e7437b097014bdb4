/*
 * Callbacks that the app passes to AdService.showAd to hear about the show, close, error and
 * reward of one rewarded video.
 */
package com.base.adsdk.ad;

public interface ListienerBack {
    public void onSuccessful(String ecpm, String sdkName, String slotId);

    public void onAdShow(String ecpm);

    public void onClose(String ecpm);

    public void onError();

    public void onRewardArrived(boolean isRewardValid, String value);
}
