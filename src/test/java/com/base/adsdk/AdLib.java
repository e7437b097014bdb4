package com.base.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.adsdk.ad.AdService;
import com.base.adsdk.ad.ListienerBack;
import com.base.adsdk.ad.insert.InterstiCache;
import com.base.adsdk.adzijian.AdCacheManager;
import com.base.adsdk.adzijian.ist.InsertCacheManager;
import com.base.adsdk.api.ConfigDBean;
import com.base.adsdk.api.bean.UserReqBean;
import com.fenvatro.nmwx.TestSupport;
import com.fenvatro.nmwx.stubs.BackendStandIn;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Plumbing for the ad library tests: the library pointed at the backend stand-in, empty caches. */
public final class AdLib {
    private AdLib() {
    }

    /** Points UserReqBean at the backend stand-in and clears the library's static caches. */
    public static BackendStandIn prepare() throws Exception {
        BackendStandIn b = TestSupport.backend();
        TestSupport.reset();
        AdService.getInstance().application = RuntimeEnvironment.getApplication();
        AdCacheManager.getInstance().application = RuntimeEnvironment.getApplication();
        AdService.adList.clear();
        InsertCacheManager.adList.clear();
        InterstiCache.fullList.clear();
        UserReqBean u = UserReqBean.getInstance();
        u.hostUrl = b.baseUrl();
        u.product = "nmwx";
        u.updReqBean();
        return b;
    }

    /** Stores the served config's adCfgRsp, with the given name/value pairs changed, as initAd does. */
    public static ConfigDBean.DataBean.AdCfgRspBean saveConfig(Object... fields) {
        JSONObject cfg = JSON.parseObject(TestSupport.backend().config()).getJSONObject("data").getJSONObject("adCfgRsp");
        for (int i = 0; i < fields.length; i += 2) {
            cfg.put((String) fields[i], fields[i + 1]);
        }
        UserReqBean u = UserReqBean.getInstance();
        u.adCfgRspBean = cfg.toJavaObject(ConfigDBean.DataBean.AdCfgRspBean.class);
        u.rewardId = u.adCfgRspBean.getRewardId();
        u.insertId = u.adCfgRspBean.getInsertId();
        u.updReqBean();
        return u.adCfgRspBean;
    }

    /** A position entry of the config, as JSON. */
    public static JSONObject pos(String posid, String dsp, double ecpm, int bid) {
        JSONObject o = new JSONObject(true);
        o.put("posid", posid);
        o.put("dspType", dsp);
        o.put("ecpm", ecpm);
        o.put("bidFlg", bid);
        o.put("product", "nmwx");
        return o;
    }

    public static int posts(String path) {
        int n = 0;
        for (com.fenvatro.nmwx.stubs.RecordedRequest r : TestSupport.backend().requests()) {
            if (r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    /** Waits (off the main looper) until the stand-in has received at least n requests on path. */
    public static boolean awaitPosts(String path, int n) throws InterruptedException {
        for (int i = 0; i < 250 && posts(path) < n; i++) {
            Thread.sleep(20);
        }
        return posts(path) >= n;
    }

    /** Runs the main looper for about ms of its clock (and as much real time, for answers from the network). */
    public static void pump(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Sets a (possibly private) field; a Class target means a static field. */
    public static void setField(Object target, String name, Object value) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target instanceof Class ? null : target, value);
    }

    public static Object getField(Object target, String name) throws Exception {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Records the ListienerBack events as "show:ecpm", "reward:valid:ecpm", "close:ecpm", "error", "ok:...". */
    public static final class Events implements ListienerBack {
        public final List<String> log = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccessful(String ecpm, String sdkName, String slotId) {
            log.add("ok:" + ecpm + ":" + sdkName + ":" + slotId);
        }

        @Override
        public void onAdShow(String ecpm) {
            log.add("show:" + ecpm);
        }

        @Override
        public void onClose(String ecpm) {
            log.add("close:" + ecpm);
        }

        @Override
        public void onError() {
            log.add("error");
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, String value) {
            log.add("reward:" + isRewardValid + ":" + value);
        }
    }
}
