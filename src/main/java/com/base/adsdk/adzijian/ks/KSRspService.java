/*
 * Copies the winning price reported by the Kuaishou SDK into an ad's config eCPM, rounded by
 * DoubleUtils.getDoubleByTwo. Only reward-video and full-screen-video entities are read. Any other
 * entity, including null (instanceof is false for null), leaves the eCPM unchanged.
 */
package com.base.adsdk.adzijian.ks;

import com.base.adsdk.adzijian.util.DoubleUtils;
import com.base.adsdk.adzijian.video.CAdBaseInf;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;

public class KSRspService {
    public static  void setRealPrice(CAdBaseInf baseInf){
        Object adEntity=baseInf.getAdEntity();
        Integer price=null;
        if (adEntity instanceof KsRewardVideoAd) {
            price= ((KsRewardVideoAd)adEntity).getECPM();
        }else if(adEntity instanceof KsFullScreenVideoAd){
            price= ((KsFullScreenVideoAd)adEntity).getECPM();
        }
        if(price!=null){
            Double ecpm=price*1D;
            ecpm= DoubleUtils.getDoubleByTwo(ecpm);
            baseInf.getAdPoscfg().setEcpm(ecpm);
        }
    }
}
