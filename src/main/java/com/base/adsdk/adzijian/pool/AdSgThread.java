/*
 * Issues one reward video load per config and counts the answers, treating success and failure
 * alike. When the count reaches the list size, it calls adLoadInf.onFinish. Loaded ads are
 * appended to AdCacheManager.adList as they arrive. Counting locks on the AdSgThread class, which
 * all instances share.
 */
package com.base.adsdk.adzijian.pool;

import android.app.Activity;

import com.base.adsdk.adzijian.AdCacheManager;
import com.base.adsdk.adzijian.AdCallBack;
import com.base.adsdk.adzijian.AdPoscfg;
import com.base.adsdk.adzijian.Log;
import com.base.adsdk.adzijian.video.CAdVideoBase;
import com.base.adsdk.adzijian.video.RewardVideoListener;

import java.util.List;

public class AdSgThread {

    private RewardVideoListener rewardVideoListener;
    private List<AdPoscfg> adPoscfg;
    private Activity activity;
    private volatile int counts = 0;

    private AdLoadInf adLoadInf;
    private long loadTime;

    public AdSgThread(AdLoadInf adLoadInf, List<AdPoscfg> curList) {
        this.adLoadInf = adLoadInf;
        this.adPoscfg = curList;
    }

    /**
     * Loads are started in list order on the caller's thread. With an empty list, no request is
     * made, so onFinish never fires.
     */
    public synchronized void start() {
        loadTime = System.currentTimeMillis();
        for (int i = 0; i < adPoscfg.size(); i++) {
            load(adPoscfg.get(i));
        }
    }

    /**
     * 真正的加载
     */
    private void load(AdPoscfg cfg) {
        // A config whose dspType RewardSdkLoader does not recognise never calls back, so that
        // request never counts toward onFinish.
        RewardSdkLoader.loadRewardVideo(cfg, new AdCallBack<CAdVideoBase>() {
            @Override
            public void onAdLoad(CAdVideoBase o) {
                AdCacheManager.adList.add(o);
                synchronized (AdSgThread.class) {
                    countAnswer();
                }
            }

            @Override
            public void onAdFail(String s) {
                synchronized (AdSgThread.class) {
                    Log.d("adSdk video cacheLoader **** fail:"+s);
                    countAnswer();
                }
            }
        });
    }

    /**
     * Example: with three configs, two loads and one failure bring counts to 3, and onFinish(3) is
     * called.
     */
    private void countAnswer() {
        counts++;
        if (counts >= adPoscfg.size()) {
            if (adLoadInf != null) {
                Log.d("adSdk", "激励视频缓存拉取 返回次数:" + counts + "    allCount:" + adPoscfg.size()+" cost "+(System.currentTimeMillis()-loadTime));
                if (counts >= adPoscfg.size()) {
                    adLoadInf.onFinish(adPoscfg.size());
                }

            }
        }
    }
}
