/*
 * Shows text toasts through one cached Toast held by a soft reference, and logs the message
 * instead when no toast is available.
 */
package com.base.adsdk.ad;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.SoftReference;

public final class TToast {
    private static SoftReference<Toast> sToast;

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        Toast toast = getToast(context);
        if (toast != null) {
            toast.setDuration(duration);
            toast.setText(String.valueOf(msg));
            toast.show();
        } else {
            Log.i("TToast","toast msg: " + msg);
        }

    }

    /**
     * A non-null context always builds a new toast from the application context and replaces the
     * cached one. A null context reuses the cached toast, which is null if it was never made, was
     * reset, or was reclaimed.
     */
    private static Toast getToast(Context context) {
        if (context == null) {
            return sToast != null ? sToast.get() : null;
        } else {
            sToast = new SoftReference<>(Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT));
            return sToast.get();
        }
    }

    public static void reset() {
        sToast = null;
    }

}
