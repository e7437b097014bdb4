/*
 * Plain holder for ad configuration values; every field starts with a default, so an unset value
 * reads as an empty string, zero or the placeholder reward ID.
 */
package com.base.adsdk.api.bean;

public class AdConfig {

    public String insertId = "";
    public int instAt = 0;
    public String juliangId = "";//穿山甲话初始化userid
    public String rewardId = "YOUR_REWARD_AD_ID";//穿山甲激励视频ID
    public String ttid = "";//穿山甲id
    public String adSparkId = "";//聚汇码id
}
