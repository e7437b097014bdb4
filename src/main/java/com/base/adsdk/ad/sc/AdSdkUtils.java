/*
 * Helpers for choosing which ad position configs to request. getNeedReshPlist reads the highest
 * cached video ecpm from AdCacheManager.adList through getMaxLqEcpmVd. It may narrow the
 * candidates with getTopAdPoscfgs, then drops positions that are already cached. convertToString
 * and printAllCache format lists for logcat, and usbStatus reports the ADB setting. getMaxLqEcpmVd
 * and printAllCache both reorder the list they read in place, so the shared cache list ends up
 * sorted by descending ecpm.
 */
package com.base.adsdk.ad.sc;

import android.provider.Settings;

import com.base.adsdk.ad.AdService;
import com.base.adsdk.adzijian.AdCacheManager;
import com.base.adsdk.adzijian.AdPoscfg;
import com.base.adsdk.adzijian.video.CAdVideoBase;
import com.base.adsdk.api.bean.UserReqBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class AdSdkUtils {
    /**
     * Reads Settings.Secure.ADB_ENABLED and treats an unset value as 0. Any exception, including
     * one from a missing application, yields false.
     */
    public static boolean usbStatus() {
        boolean enabled = false;
        try {
            int enableStatus = Settings.Secure.getInt(AdService.getInstance().application.getContentResolver(),
                    Settings.Secure.ADB_ENABLED,
                    0);
            enabled = enableStatus > 0;
        } catch (Exception e) {
        }
        return enabled;
    }
    /**
     * Null or empty input gives "[]". Null elements are skipped, so [a, null] prints a single
     * object.
     */
    public static String convertToString(List<AdPoscfg> poscfgList) {
        if (null == poscfgList || poscfgList.isEmpty()) {
            return "[]";
        }
        return poscfgList.stream()
                .filter(Objects::nonNull)
                .map(poscfg -> String.format("{dspType: %s, ecpm: %s}", poscfg.getDspType(), poscfg.getEcpm()))
                .collect(Collectors.joining(", ", "[", "]"));
    }

    /**
     * The result holds the candidates whose posid matches no cached ad, ignoring case: a cached
     * "P1" removes a candidate "p1". The ecpm cut is applied only when the top cached ecpm is
     * positive and the config flag isReqJieban is 1.
     */
    public static List<AdPoscfg> getNeedReshPlist(List<AdPoscfg> plist) {
        List<AdPoscfg> needed = new ArrayList<>();
        Double maxEcpm = getMaxLqEcpmVd();
        if (maxEcpm > 0 && UserReqBean.getInstance().adCfgRspBean.getIsReqJieban() == 1) {
            plist = getTopAdPoscfgs(maxEcpm, plist);
        }
        for (AdPoscfg p : plist) {
            boolean found = false;
            for (int i = 0; i < AdCacheManager.adList.size(); i++) {
                CAdVideoBase base = AdCacheManager.adList.get(i);
                if (base.getAdPoscfg().getPosid().equalsIgnoreCase(p.getPosid())) {
                    found = true;
                }
            }
            if (!found) {
                needed.add(p);
            }
        }
        // Written straight to android.util.Log, so this line is not gated by Log.enableDebug.
        android.util.Log.d("adSdk", "本次拉取 ecpm:" + maxEcpm + " " + convertToString(needed));
        return needed;
    }

    /**
     * Within each dspType group, keeps up to five of the cheapest entries at or above maxEcpm. It
     * also keeps every entry priced at or below the dearest of those, and every bid-flagged entry,
     * with no duplicates. If nothing in a group reaches maxEcpm, minEcpm stays 0, so only
     * bid-flagged entries and entries with ecpm of 0 or less survive. Any exception, such as a
     * null dspType rejected by groupingBy or a null ecpm on a non-bid entry in the comparison,
     * returns the input list unchanged.
     */
    public static List<AdPoscfg> getTopAdPoscfgs(Double maxEcpm, List<AdPoscfg> poscfgList) {
        try {
            if (maxEcpm == null || poscfgList == null || poscfgList.isEmpty()) {
                return new ArrayList<>();  // 如果输入无效，返回一个空的列表
            }
            // 1. 按dspType进行分组
            Map<String, List<AdPoscfg>> groupedByDspType = poscfgList.stream()
                    .filter(Objects::nonNull)
                    .collect(Collectors.groupingBy(AdPoscfg::getDspType));

            List<AdPoscfg> result = new ArrayList<>();

            // 2. 遍历每个分组
            for (List<AdPoscfg> dspGroup : groupedByDspType.values()) {
                List<AdPoscfg> temp = new ArrayList<>();
                temp.addAll(dspGroup);
                // 3. 过滤掉ecpm小于maxEcpm的元素，并按照ecpm值升序排序

                List<AdPoscfg> filteredAndSorted = temp.stream()
                        .filter(poscfg -> poscfg.getEcpm() != null && poscfg.getEcpm() >= maxEcpm)
                        .collect(Collectors.toList());
                filteredAndSorted.sort((poscfg1, poscfg2) -> Double.compare(poscfg1.getEcpm(),poscfg2.getEcpm()));

                int limit = Math.min(filteredAndSorted.size(), 5);  // 取前5个或者更少
                Double minEcpm = 0D;
                for (int i = 0; i < limit; i++) {
                    result.add(filteredAndSorted.get(i));
                    // After the ascending sort the last chosen entry is the dearest one, so
                    // minEcpm becomes the highest price among those taken.
                    if (i == limit-1){
                        minEcpm = filteredAndSorted.get(i).getEcpm();
                    }
                }

                // Example: with maxEcpm 2 and group ecpms 1,3,4,6,7,8,9, the entries 3,4,6,7,8 are
                // taken and minEcpm is 8. Then 1 is added and 9 is left out. Bid-flagged entries
                // are added once, whatever their ecpm.
                for (AdPoscfg t : temp){
                    // result.contains uses equals, so an entry already taken by the first loop is
                    // not added a second time.
                    if (t.getBidFlg() == 1 && !result.contains(t)) {  // 判断bidFlg值是否为1
                        //竞价广告位直接加入
                        result.add(t);
                    }else if (t.getEcpm() <= minEcpm && !result.contains(t)){
                        //如果ecpm不大于已选中的最大值，并且结果中没有则加入
                        result.add(t);
                    }

                }
            }
            return result;
        } catch (Exception e) {
            // 打印异常信息
            android.util.Log.d("adSdk", e.toString());
            return poscfgList;
        }
    }


    /**
     * 获取已经缓存视频列表的最大ECPM(乘以0.01)并返回
     */
    public static Double getMaxLqEcpmVd() {
        // Sorts the shared cache in descending order so that index 0 is the top. The ecpm strings
        // are parsed with Double.parseDouble, so a non-numeric value throws NumberFormatException.
        // For example, cached values "800" and "300" give 8.0.
        if (AdCacheManager.adList.size() > 0) {
            AdCacheManager.adList.sort((o1, o2) -> {
                return Double.compare(Double.parseDouble(o2.getEcpm()),
                        Double.parseDouble(o1.getEcpm()));
            });
            return Double.parseDouble(AdCacheManager.adList.get(0).getEcpm()) * 0.01;
        }
        return 0D;
    }


    /**
     * Sorts the given list in place by descending ecpm. It then logs the prefix followed by one
     * ",dspType-posid-bidFlg-ecpm" chunk per ad, for example ",a-p1-1-5.0".
     */
    public static void printAllCache(List<CAdVideoBase> adList,String prefix) {
        //从大到小排列
        adList.sort((o1, o2) -> {
            return Double.compare(Double.parseDouble(o2.getEcpm()),
                    Double.parseDouble(o1.getEcpm()));
        });
        String cacheText = "";
        for (CAdVideoBase base : adList) {
            AdPoscfg poscfg = base.getAdPoscfg();
            cacheText += (("," + poscfg.getDspType() + "-" + poscfg.getPosid()) + "-" + poscfg.getBidFlg()) + "-" + poscfg.getEcpm();
        }
        android.util.Log.d("adSdk", prefix+ cacheText);
    }
}
