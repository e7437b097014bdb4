/** Stand-in for the GDT (Tencent) ad SDK's GDTAdSdk: init keeps the app id, start answers success. Not the real SDK. */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    /** App id given to initWithoutStart. */
    public static String appId;

    /** Answer of start. */
    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    /** Answers onStartSuccess at once. */
    public static void start(OnStartListener listener) {
        listener.onStartSuccess();
    }
}
