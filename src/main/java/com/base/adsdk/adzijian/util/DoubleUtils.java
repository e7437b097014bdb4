/*
 * Rounds double values to two decimal places, half-up, through BigDecimal.
 */
package com.base.adsdk.adzijian.util;

import java.math.BigDecimal;

public class DoubleUtils {
    /**
     * 小数相加，四舍五入到两位小数
     * @param o1
     * @param o2
     * @return
     */
    public static Double addDouble(Double o1, Double o2) {
        o1 = o1 == null ? 0 : o1;
        o2 = o2 == null ? 0 : o2;
        double result = o1 + o2;
        // new BigDecimal(double) keeps the exact binary value. 0.1 + 0.2 (0.30000000000000004)
        // therefore becomes 0.3, but 1.005, stored just below that value, rounds down to 1.0.
        BigDecimal b = new BigDecimal(result);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static Double getDoubleByTwo(Double o1) {
        // A null argument throws NullPointerException when it is unboxed; unlike addDouble, null
        // isn't treated as 0.
        BigDecimal b = new BigDecimal(o1);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
