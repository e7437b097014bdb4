package com.base.adsdk.api;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Fluent status and navigation bar setup for an activity, e.g.
 * {@code StatusBarUtils.from(this).setTransparentStatusbar(true).setLightStatusBar(true).process();}
 * Nothing changes until process().
 */
public class StatusBarUtils {
    private final Activity activity;
    private boolean transparentStatusBar;
    private boolean lightStatusBar;
    private boolean transparentNavigationBar;

    private StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtils from(Activity activity) {
        return new StatusBarUtils(activity);
    }

    /** Transparent status bar with the content laid out behind it. */
    public StatusBarUtils setTransparentStatusbar(boolean transparent) {
        this.transparentStatusBar = transparent;
        return this;
    }

    /** Dark status bar icons and text, for a light background. */
    public StatusBarUtils setLightStatusBar(boolean light) {
        this.lightStatusBar = light;
        return this;
    }

    /** Transparent navigation bar with the content laid out behind it. */
    public StatusBarUtils setTransparentNavigationbar(boolean transparent) {
        this.transparentNavigationBar = transparent;
        return this;
    }

    /** Applies the chosen settings to the activity's window. */
    public void process() {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (transparentStatusBar || transparentNavigationBar) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (transparentStatusBar) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (transparentNavigationBar) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Status bar text and icons: dark when isDarkFontColor is true, light otherwise. The bar's
     * background colour is left as it is.
     */
    public static void changeStatusBarColor(Activity activity, boolean isDarkFontColor) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (isDarkFontColor) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
