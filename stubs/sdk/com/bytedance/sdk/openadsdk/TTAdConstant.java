/** Stand-in for the CSJ (Pangle) ad SDK's TTAdConstant: the constants the project uses. Not the real SDK. */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int VERTICAL = 1;

    /** Show scenes of a full-screen video. */
    public enum RitScenes {
        GAME_GIFT_BONUS
    }

    private TTAdConstant() {
    }
}
