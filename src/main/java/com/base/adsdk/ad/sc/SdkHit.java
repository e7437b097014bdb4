/*
 * Builds and sends analytics events through MidHitProperty: ad lifecycle events go out under the
 * "AdData" event name, while app clicks, page views and crashes use the names held in E. Each
 * method starts an event with MidHitProperty.hit, adds properties with chained put calls keyed by
 * the Key constants, and finishes with send. The ad methods usually fold large ad type codes down
 * before sending and attach the product from the shared UserReqBean instance. The nested constant
 * holders supply the action values, labels, page names and property keys that callers pass in.
 */
package com.base.adsdk.ad.sc;

import com.base.adsdk.api.bean.UserReqBean;

public class SdkHit {

    public static final int REPORT_COUNT = 10000;

    /**
     * Members of an annotation type are implicitly public static final, so these act as plain
     * string constants; callers pass them as the ad_action argument of the hit methods, and the
     * string is the value that is sent.
     */
    public @interface Action {
        String error = "error";
        String request = "request";
        //广告被展示
        String exposure = "exposure";
        String video_start = "video_start";
        String video_end = "video_end";
        //广告被点击
        String click = "click";
        String install = "install";
        String open = "open";
        String download_finish = "download_finish";
        String download = "download";
        String download_failed = "download_failed";
        String install_finished = "install_finished";
        String replay = "replay";
        String timeover = "timeover";
        String skip = "skip";
        String close = "close";
        String request_error = "request_error";

    }


    /**
     * Event labels: three are short English action words and the rest are Chinese display labels
     * for download-task screens, dialogs and reward grants.
     */
    public static class N {
        public static final String INSTALL_FINISH = "install_finish";
        public static final String INSTALL = "install";
        public static final String OPEN = "open";

        // 高额下载相关
        public static final String TASK_DL_TASK_MARKET = "应用市场拦截";
        public static final String TASK_DL_TASK = "高额下载任务";
        public static final String TASK_DL_TASK_SIGN = "签到任务";


        public static final String TASK_DL_TASK_DIALOG_DOWNLOAD = "下载提示弹窗";
        public static final String TASK_DL_TASK_DIALOG_PER = "权限开启弹窗";
        public static final String TASK_DL_TASK_DIALOG_MARKET = "应用市场拦截弹窗";
        public static final String TASK_DL_TASK_DIALOG_PLAY = "试玩任务提示弹窗";
        public static final String TASK_DL_TASK_DIALOG_SIGN = "签到任务提示弹窗";

        public static final String TASK_DL_TASK_DIALOG_REPLAY = "重新试玩弹窗";

        public static final String TASK_DL_TASK_DIALOG_TIMEOVER = "倒计时结束弹窗";

        public static final String REWARD_OPEN = "唤起奖励发放";
        public static final String REWARD_INSTALL = "安装奖励发放";
        public static final String REWARD_PLAY = "试玩奖励发放";
        public static final String REWARD_SIGN = "签到奖励发放";
        public static final String REWARD_TIMEOVER = "过期奖励发放";

    }

    /**
     * Page names used as labels, written as Chinese display text.
     */
    public static class P {
        public static final String TASK_DL_DIALOG = "后续行为提升悬浮窗";
        public static final String WORK_DETAIL = "打工页";
        public static final String TASK_DETAIL = "高额下载页";
    }


