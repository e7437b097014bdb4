package com.fenvatro.nmwx;

/**
 * App-wide settings read by MainActivity.initApp(). Not final, so a run or a test can point
 * them elsewhere (e.g. a local backend) before the activity starts.
 */
public class ProductConst {

    public static String appversion = "1.0.0";

    /** Filled by MainActivity from HumeSDK or the manifest's CHANNEL meta-data. */
    public static String channel = "";

    /** Product id sent to the backend. */
    public static String product = "nmwx";

    /**
     * Backend base: scheme + host only, no trailing slash. It becomes UserReqBean.hostUrl, the
     * Retrofit base URL and the prefix of every CarRepository path ("/p/...", "/pvt/...").
     */
    public static String requestUrl = "https://api.example";

    /** Base for the page's relative "/..." GET requests (MainActivity.getReqa). */
    public static String hostUrl = "https://api.example";

    public static boolean isPersion = false;

    public static boolean isDebug = false;

    /** Baidu AI keys; empty here, the page passes its own. */
    public static String baiduApiKey = "";

    public static String baiduSecretKey = "";
}
