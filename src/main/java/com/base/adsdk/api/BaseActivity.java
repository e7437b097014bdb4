/*
 * Base screen for the SDK's activities. Before inflating, it rescales the resources' display
 * metrics so the screen width always measures 360 dp. It then sets the subclass view, applies the
 * status bar style and calls init. Subclasses supply their view through setViewContent and their
 * setup through init, which runs after the content and the status bar are in place.
 */
package com.base.adsdk.api;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //解决布局窗口大小
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        float noncompatDensity = dm.density;
        float noncompatScaledDensity = dm.scaledDensity;
        // Example: a screen 1440 px wide at density 3.5 gives appDensity 4.0, so 360 dp fills the
        // width. The user's font scale, scaledDensity/density, is kept, so a font scale of 1.15
        // gives appScaleDensity 4.6.
        float appDensity = (float) screenWidth / 360;
        float appScaleDensity = appDensity * (noncompatScaledDensity / noncompatDensity);
        dm.density = appDensity;
        dm.scaledDensity = appScaleDensity;
        // DENSITY_DEFAULT is 160, so appDensity 4.0 gives densityDpi 640. The metrics object is
        // changed in place and must be set before setContentView, or the layout inflates at the
        // device density.
        dm.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * appDensity);
        setContentView(setViewContent());
        onImmerseStatusBar();
        init();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * 页面销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * @return 设置页面布局
     */
    public abstract View setViewContent();

    /**
     * 方法初始化
     */
    public abstract void init();

    /**
     * 头部状态栏
     */
    public void onImmerseStatusBar() {
        StatusBarUtils.from(this)
                //设置状态栏透明
                .setTransparentStatusbar(true)
                .setLightStatusBar(true)
                //底部导航栏
                .setTransparentNavigationbar(false)
                //执行
                .process();
        StatusBarUtils.changeStatusBarColor(this, true);
    }

    /**
     * 头部状态栏
     *
     * @param isDarkFontColor : 是否使用深色字体
     */
    public void onImmerseStatusBar(boolean isDarkFontColor) {
        StatusBarUtils.from(this)
                //设置状态栏透明
                .setTransparentStatusbar(true)
                .setLightStatusBar(true)
                //底部导航栏
                .setTransparentNavigationbar(false)
                //执行
                .process();
        StatusBarUtils.changeStatusBarColor(this, isDarkFontColor);
    }

    /**
     * 头部状态栏
     *
     * @param color : 状态栏颜色
     */
    public void onImmerseStatusBar(int color) {
        StatusBarUtils.from(this)
                //设置状态栏透明
                .setTransparentStatusbar(true)
                .setLightStatusBar(true)
                //底部导航栏
                .setTransparentNavigationbar(false)
                //执行
                .process();
        StatusBarUtils.changeStatusBarColor(this, true);
        // color is a resource ID resolved through getResources. An unknown ID throws; the
        // exception is caught and printed, and the transparent styling applied above stays.
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏的颜色
            window.setStatusBarColor(getResources().getColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
