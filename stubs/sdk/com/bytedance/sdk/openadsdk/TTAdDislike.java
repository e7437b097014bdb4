/** Stand-in for the CSJ (Pangle) ad SDK's TTAdDislike: its callback type only. Not the real SDK. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
