/*
 * Copies the eCPM level reported by a loaded Baidu reward video or express interstitial into that
 * entity's AdPoscfg, so bidding positions take their price from the SDK.
 */
package com.base.adsdk.adzijian.baidu;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.base.adsdk.adzijian.AdPoscfg;
import com.base.adsdk.adzijian.video.CAdBaseInf;

public class BdRspService {
    public static void setRealPrice(CAdBaseInf baseadEntity) {
        Integer ecpm = null;
        if (baseadEntity.getAdEntity() instanceof RewardVideoAd) {
            String rank = ((RewardVideoAd) baseadEntity.getAdEntity()).getECPMLevel();
            // An empty level counts as 1, so the price becomes 1.0; a non-numeric level makes
            // parseInt throw.
            if("".equals(rank))rank="1";
            ecpm = Integer.parseInt(rank);
        }
        if (baseadEntity.getAdEntity() instanceof ExpressInterstitialAd) {
            String rank = ((ExpressInterstitialAd) baseadEntity.getAdEntity()).getECPMLevel();
            if("".equals(rank))rank="1";
            ecpm = Integer.parseInt(rank);

        }

        AdPoscfg ep = baseadEntity.getAdPoscfg();
        // For any other entity type ecpm stays null and the config is left unchanged.
        if (null != ecpm) {
            ep.setEcpm(ecpm * 1.0);
        }
    }
}
