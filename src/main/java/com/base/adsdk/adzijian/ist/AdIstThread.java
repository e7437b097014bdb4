/*
 * Loads one batch of interstitial ad configs in parallel and tells an AdLoadInf once every config
 * has answered. start() fires one SDK load per config; each success stores the ad in
 * InsertCacheManager.adList, and each success or failure counts as one answer. When the answers
 * reach the batch size, onFinish gets the batch size.
 */
package com.base.adsdk.adzijian.ist;

import android.app.Activity;

import com.base.adsdk.adzijian.AdCallBack;
import com.base.adsdk.adzijian.AdPoscfg;
import com.base.adsdk.adzijian.Log;
import com.base.adsdk.adzijian.pool.AdLoadInf;
import com.base.adsdk.adzijian.video.CAdVideoBase;
import com.base.adsdk.adzijian.video.RewardVideoListener;

import java.util.List;

public class AdIstThread {
    /**
     * Answers received so far. It only changes inside countAnswer, under the class-wide lock.
     */
    private volatile int counts = 0;
    private List<AdPoscfg> adPoscfg;
    private AdLoadInf adLoadInf;
    private long loadTime;
    private Activity activity;
    private RewardVideoListener rewardVideoListener;

    public AdIstThread(AdLoadInf adLoadInf, List<AdPoscfg> adPoscfg) {
        this.adLoadInf = adLoadInf;
        this.adPoscfg = adPoscfg;
    }

    /**
     * Stamps the batch start time used for the cost log, then requests every config. An empty list
     * requests nothing, so onFinish is never called.
     */
    public synchronized void start() {
        loadTime = System.currentTimeMillis();
        for (int i = 0; i < adPoscfg.size(); i++) {
            load(adPoscfg.get(i));
        }
    }

    private void load(AdPoscfg adPosCfgItem) {
        IstSdkLoader.loadIstVideo(adPosCfgItem, new AdCallBack<CAdVideoBase>() {
            @Override
            public void onAdLoad(CAdVideoBase adData) {
                adData.setLoadTime(System.currentTimeMillis());
                InsertCacheManager.adList.add(adData);
                // The lock is AdIstThread.class, so it is shared with every other batch, and
                // answers from different batches are counted one at a time.
                synchronized (AdIstThread.class){
                    countAnswer();
                }
            }

            @Override
            public void onAdFail(String msg) {
                synchronized (AdIstThread.class){
                    Log.d("adSdk insert cacheLoader **** fail:" + msg);
                    countAnswer();
                }
            }
        });
    }

    /**
     * With 5 configs, the fifth answer (success or failure) makes counts 5 and calls onFinish(5).
     */
    private void countAnswer() {
        counts++;
        if (counts >= adPoscfg.size()) {
            if (adLoadInf != null) {
                Log.d("adSdk", "插屏缓存拉取 返回次数:" + counts + "    allCount:" + adPoscfg.size() + " cost " + (System.currentTimeMillis() - loadTime));
                if (counts >= adPoscfg.size()) {
                    adLoadInf.onFinish(adPoscfg.size());
                }
            }
        }
    }
}
