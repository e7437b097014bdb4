/*
 * Builds one analytics event and sends it through the Sensors Data SDK. hit creates a builder with
 * an event name and empty JSON properties, and the put overloads chain key-value pairs onto it. A
 * send method adds common device and app fields before calling track. send() hands the work to
 * ThreadUtils.runInSensorHitThread, which calls send(true) to track and flush. send(boolean,
 * Application) is a separate path gated on the ad_action text.
 */
package com.base.adsdk.ad.sc;

import android.app.Application;
import android.text.TextUtils;

import com.base.adsdk.ad.AdService;
import com.base.adsdk.api.bean.UserReqBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class MidHitProperty {

    private String eventName;
    private JSONObject properties;

    /**
     * True only for a non-empty action that contains "debug", such as "show_debug". Null gives
     * false.
     */
    private boolean isNeedHit(String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        if (action.contains("debug")) {
            return true;
        }
        return false;
    }

    private MidHitProperty(String eventName) {
        this.eventName = eventName;
        properties = new JSONObject();
    }

    public static MidHitProperty hit(String eventName) {
        return new MidHitProperty(eventName);
    }

    /**
     * Drops the event when UserReqBean.isInitSc is false. putDefault runs just before track, so
     * its fields overwrite any same-named keys put earlier, and timestampClient is the send time.
     * With isFlush set, the SDK is asked to upload queued events at once.
     */
    public void send(boolean isFlush) {
        if (!UserReqBean.getInstance().isInitSc) {
            return;
        }
        putDefault();

        SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance(AdService.getInstance().application);
        if (sensorsDataAPI == null) {
            Log.d("adSdk 空 " + sensorsDataAPI);
            return;
        }
        sensorsDataAPI.track(eventName, properties);
        if (isFlush) {
            sensorsDataAPI.flush();
        }
    }

    /**
     * Skips the isInitSc check and tracks only when ad_action contains "debug". If ad_action was
     * never put, getString throws JSONException and the catch only prints it, so the event is
     * still sent.
     */
    public void send(boolean isFlush, Application application) {
        try {
            String action = properties.getString("ad_action");
            if (!isNeedHit(action)) {
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        putDefault();
        SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance(application);
        if (sensorsDataAPI == null) {
            return;
        }
        sensorsDataAPI.track(eventName, properties);
        if (isFlush) {
            sensorsDataAPI.flush();
        }
    }


    /**
     * Returns this for chaining. A JSONException is printed and logged, and the fields put before
     * the failure stay in place.
     */
    private MidHitProperty putDefault() {
        try {
            properties.put("userId", UserReqBean.getInstance().userId);
            properties.put("os", "android");
            properties.put("appId", UserReqBean.getInstance().appId);
            properties.put("os_version", UserReqBean.getInstance().osversion);
            properties.put("timestampClient", System.currentTimeMillis());
            properties.put("app_version", UserReqBean.getInstance().appVersion);
            properties.put("channel", UserReqBean.getInstance().channel);
            properties.put("product", UserReqBean.getInstance().product);
            properties.put("oaid", UserReqBean.getInstance().oaid);
            properties.put("android_id", UserReqBean.getInstance().androidId);
            properties.put("sdk_version", "2.0.6");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("adSdk 错误 " + e.getMessage());
        }

        return this;
    }

    public MidHitProperty put(String key, String value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public MidHitProperty put(String key, int value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public MidHitProperty put(String key, long value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public MidHitProperty put(String key, short value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public MidHitProperty put(String key, double value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Boxed values such as a null Integer resolve to this overload. org.json removes the key when
     * the value is null, so the field is left out rather than sent as null.
     */
    public MidHitProperty put(String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Checks isInitSc before posting to the sensor thread, and send(true) checks it again when it
     * runs.
     */
    public void send() {
        if (!UserReqBean.getInstance().isInitSc) {
            return;
        }
        ThreadUtils.runInSensorHitThread(new Runnable() {
            @Override
            public void run() {
                send(true);
            }
        });
    }
}
