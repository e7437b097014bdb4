/*
 * Drives the app's WeChat login, pay and customer-service paths under Robolectric and checks what
 * reaches WeChat and what the web page receives. Before each test, setUp starts the main activity
 * through TestSupport and writes APP_ID into UserReqBean. installWeChat registers a com.tencent.mm
 * package carrying the signature the SDK expects. Outgoing requests are read back from the next
 * started activity or from WeChatProvider's last query arguments. WeChat's answers are fed in by
 * building WXEntryActivity from a checksummed bundle, and the JavaScript callback the page
 * receives is then parsed.
 */
package com.fenvatro.nmwx.wxapi;

import static com.fenvatro.nmwx.TestSupport.bridge;
import static com.fenvatro.nmwx.TestSupport.idle;
import static com.fenvatro.nmwx.TestSupport.lastJs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.adsdk.api.bean.UserReqBean;
import com.base.adsdk.api.rsa.RSAEncodeUtil;
import com.fenvatro.nmwx.MainActivity;
import com.fenvatro.nmwx.R;
import com.fenvatro.nmwx.TestSupport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The SDK's classes carry no stack maps; instrumenting them lets the JVM verify them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class WeChatTest {
    /**
     * Set on UserReqBean in setUp, then expected inside the sendreq and sendresp content strings
     * and in the pay and customer-service arguments, so all of these must use the same value.
     */
    private static final String APP_ID = "wx0000000000000001";
    /**
     * The same class name goes into the installed package's meta-data and is asserted as the pay
     * intent's target class.
     */
    private static final String PAY_ENTRY = "com.tencent.mm.plugin.base.stub.WXPayEntryActivity";
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.startAgreed().get();
        // Written before each test so that requests built afterwards carry APP_ID.
        UserReqBean b = UserReqBean.getInstance();
        b.wchatAppId = APP_ID;
        b.updReqBean();
    }

    /**
     * The WeChat app stand-in: com.tencent.mm signed with the key the SDK checks for, naming its
     * pay entry in its meta-data as the SDK expects.
     */
    private void installWeChat() throws Exception {
        // Reads the SDK's private expected-signature string by reflection, so the installed
        // package matches whatever the SDK compares against.
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.tencent.mm";
        pi.signatures = new Signature[] {new Signature((String) f.get(null))};
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.metaData = new Bundle();
        // Without this meta-data entry, the pay test's assertion that the intent targets PAY_ENTRY
        // could not hold.
        pi.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PAY_ENTRY);
        shadowOf(activity.getPackageManager()).installPackage(pi);
    }

    private Intent sentToWeChat() {
        // Robolectric removes the intent it returns from the queue, so each call sees the next
        // one; if nothing was started, i is null and the next line throws.
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", i.getComponent().getPackageName());
        return i;
    }

    private void assertNothingSentToWeChat() {
        // Both ways out are checked, an activity start and a broadcast, so neither may have been
        // used.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void wxLoginSendsAuthRequestToWeChat() throws Exception {
        installWeChat();
        bridge(activity).wxLogin("");
        Intent i = sentToWeChat();
        assertEquals("weixin://sendreq?appid=" + APP_ID, i.getStringExtra("_mmessage_content"));
        // The request is rebuilt from the intent's extras so that its scope can be read.
        SendAuth.Req req = new SendAuth.Req(i.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
    }

    @Test
    public void wxLoginWithoutWeChatToastsAndSendsNothing() {
        bridge(activity).wxLogin("");
        idle();
        assertEquals(activity.getString(R.string.wx_not_installed), ShadowToast.getTextOfLatestToast());
        assertNothingSentToWeChat();
    }

    /** WeChat's answer as it reaches WXEntryActivity, checksummed as the SDK checks it. */
    private WXEntryActivity answer(int errCode, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // errStr stays null on success and is "denied" otherwise, which the denied case asserts.
        resp.errStr = errCode == 0 ? null : "denied";
        resp.code = code;
        Bundle b = new Bundle();
        resp.toBundle(b);
        // The content string, SDK version 1 and package name given to the checksum must equal the
        // three values put in the bundle, or the checksum will not match them.
        String content = "weixin://sendresp?appid=" + APP_ID;
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        b.putString("_mmessage_content", content);
        b.putInt("_mmessage_sdkVersion", 1);
        b.putString("_mmessage_appPackage", "com.tencent.mm");
        b.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 1, "com.tencent.mm"));
        // create() runs WXEntryActivity's onCreate against this intent, as when WeChat delivers an
        // answer.
        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(b)).create().get();
        idle();
        return a;
    }

    private JSONObject loginPayload() {
        String js = lastJs(activity);
        // 16 is the length of "wxLoginCallback(", so arg spans from just after the parenthesis to
        // the last ");", for example the quoted string in wxLoginCallback("{...}");.
        String arg = js.substring(js.indexOf("wxLoginCallback(") + 16, js.lastIndexOf(");"));
        // The first parse turns the quoted JavaScript string literal into plain text, and
        // parseObject then reads that text as the payload object.
        return JSON.parseObject((String) JSON.parse(arg));
    }

    @Test
    public void loginAnswerReachesPageThenEntryFinishes() throws Exception {
        WXEntryActivity ok = answer(0, "CODE123");
        assertEquals("success", loginPayload().getString("status"));
        assertEquals("CODE123", loginPayload().getString("code"));
        assertTrue(ok.isFinishing());

        // loginPayload reads only the latest JavaScript, so after this second answer it sees the
        // denied payload, not the earlier success.
        WXEntryActivity denied = answer(-4, null);
        JSONObject p = loginPayload();
        assertEquals("error", p.getString("status"));
        assertEquals(-4, p.getIntValue("errCode"));
        assertEquals("denied", p.getString("errStr"));
        assertTrue(denied.isFinishing());
    }

    @Test
    public void wxPaySendsPageOrderToWeChat() throws Exception {
        installWeChat();
        // Each field of this order should land in the PayReq field of the same position in the
        // join below.
        bridge(activity).wxPay("{\"appid\":\"" + APP_ID + "\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx20240101\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n0nce\",\"timestamp\":\"1700000000\",\"sign\":\"S1GN\"}");
        Intent i = sentToWeChat();
        assertEquals(PAY_ENTRY, i.getComponent().getClassName());
        PayReq req = new PayReq();
        req.fromBundle(i.getExtras());
        // Joining with | lets one assertion compare all seven fields in order.
        assertEquals(APP_ID + "|1900000109|wx20240101|Sign=WXPay|n0nce|1700000000|S1GN", String.join("|",
                req.appId, req.partnerId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign));
    }

    /** WeChat's provider, which the SDK queries to open a chat: keeps the last query's arguments. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static, because the SDK queries a provider instance the test never holds. It is not
         * cleared between tests.
         */
        static String[] lastArgs;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            lastArgs = args;
            // A null cursor is enough here, since the test checks only the arguments.
            return null;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Ids encrypted with the app's client public key, as the backend does, reach WeChat as given. */
    @Test
    public void customerServiceWithEncryptedIdSendsThatCorpIdAndUrl() throws Exception {
        installWeChat();
        // Registers the provider under the authority the SDK queries to open a chat.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        for (String corpId : new String[] {"ww0000000000000001", "wwa1b2c3d4e5f60702"}) {
            String url = "https://work.weixin.qq.com/kfid/kfc-" + corpId;
            // The id goes in encrypted while the assertion expects the plain corpId, so the bridge
            // has to decrypt it before the query. Each loop pass overwrites lastArgs.
            bridge(activity).openWeChatCustomerService(RSAEncodeUtil.enReq(corpId), url);
            // The expected query arguments are app id, corp id and URL, in that order.
            assertEquals(APP_ID + " " + corpId + " " + url, String.join(" ", WeChatProvider.lastArgs));
        }
    }

    @Test
    public void customerServiceWithUndecryptableIdToastsAndSendsNothing() throws Exception {
        installWeChat();
        // A string that cannot be decrypted must end in the failure toast, with nothing sent.
        bridge(activity).openWeChatCustomerService("not-a-cipher", "https://work.weixin.qq.com/kfid/kfc0");
        idle();
        assertEquals(activity.getString(R.string.wx_kf_open_failed), ShadowToast.getTextOfLatestToast());
        assertNothingSentToWeChat();
    }
}