    /**
     * Property names for event payloads; the ones starting with "$" keep that prefix on the wire,
     * and adType and ad_type hold the same string, so either writes the same property.
     */
    public @interface Key {
        String device_id = "device_id";
        String product = "product";
        String latest_traffic_source_type = "$latest_traffic_source_type";
        String latest_referrer_host = "$latest_referrer_host";
        String os = "os";
        String os_version = "os_version";
        String latest_referrer = "$latest_referrer";
        String latest_search_keyword = "$latest_search_keyword";
        String sdkVersion = "sdk_version";
        String VestPackge = "vest_packge";
        String timestampClient = "timestampClient";
        String channel = "channel";
        // 广告行为
        String adAction = "ad_action";
        String posId = "pos_id";
        String ad_id = "ad_id";
        String adPage = "ad_page";
        // 广告展示所在位置
        String adPosition = "ad_position";
        String extend1 = "extend1";
        String extend2 = "extend2";
        String extend3 = "extend3";
        String extend4 = "extend4";
        String extend5 = "extend5";
        String extend6 = "extend6";
        String extend7 = "extend7";
        String reason = "reason";
        String filterRegion = "filterRegion";
        String ad_type = "ad_type";
        String userId = "userId";
        String screen_width = "screen_width";
        String screen_height = "screen_height";
        String network_type = "network_type";
        String anonymous = "anonymous";
        String total_length = "total_length";
        String percent = "percent";
        String articleTime = "article_time";
        String gps = "gps";
        String mac = "mac";
        String imei = "imei";
        String androidId = "android_id";
        String model = "model";
        String minus = "minus";
        String downloadAd = "is_download";
        String elementPage = "element_page";
        String elementName = "element_name";
        String pageName = "page_name";
        //应用版本号
        String appVersion = "app_version";
        String source = "source";
        String page_url = "page_url";
        String appId = "appId";
        String elementUri = "element_uri";
        String oaid = "oaid";
        String adType = "ad_type";
        String defaultAd = "default_ad";
        String strategyId = "strategy_id";
        String extend8 = "extend8";
    }

    /**
     * Any exception thrown while building or sending is caught and dropped, so a reporting failure
     * never reaches the caller. The ad_position and minus properties carry their own key names as
     * values, not real numbers.
     */
    public static void hitReq(final String ad_action, final String pos_id, final int adId, final String page, int adType) {
        try {
            // Folds oversized type codes: 123456 becomes 1234 after integer division by 100, and
            // 12345 becomes 1234 after division by 10.
            if (adType > 100000) adType /= 100;
            // This check sees the result of the previous line, so 1234567 becomes 12345 and then
            // 1234.
            if (adType > 10000) adType /= 10;
            MidHitProperty.hit("AdData")
                    .put(Key.adAction, ad_action)
                    .put(Key.posId, pos_id)
                    .put(Key.ad_id, adId)
                    .put(Key.product, UserReqBean.getInstance().product)
                    .put(Key.adPage, page)
                    .put(Key.adPosition, Key.adPosition)
                    .put(Key.minus, Key.minus)
                    .put(Key.ad_type, adType)
                    .send();
        } catch (Exception ignored) {
        }
    }


    /**
     * Same guarded send as hitReq, but with a real minus value, extend5 sent under its own key,
     * and uri recorded under the element_uri key.
     */
    public static void hitClose(final String ad_action, final String pos_id, final int adId, final String page, int adType, long minus, String extend5, String uri) {
        try {
            if (adType > 100000) adType /= 100;
            if (adType > 10000) adType /= 10;
            MidHitProperty.hit("AdData")
                    .put(Key.adAction, ad_action)
                    .put(Key.posId, pos_id)
                    .put(Key.ad_id, adId)
                    .put(Key.product, UserReqBean.getInstance().product)
                    .put(Key.adPage, page)
                    .put(Key.elementUri, uri)
                    .put(Key.adPosition, Key.adPosition)
                    .put(Key.extend5, extend5)
                    .put(Key.minus, minus)
                    .put(Key.ad_type, adType)
                    .send();
        } catch (Exception ignored) {
        }
    }




    /**
     * Boolean flags are sent as 1 or 0. Unlike hitReq this overload has no try/catch, so an
     * exception from MidHitProperty reaches the caller.
     */
    public static void hit(final String ad_action, final String pos_id, final long adId, final String page, final int adPosition, boolean isDownloadAd, boolean defaultAd, boolean isReplaceAd, int adType) {
        // isLimit returns false for every action, so this early return is never taken and the
        // event is always sent.
        if (isLimit(ad_action))
            return;
        if (adType > 100000) adType /= 100;
        if (adType > 10000) adType /= 10;
        MidHitProperty.hit("AdData")
                .put(Key.adAction, ad_action)
                .put(Key.posId, pos_id)
                .put(Key.ad_id, adId)
                .put(Key.product, UserReqBean.getInstance().product)
                .put(Key.adPage, page)
                .put(Key.adPosition, adPosition)
                .put(Key.downloadAd, isDownloadAd ? 1 : 0)
                .put(Key.ad_type, adType)
                .put(Key.defaultAd, defaultAd ? 1 : 0)
                .send();
    }

