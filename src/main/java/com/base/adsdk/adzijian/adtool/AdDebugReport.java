/*
 * Builds a JSON array of network type and eCPM for each cached ad, for debug output.
 */
package com.base.adsdk.adzijian.adtool;

import com.base.adsdk.adzijian.video.CAdVideoBase;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDebugReport {
    /**
     * Sorts the given list in place before building the array, so the caller's list order changes.
     */
    public static String getBidCacheInfos(List<CAdVideoBase> list) {
        String rs = "";
        try {
            Collections.sort(list, new Comparator<CAdVideoBase>() {
                @Override
                public int compare(CAdVideoBase o1, CAdVideoBase o2) {
                    // Prices are truncated to ints and a null eCPM counts as 0, so the order is
                    // ascending; "12.9" and "12.1" compare equal.
                    Integer o1Price = 0;
                    Integer o2Price = 0;
                    if (o1.getEcpm() != null) {
                        o1Price = (new Double(o1.getEcpm())).intValue();
                    }
                    if (o2.getEcpm() != null) {
                        o2Price = (new Double(o2.getEcpm())).intValue();
                    }
                    return o1Price - o2Price;
                }
            });
            JSONArray array = new JSONArray();
            for (CAdVideoBase adVideoBase : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("dspType", adVideoBase.getDspType());
                jsonObject.put("ecpm", adVideoBase.getEcpm());
                array.put(jsonObject);
            }
            // Any exception, including a non-numeric eCPM, leaves rs at its initial value.
            rs = array.toString();
        } catch (Exception e) {
        }
        return rs;
    }

}
