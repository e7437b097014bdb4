package com.base.adsdk.ad.banner;

import android.content.Context;

/**
 * Size conversion for ad views.
 */
public class UIUtils {

    /** dp to whole pixels at the context's display density, rounded. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