    /**
     * Runs no isLimit gate and adds a reason and minus to the ad properties; exceptions are not
     * caught here.
     */
    public static void hit(final String ad_action, final String pos_id, final long adId, final String page, final int adPosition, boolean isDownloadAd, long minus, String reason, int adType) {

        if (adType > 100000) adType /= 100;
        if (adType > 10000) adType /= 10;
        MidHitProperty.hit("AdData")
                .put(Key.adAction, ad_action)
                .put(Key.posId, pos_id)
                .put(Key.ad_id, adId)
                .put(Key.product, UserReqBean.getInstance().product)
                .put(Key.adPage, page)
                .put(Key.adPosition, adPosition)
                .put(Key.downloadAd, isDownloadAd ? 1 : 0)
                .put(Key.ad_type, adType)
                .put(Key.reason, reason)
                .put(Key.minus, minus)
                .send();
    }

    /**
     * Sends adType as given without folding, and puts the extend5 argument under the element_uri
     * key, not under extend5.
     */
    public static void hit(final String ad_action, final String pos_id, final long adId, final String page, final int adPosition, int adType, long minus, String extend5) {
        if (isLimit(ad_action))
            return;
        MidHitProperty.hit("AdData")
                .put(Key.adAction, ad_action)
                .put(Key.posId, pos_id)
                .put(Key.ad_id, adId)
                .put(Key.product, UserReqBean.getInstance().product)
                .put(Key.adPage, page)
                .put(Key.adPosition, adPosition)
                .put(Key.ad_type, adType)
                .put(Key.minus, minus)
                .put(Key.elementUri, extend5)
                .send();
    }

    /**
     * Same as the first boolean overload, except pos_id is an int and minus is added.
     */
    public static void hit(final String ad_action, final int pos_id, final long adId, final String page, final int adPosition, boolean isDownloadAd, boolean defaultAd, boolean isReplaceAd, int adType, long minus) {
        if (isLimit(ad_action))
            return;
        if (adType > 100000) adType /= 100;
        if (adType > 10000) adType /= 10;
        MidHitProperty.hit("AdData")
                .put(Key.adAction, ad_action)
                .put(Key.posId, pos_id)
                .put(Key.ad_id, adId)
                .put(Key.product, UserReqBean.getInstance().product)
                .put(Key.adPage, page)
                .put(Key.adPosition, adPosition)
                .put(Key.downloadAd, isDownloadAd ? 1 : 0)
                .put(Key.ad_type, adType)
                .put(Key.minus, minus)
                .put(Key.defaultAd, defaultAd ? 1 : 0)
                .send();
    }

    /**
     * element_page and element_name are turned into strings with String.valueOf, so a page of 3
     * and a name of true are sent as "3" and "true".
     */
    public static void hit(final String ad_action, final String pos_id, final long adId, final String page, final int adPosition, boolean isDownloadAd, boolean defaultAd, boolean isReplaceAd, int adType, long minus, long element_page, boolean element_name) {
        if (isLimit(ad_action))
            return;
        if (adType > 100000) adType /= 100;
        if (adType > 10000) adType /= 10;
        MidHitProperty.hit("AdData")
                .put(Key.adAction, ad_action)
                .put(Key.posId, pos_id)
                .put(Key.ad_id, adId)
                .put(Key.product, UserReqBean.getInstance().product)
                .put(Key.adPage, page)
                .put(Key.adPosition, adPosition)
                .put(Key.downloadAd, isDownloadAd ? 1 : 0)
                .put(Key.ad_type, adType)
                .put(Key.minus, minus)
                .put(Key.elementPage, String.valueOf(element_page))
                .put(Key.elementName, String.valueOf(element_name))
                .put(Key.defaultAd, defaultAd ? 1 : 0)
                .send();
    }

