package com.base.adsdk.ad.insert;

import com.base.adsdk.ad.AdService;
import com.base.adsdk.ad.ListienerBack;
import com.base.adsdk.ad.sc.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of preloaded interstitials. Ads add themselves to fullList when their load finishes, and
 * the first getInstance starts one preload.
 */
public class InterstiCache {

    private static InterstiCache rewardCache;


    public static List<MediationInterstitialFull> fullList = new ArrayList<>();

    private InterstiCache(){
    }

    public static InterstiCache getInstance(){
        if(rewardCache == null){
            rewardCache = new InterstiCache();
            rewardCache.createMedia(false);
        }

        return rewardCache;
    }

    private ListienerBack listienerBack;

    /**
     * Events from every ad this cache created go to the latest caller's listener. This shows the
     * oldest cached ad, or loads one that shows on arrival. A preload follows one second later.
     */
    public void getIntersti(ListienerBack results){
        listienerBack = results;
        if(fullList.size() > 0){
            MediationInterstitialFull mediationInterstitialFull = fullList.get(0);
            fullList.remove(mediationInterstitialFull);
            Log.d("差评数据为 "+fullList.size());
            mediationInterstitialFull.showInterstitialFullAd();
        }else {
            createMedia(true);
        }

        AdService.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                createMedia(false);
            }
        },1000);
    }

    /**
     * Returns null when the cap is reached. Otherwise the returned ad is already loading.
     */
    public MediationInterstitialFull createMedia(boolean isShow){
        synchronized (this){
            // Counts only ads that finished loading. Loads still in flight do not count toward the
            // limit of 3.
            if(fullList.size() >= 3){
                return null;
            }
        }

        MediationInterstitialFull mediationInterstitialFull = new MediationInterstitialFull(isShow);
        mediationInterstitialFull.setListienerBack(new ListienerBack() {

            @Override
            public void onSuccessful(String value, String adid, String ecpm) {
                if(listienerBack != null){
                    listienerBack.onSuccessful(value, adid, ecpm);
                }

            }

            @Override
            public void onRewardArrived(boolean isRewardValid, String reward) {

            }

            @Override
            public void onClose(String reward) {
                if(listienerBack != null){
                    listienerBack.onClose(reward);
                }
            }

            @Override
            public void onAdShow(String reward) {
                if(listienerBack != null){
                    listienerBack.onAdShow(reward);
                }

            }

            @Override
            public void onError() {
                if(listienerBack != null){
                    listienerBack.onError();
                }
            }
        });

        return mediationInterstitialFull;
    }


}
