/**
 * Stand-in for the CSJ (Pangle) ad SDK's MediationAdEcpmInfo. The values a run or test sets live
 * here as plain statics, read at each call: {@link #ecpm} (getEcpm), {@link #sdkName} (getSdkName)
 * and {@link #price} (the "price" of every ad's getMediaExtraInfo, in fen; null for none). The slot
 * id of the load comes back as getSlotId (and tag_id). Not the real SDK.
 */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdEcpmInfo {
    public static String ecpm = "0";
    public static String sdkName = "pangle";
    public static Integer price = 0;

    private final String slotId;
    private final String requestId;

    MediationAdEcpmInfo(String slotId, String requestId) {
        this.slotId = slotId;
        this.requestId = requestId;
    }

    public String getEcpm() {
        return ecpm;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getCustomSdkName() {
        return "";
    }

    public String getSlotId() {
        return slotId;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getRitType() {
        return 0;
    }

    public String getChannel() {
        return "";
    }
}
