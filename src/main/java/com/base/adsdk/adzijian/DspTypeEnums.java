/*
 * Lists the four ad networks and maps a config string to its constant.
 */
package com.base.adsdk.adzijian;

public enum DspTypeEnums {
    gdt("gdt", "gdt"),
    csj("csj", "csj"),
    ks("ks", "ks"),
    baidu("baidu", "baidu");

    public String value;
    public String name;

    /**
     * For every constant, value and name hold the same string.
     */
    DspTypeEnums(String value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Linear match on value: "ks" returns ks, while null or an unknown string returns null.
     */
    public static DspTypeEnums getType(String value) {
        if (value != null) {
            for (DspTypeEnums includeType : DspTypeEnums.values()) {
                if (value.equals(includeType.value)) {
                    return includeType;
                }
            }
        }
        return null;
    }
}
