/*
 * Copies the price the ad SDK reports for a loaded rewarded or full-screen video ad into that ad's
 * AdPoscfg ecpm.
 */
package com.base.adsdk.adzijian.tt;

import com.base.adsdk.adzijian.video.CAdBaseInf;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Map;

public class TTRspService {


    /**
     * [GroMore开发]：在展示前，通过getMediaExtraInfo获取渠道广告返回的价格，并设置实际收益
     */
    public static void setRealPrice(CAdBaseInf ad){
         Map<String, Object> ext=null;
        // Any other entity type, or a null entity, leaves ext null and the ecpm unchanged.
        if(ad.getAdEntity() instanceof TTRewardVideoAd)
            ext=((TTRewardVideoAd)ad.getAdEntity()).getMediaExtraInfo();
        else if(ad.getAdEntity() instanceof TTFullScreenVideoAd)
            ext=((TTFullScreenVideoAd)ad.getAdEntity()).getMediaExtraInfo();

        if(ext!=null&&ext.get("price")!=null){ //上传了价格
            // The cast requires the price entry to be an Integer; e.g. 1234 is stored as ecpm
            // 1234.0.
            int price= (Integer)ext.get("price"); //单位分
            Double f= Double.valueOf(1.0*price);
            Float fe= f.floatValue();
            ad.getAdPoscfg().setEcpm(Double.valueOf(fe));
        }

    }
}
