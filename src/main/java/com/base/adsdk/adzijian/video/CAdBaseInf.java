/*
 * Common view of a loaded ad from any network. T is the network's own ad object. The other members
 * expose its AdPoscfg, ecpm as text, creation time, source network and request id, and showAd
 * displays it.
 */
package com.base.adsdk.adzijian.video;

import android.app.Activity;

import com.base.adsdk.ad.ListienerBack;
import com.base.adsdk.adzijian.AdPoscfg;
import com.base.adsdk.adzijian.DspTypeEnums;

import java.util.Date;

public interface CAdBaseInf<T> {

    T getAdEntity();

    AdPoscfg getAdPoscfg();

    /**
     * Kept as text; AdSdkUtils parses it as a double or treats null as 0.
     */
    String getEcpm();

    Date getCreateTime();

    DspTypeEnums getDspType();

    String getRequestId();

    void showAd(Activity activity, ListienerBack listenerBack, boolean rewardBack);

}
