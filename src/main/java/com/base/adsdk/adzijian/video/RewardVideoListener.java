/*
 * Callback through which a video ad reports its life cycle: showing, clicks, skip, close,
 * completion, normal and extra rewards, and an advertised app's download from start through
 * progress to install. An implementation must supply every method. An ad holds one through
 * CAdVideoBase.setRewardVideoListener.
 */
package com.base.adsdk.adzijian.video;

import android.view.View;

public interface RewardVideoListener {
    /**
     * 广告展示
     */
    void onAdShow();

    /**
     * 广告点击
     */
    void onAdClick(View clickView);

    /**
     * 跳过广告
     */
    void onSkipped();

    /**
     * 广告关闭
     */
    void onAdClose();

    /**
     * 视频播放结束
     */
    void onVideoComplete();

    /**
     * 奖励回调
     */
    void onReward();

    /**
     * 额外奖励回调
     */
    void onExtraReward();

    /**
     * 下载开始
     */
    void onDownloadStart();

    /**
     * 下载中
     */
    void onDownLoading(long current, long total);

    /**
     * 下载完成
     */
    void onDownloadFinished();

    /**
     * 安装广告
     */
    void onInstalled();
}
