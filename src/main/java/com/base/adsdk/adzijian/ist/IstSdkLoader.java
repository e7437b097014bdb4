/*
 * Turns one ad position config into a load request on the matching ad network. It does this by
 * constructing that network's interstitial wrapper, whose constructor starts loading and later
 * reports to the callback.
 */
package com.base.adsdk.adzijian.ist;

import com.base.adsdk.adzijian.AdCallBack;
import com.base.adsdk.adzijian.AdPoscfg;
import com.base.adsdk.adzijian.DspTypeEnums;
import com.base.adsdk.adzijian.baidu.CAdDataBaiduInsert;
import com.base.adsdk.adzijian.gdt.CAdDataGdtInsert;
import com.base.adsdk.adzijian.ks.CAdDataKsInsert;
import com.base.adsdk.adzijian.tt.CAdDataTTInsert;
import com.base.adsdk.adzijian.video.CAdVideoBase;

public class IstSdkLoader {
    /**
     * Only ks, baidu, gdt and csj are handled. Any other DSP type creates nothing and never calls
     * the callback, so the AdIstThread batch holding that config never reaches onFinish.
     */
    public static void loadIstVideo(AdPoscfg adPosCfgItem, AdCallBack<CAdVideoBase> callBack) {
        DspTypeEnums dspTypeEnums = DspTypeEnums.getType(adPosCfgItem.getDspType());

        if (DspTypeEnums.ks.equals(dspTypeEnums)) {
            new CAdDataKsInsert(adPosCfgItem,callBack);
        } else if (DspTypeEnums.baidu.equals(dspTypeEnums)) {
            new CAdDataBaiduInsert(adPosCfgItem,callBack);
        } else if (DspTypeEnums.gdt.equals(dspTypeEnums)) {
            new CAdDataGdtInsert(adPosCfgItem,callBack);
        }else if(DspTypeEnums.csj.equals(dspTypeEnums)){
            new CAdDataTTInsert(adPosCfgItem,callBack);
        }
    }
}
