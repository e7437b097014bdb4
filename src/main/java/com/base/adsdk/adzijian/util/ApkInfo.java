/*
 * Plain holder that pairs an app's display name with its icon.
 */
package com.base.adsdk.adzijian.util;

import android.graphics.drawable.Drawable;

/**
 * 软件的基本信息
 *
 */
public class ApkInfo {
    public String appName;// 名称
    public Drawable appIcon;// 图标

    public ApkInfo() {
    }
}
