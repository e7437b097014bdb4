/** Stand-in for the Kuaishou ad SDK's SdkConfig and its Builder. Not the real SDK. */
package com.kwad.sdk.api;

/**
 * The builder fills one config and build returns that same object, so setters called on the
 * builder afterwards still change it.
 */
public class SdkConfig {
    public String appId;
    public String appName;
    public boolean showNotification;
    public boolean debug;
    public KsInitCallback initCallback;
    public KsInitCallback startCallback;

    public static class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder showNotification(boolean show) {
            config.showNotification = show;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setInitCallback(KsInitCallback callback) {
            config.initCallback = callback;
            return this;
        }

        public Builder setStartCallback(KsInitCallback callback) {
            config.startCallback = callback;
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
