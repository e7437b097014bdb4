package com.bytedance.sdk.openadsdk;

/** Stand-in for the CSJ (Pangle) ad SDK's LocationProvider: a type only. Not the real SDK. */
public interface LocationProvider {
}
