/**
 * Stand-in for the gzuliyujiang Android_CN_OAID library's DeviceID. There is no vendor id service
 * here: the OAID is a name-based UUID of ANDROID_ID (of the package name when the device has no
 * ANDROID_ID), so it is stable for a device, and it is handed over on the calling thread.
 * Not the real library.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceID {

    public static boolean supportedOAID(Context context) {
        return true;
    }

    public static void getOAID(Context context, IGetter getter) {
        String seed;
        try {
            seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(seed)) {
                seed = context.getPackageName();
            }
        } catch (Exception e) {
            getter.onOAIDGetError(e);
            return;
        }
        getter.onOAIDGetComplete(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
