package com.base.adsdk.adzijian;

/**
 * One ad position of the config (fastjson bean): the network's slot id, its dsp type, its floor or
 * fixed eCPM and whether it is bid in real time (bidFlg 1).
 */
public class AdPoscfg {
    private String posid;
    private String dspType;
    private Double ecpm;
    private Integer bidFlg;
    private String rewardId;
    private String adType;
    private String product;

    public String getPosid() {
        return posid;
    }

    public void setPosid(String posid) {
        this.posid = posid;
    }

    public String getDspType() {
        return dspType;
    }

    public void setDspType(String dspType) {
        this.dspType = dspType;
    }

    public Double getEcpm() {
        return ecpm;
    }

    public void setEcpm(Double ecpm) {
        this.ecpm = ecpm;
    }

    public Integer getBidFlg() {
        return bidFlg;
    }

    public void setBidFlg(Integer bidFlg) {
        this.bidFlg = bidFlg;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
