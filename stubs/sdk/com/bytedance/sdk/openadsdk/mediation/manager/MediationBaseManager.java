/** Stand-in for the CSJ (Pangle) ad SDK's MediationBaseManager: one ad's eCPM info. Not the real SDK. */
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.UUID;

public class MediationBaseManager {
    private final MediationAdEcpmInfo showEcpm;

    /** One manager per loaded ad, with a fresh request id. */
    public MediationBaseManager(String slotId) {
        showEcpm = new MediationAdEcpmInfo(slotId, UUID.randomUUID().toString());
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    public void destroy() {
    }
}
