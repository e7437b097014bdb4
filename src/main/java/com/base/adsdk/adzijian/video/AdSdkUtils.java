/*
 * Compares ads by ecpm, tests which ad network a DspTypeEnums value names, builds request ids from
 * the extra-info map of the bytedance openadsdk ad objects, and reads the device's ADB setting.
 * Ecpm travels as a String and is parsed to a double here. getMaxAdEcpm catches every failure and
 * returns 0. The sort methods treat a null ecpm as 0 but throw on other text that isn't a number.
 * The request-id overloads differ in separator and in whether they catch exceptions.
 */
package com.base.adsdk.adzijian.video;

import android.provider.Settings;

import com.base.adsdk.adzijian.AdCacheManager;
import com.base.adsdk.adzijian.DspTypeEnums;
import com.base.adsdk.adzijian.Log;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AdSdkUtils {

    /**
     * Gathers every list in the map, sorts the ads by parsed ecpm with the highest first, and
     * returns the top value truncated to int, so "12.9" gives 12. An empty map gives 0. A null
     * map, or a null or non-numeric ecpm that gets parsed, is logged and also gives 0.
     */
    public static Integer getMaxAdEcpm(Map<Integer, List<CAdBaseInf>> adListMap) {
        List<CAdBaseInf> list = new ArrayList<>();
        try {
            for (Integer key : adListMap.keySet()) {
                List<CAdBaseInf> tempList = adListMap.get(key);
                if (tempList != null && tempList.size() > 0)
                    list.addAll(tempList);
            }
            if (list.size() > 1) {
                // highest ecpm first
                Collections.sort(list, new Comparator<CAdBaseInf>() {

                    @Override
                    public int compare(CAdBaseInf arg0, CAdBaseInf arg1) {
                        // arg1 is compared before arg0 to get descending order.
                        return Double.compare(Double.parseDouble(arg1.getEcpm()), Double.parseDouble(arg0.getEcpm()));
                    }
                });
            }
            if (list.size() > 0) {
                return (int) Double.parseDouble(list.get(0).getEcpm());
            }

        } catch (Exception e) {
            com.base.adsdk.adzijian.Log.d("adSdk 获取max ecpm错误", e);
        }
        return 0;
    }

    /**
     * Like the three checks below, this compares from the enum constant, so a null dsp simply
     * gives false.
     */
    public static boolean isTT(DspTypeEnums dsp) {
        try {
            if (DspTypeEnums.csj.equals(dsp)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isKs(DspTypeEnums dsp) {
        try {
            if (DspTypeEnums.ks.equals(dsp)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isBD(DspTypeEnums dsp) {
        try {
            if (DspTypeEnums.baidu.equals(dsp)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isGDT(DspTypeEnums dsp) {
        try {
            if (DspTypeEnums.gdt.equals(dsp)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Joins request_id and tag_id with "@". If either key is missing, get returns null and
     * toString throws NullPointerException, which this overload doesn't catch.
     */
    public static String getTTReqId(TTRewardVideoAd ad) {
        if (ad != null && ad.getMediaExtraInfo() != null)
            return ad.getMediaExtraInfo().get("request_id").toString() + "@" + ad.getMediaExtraInfo().get("tag_id").toString();
        else
            return "";
    }

    /**
     * Uses null as the fallback value when no id can be built.
     */
    public static String getTTReqId(CAdBaseInf<?> ad) {
        return getTTReqId(ad, null);
    }

    /**
     * Unlike the TTRewardVideoAd overload, this joins request_id and tag_id with no separator. It
     * returns reqId when the ad or its entity is null, when the entity is none of the three types,
     * or when the extra info is null. Any exception is logged and gives null, not reqId.
     */
    public static String getTTReqId(CAdBaseInf<?> ad, String reqId) {
        try {
            if (ad == null || ad.getAdEntity() == null)
                return reqId;
            if (ad.getAdEntity() instanceof TTRewardVideoAd) {
                TTRewardVideoAd mttRewardVideoAd = (TTRewardVideoAd) ad.getAdEntity();
                if (mttRewardVideoAd != null && mttRewardVideoAd.getMediaExtraInfo() != null)
                    return mttRewardVideoAd.getMediaExtraInfo().get("request_id").toString() + mttRewardVideoAd.getMediaExtraInfo().get("tag_id").toString();
            } else if (ad.getAdEntity() instanceof TTFullScreenVideoAd) {
                TTFullScreenVideoAd mFullScreenVideoAd = (TTFullScreenVideoAd) ad.getAdEntity();
                if (mFullScreenVideoAd != null && mFullScreenVideoAd.getMediaExtraInfo() != null)
                    return mFullScreenVideoAd.getMediaExtraInfo().get("request_id").toString() + mFullScreenVideoAd.getMediaExtraInfo().get("tag_id").toString();
            } else if (ad.getAdEntity() instanceof TTNativeExpressAd) {
                TTNativeExpressAd ttad = (TTNativeExpressAd) ad.getAdEntity();
                if (ttad != null && ttad.getMediaExtraInfo() != null)
                    return ttad.getMediaExtraInfo().get("request_id").toString() + ttad.getMediaExtraInfo().get("tag_id").toString();
            }
            return reqId;
        } catch (Exception e) {
            com.base.adsdk.adzijian.Log.d("", e);
            return null;
        }
    }

    /**
     * Same rule as the CAdBaseInf overload but without the try/catch, so a missing request_id or
     * tag_id throws. A CAdVideoBase argument resolves to this overload because it is the more
     * specific type.
     */
    public static String getTTReqId(CAdVideoBase<?> ad, String reqId) {
        if (ad != null && ad.getAdEntity() != null) {
            if (ad.getAdEntity() instanceof TTRewardVideoAd) {
                TTRewardVideoAd mttRewardVideoAd = (TTRewardVideoAd) ad.getAdEntity();
                if (mttRewardVideoAd.getMediaExtraInfo() != null)
                    return mttRewardVideoAd.getMediaExtraInfo().get("request_id").toString() + mttRewardVideoAd.getMediaExtraInfo().get("tag_id").toString();
            } else if (ad.getAdEntity() instanceof TTFullScreenVideoAd) {
                TTFullScreenVideoAd mFullScreenVideoAd = (TTFullScreenVideoAd) ad.getAdEntity();
                if (mFullScreenVideoAd.getMediaExtraInfo() != null)
                    return mFullScreenVideoAd.getMediaExtraInfo().get("request_id").toString() + mFullScreenVideoAd.getMediaExtraInfo().get("tag_id").toString();
            } else if (ad.getAdEntity() instanceof TTNativeExpressAd) {
                TTNativeExpressAd ttad = (TTNativeExpressAd) ad.getAdEntity();
                if (ttad.getMediaExtraInfo() != null)
                    return ttad.getMediaExtraInfo().get("request_id").toString() + ttad.getMediaExtraInfo().get("tag_id").toString();
            }
        }
        return reqId;
    }


    /**
     * Sorts in place, highest ecpm first, and returns the same list. Ecpm is truncated to int, and
     * null counts as 0. Non-numeric text throws NumberFormatException from the Double constructor.
     * "5.2" and "5.9" compare equal, and Collections.sort is stable, so they keep their input
     * order.
     */
    public static List<CAdBaseInf> sortCAdData(List<CAdBaseInf> list) {
        Collections.sort(list,
                new Comparator<CAdBaseInf>() {
                    @Override
                    public int compare(CAdBaseInf adZiJian, CAdBaseInf t1) {
                        Integer preEcpm = adZiJian.getEcpm() == null ? 0 : new Double(adZiJian.getEcpm()).intValue();
                        Integer nextEcpm = t1.getEcpm() == null ? 0 : new Double(t1.getEcpm()).intValue();
                        return nextEcpm - preEcpm;
                    }
                });
        return list;
    }
    /**
     * Ascending mirror of sortCAdData, with the same truncation and null handling.
     */
    public static List<CAdBaseInf> sortCAdDataAsc(List<CAdBaseInf> list) {
        Collections.sort(list,
                new Comparator<CAdBaseInf>() {
                    @Override
                    public int compare(CAdBaseInf adZiJian, CAdBaseInf t1) {
                        Integer preEcpm = adZiJian.getEcpm() == null ? 0 : new Double(adZiJian.getEcpm()).intValue();
                        Integer nextEcpm = t1.getEcpm() == null ? 0 : new Double(t1.getEcpm()).intValue();
                        return preEcpm - nextEcpm;
                    }
                });
        return list;
    }

    /**
     * Same descending, truncated-to-int order as sortCAdData, for CAdVideoBase lists.
     */
    public static List<CAdVideoBase> sortIstCAdData(List<CAdVideoBase> list) {
        Collections.sort(list, new Comparator<CAdVideoBase>() {
            @Override
            public int compare(CAdVideoBase adZiJian, CAdVideoBase t1) {
                Integer preEcpm = adZiJian.getEcpm() == null ? 0 : new Double(adZiJian.getEcpm()).intValue();
                Integer nextEcpm = t1.getEcpm() == null ? 0 : new Double(t1.getEcpm()).intValue();
                return nextEcpm - preEcpm;
            }
        });
        return list;
    }

    public static boolean usbStatus() {
        boolean b_usb_debug = false;
        try {
            // True only when the ADB_ENABLED setting is above 0. A missing setting defaults to 0,
            // and any exception, including an unset application in AdCacheManager, leaves it
            // false.
            b_usb_debug = android.provider.Settings.Secure.getInt(AdCacheManager.getInstance().application.getContentResolver(),
                    Settings.Global.ADB_ENABLED, 0) > 0;
        } catch (Exception e) {
        }
        return b_usb_debug;
    }

}
