package com.bytedance.sdk.openadsdk;

/** Stand-in for the CSJ (Pangle) ad SDK's TTAdLoadType. Not the real SDK. */
public enum TTAdLoadType {
    LOAD,
    PRELOAD
}
