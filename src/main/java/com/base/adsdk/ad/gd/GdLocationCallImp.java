/*
 * Adapts GdLocationManager's location callback to a CallBackInf: a successful fix becomes a
 * "latitude,longitude" string, which is stored in GdLocationManager.locationStr and passed to
 * success, while failures reach nothing.
 */
package com.base.adsdk.ad.gd;

import com.amap.api.location.AMapLocation;
import com.base.adsdk.ad.intface.CallBackInf;

public class GdLocationCallImp implements GdLocationManager.LocationCallback{

    public CallBackInf callBackInf;

    public GdLocationCallImp(CallBackInf callBackInf){
        this.callBackInf = callBackInf;
    }
    @Override
    public void onLocationSuccess(AMapLocation aMapLocation) {
        double latitude = aMapLocation.getLatitude();//获取纬度
        double longitude = aMapLocation.getLongitude();//获取经度
        aMapLocation.getAccuracy();//获取精度信息
        aMapLocation.getAddress();
        // Example: latitude 39.9 and longitude 116.4 give "39.9,116.4".
        GdLocationManager.locationStr = latitude +","+longitude;
        callBackInf.success(latitude +","+longitude);
    }

    @Override
    public void onLocationFailure(int errorCode, String errorInfo) {

    }
}
