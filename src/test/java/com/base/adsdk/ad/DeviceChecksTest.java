/*
 * Drives CheckPermissionUtils and DeviceInfoUtil through Robolectric shadows. The shadows set the
 * accessibility manager's enabled flag, a resolvable spoken-feedback accessibility service, the
 * secure list of enabled services, and the telephony read-phone-state permission. setUp stores the
 * Robolectric application in AdService before each test.
 */
package com.base.adsdk.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityManager;

import com.base.adsdk.DeviceInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The accessibility checks the mediation reward post packs into usbfkg, and the device report sent as extend1. */
@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdService.getInstance().application = app;
    }

    @Test
    public void accessibilityAndScreenReaderFollowTheSystemState() {
        // The shadow accessibility manager starts out disabled.
        assertFalse(CheckPermissionUtils.isAccessibilityEnabled(app));
        shadowOf(app.getSystemService(AccessibilityManager.class)).setEnabled(true);
        assertTrue(CheckPermissionUtils.isAccessibilityEnabled(app));

        // Registering a spoken-feedback service only makes it resolvable; the check stays false
        // until the settings list names it.
        Intent reader = new Intent("android.accessibilityservice.AccessibilityService")
                .addCategory("android.accessibilityservice.category.FEEDBACK_SPOKEN");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.reader";
        info.serviceInfo.name = "com.reader.Speak";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(reader, info);
        assertFalse(CheckPermissionUtils.isScreenReaderActive(app));
        // The list is colon-separated, and the matching entry has an upper-case package and a
        // lower-case class ("COM.READER/com.reader.speak" against com.reader/com.reader.Speak).
        // The check still passes, so the component match ignores case.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/.Tool:COM.READER/com.reader.speak");
        assertTrue(CheckPermissionUtils.isScreenReaderActive(app));
    }

    @Test
    public void deviceReportKeepsTheOtherSimLinesWhenSerialAndImeiAreNotPermitted() {
        // With the permission denied, the serial and IMEI lines report the missing permission,
        // while the operator, phone type and data state lines must still appear.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        String report = DeviceInfoUtil.getDeviceInfoSummary();
        for (String line : new String[]{"SIM运营商代码: ", "SIM序列号: 获取失败（缺少权限）", "网络运营商代码: ",
                "IMEI/MEID获取失败（缺少权限）", "电话类型: GSM", "数据连接状态: 断开连接"}) {
            // The whole report is the failure message, so a missing line shows what was produced
            // instead.
            assertTrue(report, report.contains(line));
        }
    }
}
