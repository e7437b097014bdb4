package com.base.adsdk.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.base.adsdk.ad.AdService;
import com.base.adsdk.api.bean.UserReqBean;

public class DeviceIdHelper {

    /**
     * Returns "" when isPersion is false or any other lookup throws. Below API 29 it tries the
     * telephony device ID first and falls back to android_id, also when that read is not permitted. From API 29 on it reads android_id directly,
     * which may itself be null.
     */
    public static String getDeviceId(Context context) {
        if (UserReqBean.getInstance().isPersion) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        // Without phone-state permission this call throws SecurityException; the
                        // catch below then falls back to android_id as well.
                        if (!TextUtils.isEmpty(tm.getDeviceId()))
                            return tm.getDeviceId();
                        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    } else {
                        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                } else {
                    return Settings.Secure.getString(context.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
                }
            } catch (SecurityException e) {
                return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        return "";
    }

    public static String getDeviceIMEI(){
        if (UserReqBean.getInstance().isPersion) {
            try {
                // A null result makes toUpperCase throw, which yields "". The upper-casing also
                // means this value differs in case from getDeviceId's.
                return Settings.System.getString(AdService.getInstance().application.getContentResolver(), Settings.System.ANDROID_ID).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        return "";
    }
}
