/*
 * Models a configuration reply as a top-level status code plus a data object whose single member,
 * adCfgRsp, carries identifier strings, numeric switches, page addresses and three lists of
 * AdPoscfg entries. It holds no logic: each getter returns its field and each setter overwrites
 * it, with nothing checked or converted. Many fields have initializers that hold until a setter
 * replaces them, while the rest start as null or zero.
 */
package com.base.adsdk.api;

import com.base.adsdk.adzijian.AdPoscfg;

import java.util.List;

public class ConfigDBean {
    public ConfigDBean() {
    }

    /**
     * Null until setData runs, so callers reaching adCfgRsp through getData() must check it first.
     */
    private DataBean data;
    private int status;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Its only content is the adCfgRsp object, so it adds a level of nesting but no behavior.
     */
    public static class DataBean {
        private AdCfgRspBean adCfgRsp;

        public AdCfgRspBean getAdCfgRsp() {
            return adCfgRsp;
        }

        public void setAdCfgRsp(AdCfgRspBean adCfgRsp) {
            this.adCfgRsp = adCfgRsp;
        }

        /**
         * Every identifier string here starts as null, while the int and Integer switches and the
         * URL fields carry defaults.
         */
        public static class AdCfgRspBean {

            private String csjId;
            private String wchatAppId;
            private String adSparkId;
            private String baidutid;
            private String gdtId;
            private String insertId;
            private String juliangId;
            private String rewardId;
            private String ttid;
            /**
             * Starts at 6, and setInstAt stores any int without a range check.
             */
            private int instAt = 6;
            private String bannerid;

            /**
             * Starts at 10, and like instAt it accepts any int through its setter.
             */
            private int adSize = 10;
            public int getPermiFlag() {
                return permiFlag;
            }

            /**
             * Defaults to 1, and its getter is declared above the field, which Java allows because
             * member order does not matter.
             */
            private int permiFlag = 1;
            private String appName;
            /**
             * These three lists have package access, so classes in com.base.adsdk.api can read or
             * replace them without the setters. They start as null, and the getters return the
             * stored list object itself, so changes made through a returned list show up here.
             */
            List<AdPoscfg> adPoscfgs;
            List<AdPoscfg> istfgs;
            List<AdPoscfg> bannerfgs;
            /**
             * Starts as the empty string rather than null, unlike the other plain String fields.
             */
            private String wxUrl = "";

            private String ksId;
            private int isSd = 2;
            /**
             * Has a non-null default page address, though setHurl can still replace it with null.
             */
            private String hurl = "https://h5.example/appw/index.html#/";


            public String getAppName() {
                return appName;
            }

            public void setAppName(String appName) {
                this.appName = appName;
            }

            /**
             * Returns a boxed Integer, so if null was set, a caller that unboxes the result to int
             * gets a NullPointerException.
             */
            public Integer getQizijian() {
                return qizijian;
            }

            public void setQizijian(Integer qizijian) {
                this.qizijian = qizijian;
            }

            private String sdUrl = "https://privacy.example/yinsi/startprivateagree.html";

            private Integer qizijian = 1;

            public Integer getIsReqJieban() {
                return isReqJieban;
            }

            public void setIsReqJieban(Integer isReqJieban) {
                this.isReqJieban = isReqJieban;
            }

            /**
             * Public and boxed, so it can be written directly as well as through setIsReqJieban,
             * and it can hold null despite its default of 1.
             */
            public Integer isReqJieban = 1;


            public void setPermiFlag(int permiFlag) {
                this.permiFlag = permiFlag;
            }

            public String getHurl() {
                return hurl;
            }

            public String getSdUrl() {
                return sdUrl;
            }

            public void setSdUrl(String sdUrl) {
                this.sdUrl = sdUrl;
            }

            public int getIsSd() {
                return isSd;
            }

            public void setIsSd(int isSd) {
                this.isSd = isSd;
            }

            public String getWchatAppId() {
                return wchatAppId;
            }

            public void setWchatAppId(String wchatAppId) {
                this.wchatAppId = wchatAppId;
            }

            public void setHurl(String hurl) {
                this.hurl = hurl;
            }

            public void setAdSparkId(String adSparkId) {
                this.adSparkId = adSparkId;
            }

            public String getInsertId() {
                return insertId;
            }

            public String getBannerid() {
                return bannerid;
            }

            public void setBannerid(String bannerid) {
                this.bannerid = bannerid;
            }

            public void setInsertId(String insertId) {
                this.insertId = insertId;
            }

            public int getInstAt() {
                return instAt;
            }

            public void setInstAt(int instAt) {
                this.instAt = instAt;
            }

            public String getJuliangId() {
                return juliangId;
            }

            public void setJuliangId(String juliangId) {
                this.juliangId = juliangId;
            }

            public String getRewardId() {
                return rewardId;
            }

            public void setRewardId(String rewardId) {
                this.rewardId = rewardId;
            }

            public List<AdPoscfg> getAdPoscfgs() {
                return adPoscfgs;
            }

            /**
             * Stores the given reference as it is, so passing null clears the list.
             */
            public void setAdPoscfgs(List<AdPoscfg> adPoscfgs) {
                this.adPoscfgs = adPoscfgs;
            }

            public List<AdPoscfg> getBannerfgs() {
                return bannerfgs;
            }

            public void setBannerfgs(List<AdPoscfg> bannerfgs) {
                this.bannerfgs = bannerfgs;
            }

            public List<AdPoscfg> getIstfgs() {
                return istfgs;
            }

            public void setIstfgs(List<AdPoscfg> istfgs) {
                this.istfgs = istfgs;
            }

            public String getTtid() {
                return ttid;
            }

            public String getAdSparkId() {
                return adSparkId;
            }

            public int getAdSize() {
                return adSize;
            }

            public void setAdSize(int adSize) {
                this.adSize = adSize;
            }

            public String getWxUrl() {
                return wxUrl;
            }

            public void setWxUrl(String wxUrl) {
                this.wxUrl = wxUrl;
            }

            public String getBaidutid() {
                return baidutid;
            }

            public void setBaidutid(String baidutid) {
                this.baidutid = baidutid;
            }

            public String getKsId() {
                return ksId;
            }

            public void setKsId(String ksId) {
                this.ksId = ksId;
            }

            public String getCsjId() {
                return csjId;
            }

            public void setCsjId(String csjId) {
                this.csjId = csjId;
            }

            public String getGdtId() {
                return gdtId;
            }

            public void setGdtId(String gdtId) {
                this.gdtId = gdtId;
            }

            public void setTtid(String ttid) {
                this.ttid = ttid;
            }
        }
    }
}
