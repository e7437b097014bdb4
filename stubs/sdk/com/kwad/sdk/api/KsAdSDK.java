/**
 * Stand-in for the Kuaishou ad SDK's KsAdSDK: init keeps the config and answers its init callback
 * with success, start answers its start callback with success. Not the real SDK.
 */
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    /** Config given to init. */
    public static SdkConfig config;
    private static final KsLoadManager loadManager = new KsLoadManager();

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        if (config.initCallback != null) {
            config.initCallback.onSuccess();
        }
    }

    public static void start() {
        if (config != null && config.startCallback != null) {
            config.startCallback.onSuccess();
        }
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
