/** Stand-in for the CSJ (Pangle) ad SDK's MediationPrivacyConfig: overridable defaults. Not the real SDK. */
package com.bytedance.sdk.openadsdk.mediation.init;

public abstract class MediationPrivacyConfig {
    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return true;
    }
}
