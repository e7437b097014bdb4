/*
 * Initialises the GDT SDK for an application: initWithoutStart registers the app id, then start is
 * called, and its outcome is only logged, never returned to the caller.
 */
package com.base.adsdk.adzijian.gdt;

import android.app.Application;

import com.base.adsdk.ad.sc.Log;
import com.qq.e.comm.managers.GDTAdSdk;

public class GdtInit {

    public static void initGdt(Application tmpApplication,String appid){
        GDTAdSdk.initWithoutStart(tmpApplication, appid);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                Log.d("gdt init onStartSuccess:");
            }

            @Override
            public void onStartFailed(Exception e) {
                Log.d("gdt onStartFailed:",e.toString());
            }
        });
    }


}
