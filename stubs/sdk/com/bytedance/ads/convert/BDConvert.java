/**
 * Stand-in for the ByteDance conversion SDK's BDConvert singleton (Kotlin object, hence INSTANCE).
 * It sends nothing; init and the launch event are only logged. Not the real SDK.
 */
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();

    private BDConvert() {
    }

    public void init(Context context, Activity activity) {
        Log.d("BDConvert", "init (stand-in)");
    }

    public void sendLaunchEvent(Context context) {
        Log.d("BDConvert", "launch event (stand-in, not sent)");
    }
}
