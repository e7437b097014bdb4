/*
 * Keeps a process-wide cache of preloaded interstitial ads, refills it and shows from it.
 * startExpToLoad drops expired ads, asks AdSdkUtils which interstitial configs need refreshing,
 * and loads them through AdIstThread batches on the istCachePool executor. Those batches add each
 * loaded ad to adList. showAd drops expired ads again, sorts the rest by eCPM and consumes the
 * best one. Ad SDK callbacks also call startExpToLoad after an ad starts playing.
 */
package com.base.adsdk.adzijian.ist;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.base.adsdk.ad.ListienerBack;
import com.base.adsdk.ad.insert.InterstiCache;
import com.base.adsdk.ad.sc.AdSdkUtils;
import com.base.adsdk.adzijian.AdPoscfg;
import com.base.adsdk.adzijian.DspTypeEnums;
import com.base.adsdk.adzijian.pool.AdCachePool;
import com.base.adsdk.adzijian.pool.AdListUtil;
import com.base.adsdk.adzijian.pool.AdLoadInf;
import com.base.adsdk.adzijian.util.DateUtils;
import com.base.adsdk.adzijian.video.CAdVideoBase;
import com.base.adsdk.api.bean.UserReqBean;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Date;
import java.util.List;

/**
 * Singleton over a shared cache of loaded interstitial ads. adList is filled by AdIstThread
 * callbacks on SDK threads and drained by showAd, so it is a CopyOnWriteArrayList.
 */
public class InsertCacheManager {
    private static InsertCacheManager insertCacheManager;
    /**
     * Lifetimes in milliseconds: 1,500,000 ms is 25 minutes for gdt ads, and 3,000,000 ms is 50
     * minutes for every other DSP.
     */
    private static Long gdtTimeOut=1500000L;
    private static Long defaultTimeOut=3000000L;
    public static List<CAdVideoBase> adList=new CopyOnWriteArrayList<>();
    public Application application;
    public boolean isDebug=false;
    public boolean isPersion=true;

    /**
     * Does nothing until UserReqBean holds an ad config response. Its AdLoadInf ignores both
     * callbacks, so each batch runs without any completion handling.
     */
    public static void startExpToLoad(){
        Log.d("adSdk","adSdk 开始拉取差评广告 "+Thread.currentThread().getName()+" 广告缓存 已存在 "+adList.size());
        AdSdkUtils.printAllCache(adList,"差评");
        AdLoadInf adLoadInf=new AdLoadInf() {
            @Override
            public void onLoad(Object o) {

            }

            @Override
            public void onFinish(int allCount) {

            }
        };
       UserReqBean userReqBean= UserReqBean.getInstance();
        if(userReqBean.adCfgRspBean!=null) {
            // Expired ads are removed first, so the refresh-needed check sees only the live cache.
            removeTimeOutVd();
            List<AdPoscfg> adPoscfgList = AdSdkUtils.getNeedReshPlist(userReqBean.adCfgRspBean.getIstfgs());
            if (adPoscfgList.size() > 0) {
                // Configs are grouped with a chunk size of 5, and each group runs as its own
                // AdIstThread task on the pool.
                List<List<AdPoscfg>> adPoscfgSlist = AdListUtil.splitList(adPoscfgList, 5);
                for (final List<AdPoscfg> adPoscfgs : adPoscfgSlist) {
                    AdCachePool.getInstance().istCachePool.submit(new Runnable() {
                        @Override
                        public void run() {
                            AdIstThread adIstThread = new AdIstThread(adLoadInf, adPoscfgs);
                            adIstThread.start();

                        }
                    });
                }
            } else {
                Log.d("adSdk", "chap 广告无配置");
            }
        }
    }

    /**
     * After a removal the index is stepped back so the element that slid into slot i is still
     * checked. Example: a gdt ad loaded 30 minutes ago (1,800,000 ms) is removed, while a ks ad of
     * the same age stays until it passes 50 minutes.
     */
    public static void removeTimeOutVd(){
        for(int i=0;i<adList.size();i++){
            CAdVideoBase item=adList.get(i);
            Long ageMs=System.currentTimeMillis()-item.getLoadTime();
            if(ageMs>gdtTimeOut&&item.getDspType().equals(DspTypeEnums.gdt)){
                adList.remove(i);
                i--;
                Log.d("adSdk","移除超时时间对象 "+ DateUtils.formatDate(new Date(item.getLoadTime())) +" "+item.getDspType()+" "+item.getAdPoscfg().getPosid());
            }else if(ageMs>defaultTimeOut){
                adList.remove(i);
                i--;
                Log.d("adSdk","移除超时时间对象 "+ DateUtils.formatDate(new Date(item.getLoadTime())) +" "+item.getDspType()+" "+item.getAdPoscfg().getPosid());
            }
        }
    }

    /**
     * When getQizijian() is 1, shows the highest-eCPM cached ad and removes it from the cache. An
     * empty cache starts a refresh instead, and nothing is shown. Any other value, or no ad config
     * response yet, hands off to InterstiCache.
     */
    public void showAd(Activity activity, ListienerBack listienerBack,boolean isRealTime){
        if(UserReqBean.getInstance().adCfgRspBean!=null&&UserReqBean.getInstance().adCfgRspBean.getQizijian()!=null&&UserReqBean.getInstance().adCfgRspBean.getQizijian()==1) {
            Log.d("adSdk","adSdk inst 展示刚刚  广告缓存 已存在 "+adList.size());
            AdSdkUtils.printAllCache(adList,"差评");
            removeTimeOutVd();
            if(adList.size()>0){
                // Sorts by descending eCPM parsed from getEcpm(). An eCPM string that does not
                // parse makes Double.parseDouble throw. For ks bidding ads, getEcpm() first
                // refreshes the price from the SDK.
                adList.sort((b1, b2) -> Double.compare(Double.parseDouble(b2.getEcpm()), Double.parseDouble(b1.getEcpm())));
                // Removing the head means each cached ad is handed out at most once.
                CAdVideoBase vb = adList.remove(0);
                Log.d("adSdk",    "adSdk 本次展示 "+JSON.toJSONString(vb.getAdPoscfg()));
                vb.showAd(activity,listienerBack,isRealTime);
            }else{
                InsertCacheManager.getInstance();
                InsertCacheManager.startExpToLoad();
            }
        }else{
            InterstiCache.getInstance().getIntersti(listienerBack);
        }
    }

    /**
     * Creates the single instance lazily. The lock is taken only while the instance is still null.
     */
    public static InsertCacheManager getInstance(){
        if(insertCacheManager==null){
            synchronized (InsertCacheManager.class){
                if(insertCacheManager==null){
                    insertCacheManager=new InsertCacheManager();
                }
            }
        }
        return insertCacheManager;
    }
}