    /**
     * Takes element_name as a string and sends extend5 under the extend5 key, alongside minus and
     * the 1/0 flags.
     */
    public static void hit(final String ad_action, final String pos_id, final long adId, final String page, final int adPosition, boolean isDownloadAd, boolean defaultAd, boolean isReplaceAd, int adType, String element_name, String extend5, long minus) {
        if (isLimit(ad_action))
            return;
        if (adType > 100000) adType /= 100;
        if (adType > 10000) adType /= 10;
        MidHitProperty.hit("AdData")
                .put(Key.adAction, ad_action)
                .put(Key.posId, pos_id)
                .put(Key.ad_id, adId)
                .put(Key.product, UserReqBean.getInstance().product)
                .put(Key.adPage, page)
                .put(Key.adPosition, adPosition)
                .put(Key.downloadAd, isDownloadAd ? 1 : 0)
                .put(Key.ad_type, adType)
                .put(Key.elementName, element_name)
                .put(Key.extend5, extend5)
                .put(Key.minus, minus)
                .put(Key.defaultAd, defaultAd ? 1 : 0)
                .send();
    }


    /**
     * Reports a reading-task event: pos_Id is stored under the ad_id key, ad_page and ad_position
     * carry their key names as values, and ad_type is fixed at 40, which is below both folding
     * thresholds.
     */
    public static void readTaskHit(final String adAction, final String pos_Id, final String page_url, long articleTime, int contentLength, int percent) {
        MidHitProperty.hit("AdData")
                .put(Key.adAction, adAction)
                .put(Key.ad_id, pos_Id)
                .put(Key.product, UserReqBean.getInstance().product)
                .put(Key.adPage, Key.adPage)
                .put(Key.adPosition, Key.adPosition)
                .put(Key.page_url, page_url)
                .put(Key.articleTime, articleTime)
                .put(Key.total_length, contentLength)
                .put(Key.percent, percent)
                .put(Key.ad_type, 40)
                .send();
    }

    /**
     * Shorter form that sends zero for the content length and the percent.
     */
    public static void readTaskHit(final String adAction, final String pos_Id, final String page_url, long articleTime) {
        readTaskHit(adAction, pos_Id, page_url, articleTime, 0, 0);
    }

    /**
     * Shortest form: empty page URL, zero article time, zero length and zero percent.
     */
    public static void readTaskHit(final String adAction, final String pos_Id) {
        readTaskHit(adAction, pos_Id, "", 0L, 0, 0);
    }

    /**
     * Records only the page name under element_page in an AppClick event.
     */
    public static void appClick(String name) {

        MidHitProperty.hit(E.AppClick)
                .put(Key.elementPage, name)
                .send();
    }

    /**
     * Crash report sent as an AppStatus event: the crash name goes into reason, element_page is
     * always "crash", and size is sent under total_length.
     */
    public static void appCrash(String name, int size) {

        MidHitProperty.hit(E.AppStatus)
                .put(Key.reason, name)//错误按行为日志
                .put(Key.elementPage, "crash")
                .put(Key.total_length, size)//错误按行为日志
                .send();
    }

    /**
     * The adManage number is sent under the source key, the same key appClickWithSource fills with
     * a string.
     */
    public static void appClickDownLoadTask(String elementPage, String elementName, int adType, int adManage) {
        MidHitProperty.hit(E.AppClick)
                .put(Key.elementPage, elementPage)
                .put(Key.elementName, elementName)
                .put(Key.ad_type, adType)
                .put(Key.source, adManage)
                .send();
    }


    public static void appClick(String name, String key) {

        MidHitProperty.hit(E.AppClick)
                .put(Key.elementPage, name)
                .put(Key.elementName, key)
                .send();
    }

    public static void appClickWithSource(String elementPage, String elementName, String source) {
        MidHitProperty.hit(E.AppClick)
                .put(Key.elementPage, elementPage)
                .put(Key.elementName, elementName)
                .put(Key.source, source)
                .send();
    }


    /**
     * The url argument is stored under element_name, not page_url.
     */
    public static void appPageView(String name, String url) {
        MidHitProperty.hit(E.AppPageView)
                .put(Key.elementPage, name)
                .put(Key.elementName, url)
                .send();
    }

    public static void appPageView(String name) {
        MidHitProperty.hit(E.AppPageView)
                .put(Key.elementPage, name)
                .send();
    }


    /**
     * Event names for the app-level methods; package-private, so only code in this package can
     * read them directly.
     */
    public static class E {
        static final String AppClick = "AppClick";
        static final String AppPageView = "AppPageView";
        static final String AppStatus = "AppStatus";
    }


    /**
     * Gate checked by most hit overloads; it returns false whatever the action, so nothing is
     * filtered.
     */
    private static boolean isLimit(String action) {

        return false;
    }


}
