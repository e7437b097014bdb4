/** Stand-in for the CSJ (Pangle) ad SDK's LocationProvider: a type only. Not the real SDK. */
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
}
