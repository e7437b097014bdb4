package com.base.adsdk;

import com.base.adsdk.ad.AdService;

/**
 * The device report sent as "extend1" with tracking posts.
 */
public class DeviceInfoUtil {

    /** The full DeviceInfoUtils report for the application stored on AdService. */
    public static String getDeviceInfoSummary() {
        return new DeviceInfoUtils(AdService.getInstance().application).getAllDeviceInfo();
    }
}
