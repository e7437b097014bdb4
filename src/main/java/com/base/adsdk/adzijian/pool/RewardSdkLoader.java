/*
 * Picks the SDK wrapper that matches a config's dspType and constructs it. KsRewardVideo, for
 * example, starts loading in its constructor and reports through adCallBack, so nothing is kept
 * here.
 */
package com.base.adsdk.adzijian.pool;

import com.base.adsdk.adzijian.AdCallBack;
import com.base.adsdk.adzijian.AdPoscfg;
import com.base.adsdk.adzijian.DspTypeEnums;
import com.base.adsdk.adzijian.baidu.BaiduRewardVideo;
import com.base.adsdk.adzijian.gdt.GdtRewardVideo;
import com.base.adsdk.adzijian.ks.KsRewardVideo;
import com.base.adsdk.adzijian.tt.TtRewardVideo;
import com.base.adsdk.adzijian.video.CAdVideoBase;

/**
 * 加载广告
 */
public class RewardSdkLoader {

    /**
     * 拉取激励视频广告
     *
     * @param cfg          媒体配置
     * @param adCallBack   请求回调，onAdload(),onAdFail()
     */
    public static void loadRewardVideo(AdPoscfg cfg,
                                       AdCallBack<CAdVideoBase> adCallBack) {
        // Only the ks, baidu, gdt and csj types are handled. For any other type nothing is created
        // and adCallBack is never invoked.
        DspTypeEnums sdkName = DspTypeEnums.getType(cfg.getDspType());
        if (DspTypeEnums.ks.equals(sdkName)) {
            new KsRewardVideo(cfg, adCallBack);
        } else if (DspTypeEnums.baidu.equals(sdkName)) {
            new BaiduRewardVideo(cfg, adCallBack);
        } else if (DspTypeEnums.gdt.equals(sdkName)) {
            new GdtRewardVideo(cfg, adCallBack);
        } else if (DspTypeEnums.csj.equals(sdkName)) {
            new TtRewardVideo(cfg, adCallBack);
        }
    }

}
