/*
 * Reads the bidding price from a loaded GDT ad object and writes it into that ad's AdPoscfg, so
 * the GDT wrappers' getEcpm can return the SDK price.
 */
package com.base.adsdk.adzijian.gdt;

import com.base.adsdk.adzijian.video.CAdBaseInf;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class GDTRspService {

    public static void setRealPrice(CAdBaseInf tmpAdBase){
        // Stays null when the entity is neither SDK type or is null, and then the stored eCPM is
        // left unchanged.
        Integer price=null;
        if(tmpAdBase.getAdEntity() instanceof RewardVideoAD) {
            price = ((RewardVideoAD)tmpAdBase.getAdEntity()).getECPM();
        }else  if(tmpAdBase.getAdEntity() instanceof UnifiedInterstitialAD) {
            price = ((UnifiedInterstitialAD)tmpAdBase.getAdEntity()).getECPM();
        }
        if(price!=null) {
            tmpAdBase.getAdPoscfg().setEcpm(price*1.0);
        }
    }


}
