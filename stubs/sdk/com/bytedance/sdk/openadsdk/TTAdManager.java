/** Stand-in for the CSJ (Pangle) ad SDK's TTAdManager: makes loaders, asks for nothing. Not the real SDK. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in needs no permission, so nothing is asked. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
