/*
 * Gets one-shot, high-accuracy AMap location fixes and hands each result to whichever
 * LocationCallback was set last. getInstance(Activity) must run first, because it builds the
 * instance that accepts the AMap privacy terms and configures the client; the no-argument
 * getInstance only returns that instance, or null. initGd then installs a GdLocationCallImp and
 * starts a fix. The listener picks success or failure by error code and keeps the latest
 * coordinates in locationStr.
 */
package com.base.adsdk.ad.gd;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.base.adsdk.ad.AdService;
import com.base.adsdk.ad.intface.CallBackInf;

/**
 * Singleton around one AMapLocationClient bound to the application of the first Activity passed
 * to getInstance. Results reach a single LocationCallback.
 */
public class GdLocationManager {
    private static final String TAG = "GdLocationManager";

    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1001;

    /**
     * Last fix as "latitude,longitude"; it stays null until a fix succeeds while a callback is
     * registered.
     */
    public static String locationStr;

    private static GdLocationManager gaodeLocationManager;
    private CallBackInf callBackInf;

    /**
     * Without fine location permission this installs the callback but starts nothing, so the
     * callback is never called and the caller gets no answer.
     */
    public void initGd(CallBackInf callBackInf){
        getInstance().setLocationCallback(new GdLocationCallImp(callBackInf));
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // 有权限，开始定位
            startLocation();
        }
    }

    // 定义回调接口
    public interface LocationCallback {
        void onLocationSuccess(AMapLocation aMapLocation);
        void onLocationFailure(int errorCode, String errorInfo);
    }

    // 定位回调接口
    private LocationCallback mLocationCallback;

    // 声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient;
    // 声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;
    // 声明上下文对象
    private Context mContext;

    // 单例模式实现
    private GdLocationManager(Activity context) {
        // Keeping the application context rather than the Activity lets the long-lived singleton
        // outlive the Activity that created it.
        this.mContext = context.getApplicationContext();
        initLocationClient();
    }

    // 设置定位回调
    public void setLocationCallback(LocationCallback callback) {
        this.mLocationCallback = callback;
    }

    // 初始化定位客户端
    private void initLocationClient() {
        // Any exception here is only logged. If it is thrown before the client is built,
        // mLocationClient stays null: startLocation and stopLocation then do nothing, and
        // getLastKnownLocation returns null. With setOnceLocation(true), each startLocation yields
        // one result.
        try {
            // 在定位客户端初始化之前设置隐私政策
            AMapLocationClient.updatePrivacyShow(mContext, true, true);
            AMapLocationClient.updatePrivacyAgree(mContext, true);
            // 初始化定位客户端
            mLocationClient = new AMapLocationClient(mContext);
            // 创建定位参数
            mLocationOption = new AMapLocationClientOption();

            // 设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            // 设置是否返回地址信息
            mLocationOption.setNeedAddress(true);

            // 设置是否只定位一次
            mLocationOption.setOnceLocation(true);

            // 设置是否允许模拟定位
            mLocationOption.setMockEnable(false);

            // 设置定位请求超时时间，单位是毫秒
            mLocationOption.setHttpTimeOut(20000);

            // 给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);

            // 设置定位监听器
            mLocationClient.setLocationListener(mLocationListener);
        } catch (Exception e) {
            Log.e(TAG, "初始化定位客户端失败: ", e);
        }
    }

    // 定位监听器
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Error code 0 means success; a null location is ignored and reaches no callback.
                if (aMapLocation.getErrorCode() == 0) {
                    // 定位成功
                    Log.d(TAG, "定位成功，纬度: " + aMapLocation.getLatitude() +
                            ", 经度: " + aMapLocation.getLongitude());
                    if (mLocationCallback != null) {
                        mLocationCallback.onLocationSuccess(aMapLocation);
                        // locationStr is written only when a callback is set, and only after the
                        // callback has run.
                        locationStr = aMapLocation.getLatitude() +","+aMapLocation.getLongitude();
                    }
                } else {
                    // 定位失败
                    Log.e(TAG, "定位失败, ErrCode:" + aMapLocation.getErrorCode() + ", " +
                            "errInfo:" + aMapLocation.getErrorInfo());
                    if (mLocationCallback != null) {
                        mLocationCallback.onLocationFailure(aMapLocation.getErrorCode(),
                                aMapLocation.getErrorInfo());
                    }
                }
            }
        }
    };

    public void startLocation() {
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    // 停止定位
    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    // 销毁定位
    public void destroyLocation() {
        // The singleton itself is kept, so later getInstance calls return this same instance, now
        // without a client, and startLocation does nothing.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        mLocationCallback = null;
    }

    // 获取最后一次定位结果
    public AMapLocation getLastKnownLocation() {
        try {
            // Returns null when there is no client or when the lookup throws.
            return mLocationClient != null ? mLocationClient.getLastKnownLocation() : null;
        } catch (Exception e) {
            Log.e(TAG, "获取最后一次已知位置失败: ", e);
            return null;
        }
    }

    // 获取单例实例
    public static GdLocationManager getInstance(Activity context) {
        // Only the first call uses its Activity; later calls return the existing instance whatever
        // they pass. The lock is taken on AdService.class.
        if (gaodeLocationManager == null) {
            synchronized (AdService.class) {
                if (gaodeLocationManager == null) {
                    gaodeLocationManager = new GdLocationManager(context);
                }
            }
        }
        return gaodeLocationManager;
    }

    public static GdLocationManager getInstance() {
        return gaodeLocationManager;
    }
}
