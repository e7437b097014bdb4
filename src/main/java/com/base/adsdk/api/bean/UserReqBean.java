/*
 * Keeps the SDK's user, device and ad settings as one object saved as a JSON string under the key
 * "userReqBean". getInstance rebuilds a fresh copy from that string, and updReqBean writes the
 * current object back. Callers change fields on the copy and then must call updReqBean, or the
 * changes are lost on the next getInstance.
 */
package com.base.adsdk.api.bean;

import com.alibaba.fastjson.JSON;
import com.base.adsdk.ad.AdService;
import com.base.adsdk.api.ConfigDBean;
import com.base.adsdk.api.SpUtils;

public class UserReqBean {

    public String insertId = "";
    public int instAt = 0;
    public String juliangId = "";//穿山甲话初始化userid
    public String rewardId = "";//穿山甲激励视频
    public String ttid = "";//穿山甲id
    public String adSparkId = "";//聚汇码id
    public String bannerid = "";

    public String sdkVersion = "1.0.0";
    public String appVersion = "1.0.0";

    public boolean isInitSc = true;

    public String userId = "";
    public String userToken = "";

    public String userName = "";

    public String product;//产品ID，用来区分不同的产品

    public String appId = "";

    public String oaid = "";
    public String bdDid = "";

    public String wchatAppId = "";

    public String hostUrl = "";

    public boolean isDebug = false;

    public boolean isPersion = false;

    public String channel = "";//渠道字符串，用来区分专项包，等等

    public String scReqUrl = "";//联网地址

    public String androidId = "";

    public String osversion = "";

    public String icon = "";//头像


    public ConfigDBean.DataBean.AdCfgRspBean adCfgRspBean;


    /**
     * Each call parses a new object, so two callers never share one instance; with nothing stored
     * it returns a bean holding the field defaults above.
     */
    public static UserReqBean getInstance() {
        String userInfo = SpUtils.getString(AdService.getInstance().application, "userReqBean", "");
        // Requiring more than two characters also sends a stored "{}" to the default branch, which
        // gives the same field values as parsing it would.
        if (userInfo != null && userInfo.length() > 2) {
            return JSON.parseObject(userInfo, UserReqBean.class);
        }
        return new UserReqBean();
    }

    /**
     * Writes every public field as JSON, including the nested adCfgRspBean, replacing whatever an
     * earlier call stored.
     */
    public void updReqBean() {
        SpUtils.setString(AdService.getInstance().application, "userReqBean", JSON.toJSONString(this));
    }
}
