/*
 * Keeps a pool of preloaded interstitial ads and shows one on request. getInstance creates the
 * cache and starts one preload, and each MediationInterstitialFull that finishes preloading adds
 * itself to fullList. getIntersti shows the oldest cached ad, or else loads one that shows as soon
 * as it arrives, then schedules another preload a second later.
 */
package com.base.adsdk.ad.insert;

import com.base.adsdk.ad.AdService;
import com.base.adsdk.ad.ListienerBack;
import com.base.adsdk.ad.sc.Log;

import java.util.ArrayList;
import java.util.List;

public class InterstiCache {

    private static InterstiCache instance;


    public static List<MediationInterstitialFull> fullList = new ArrayList<>();

    private InterstiCache(){
    }

    public static InterstiCache getInstance(){
        if(instance == null){
            instance = new InterstiCache();
            instance.createMedia(false);
        }

        return instance;
    }

    /**
     * Each ad built by createMedia forwards to this field as it stands when an event fires. Every
     * getIntersti call therefore redirects events from all ads, pending preloads included, to the
     * newest listener.
     */
    private ListienerBack listienerBack;

    public void getIntersti(ListienerBack listener){
        listienerBack = listener;
        if(fullList.size() > 0){
            MediationInterstitialFull mediationInterstitialFull = fullList.get(0);
            fullList.remove(mediationInterstitialFull);
            Log.d("差评数据为 "+fullList.size());
            mediationInterstitialFull.showInterstitialFullAd();
        }else {
            createMedia(true);
        }

        // Refills the pool after 1000 ms on AdService.handler; createMedia skips this when three
        // ads are already cached.
        AdService.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                createMedia(false);
            }
        },1000);
    }

    public MediationInterstitialFull createMedia(boolean isShow){
        synchronized (this){
            // The limit counts only ads already in fullList, not loads still in progress.
            if(fullList.size() >= 3){
                return null;
            }
        }

        MediationInterstitialFull mediationInterstitialFull = new MediationInterstitialFull(isShow);
        mediationInterstitialFull.setListienerBack(new ListienerBack() {

            @Override
            public void onSuccessful(String ecpm, String sdkName, String slotId) {
                if(listienerBack != null){
                    listienerBack.onSuccessful(ecpm, sdkName, slotId);
                }

            }

            @Override
            public void onRewardArrived(boolean isRewardValid, String ecpm) {

            }

            @Override
            public void onClose(String ecpm) {
                if(listienerBack != null){
                    listienerBack.onClose(ecpm);
                }
            }

            @Override
            public void onAdShow(String ecpm) {
                if(listienerBack != null){
                    listienerBack.onAdShow(ecpm);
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
