/** Stand-in for the Baidu ad SDK's BDAdConfig and its Builder: init answers success. Not the real SDK. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    public String appName;
    public String appsid;
    public boolean debug;
    public String wxAppid;
    private BDAdInitListener initListener;

    /** Answer of init. */
    public interface BDAdInitListener {
        void success();

        void fail();
    }

    /** Answers the init listener's success at once. */
    public void init() {
        if (initListener != null) {
            initListener.success();
        }
    }

    public static class Builder {
        private final BDAdConfig config = new BDAdConfig();

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setAppsid(String appsid) {
            config.appsid = appsid;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setWXAppid(String wxAppid) {
            config.wxAppid = wxAppid;
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            config.initListener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return config;
        }
    }
}
