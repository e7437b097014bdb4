/*
 * Loads a BannerCsj into a FrameLayout that already holds a placeholder view, using a bannerid
 * saved in UserReqBean. The loaded express ad is read from the private mBannerAd field by
 * reflection. After loading, its express view is the container's only child, and calling
 * showDislikeDialog on the ad empties the container.
 */
package com.base.adsdk.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.base.adsdk.ad.AdService;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fenvatro.nmwx.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BannerCsjTest {

    @Test
    public void loadedBannerReplacesTheContainerContentAndADislikeClearsIt() throws Exception {
        AdService.getInstance().application = RuntimeEnvironment.getApplication();
        UserReqBean b = UserReqBean.getInstance();
        b.bannerid = "banner-1";
        b.updReqBean();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        // With the placeholder present, a child count of 1 after loading shows the banner replaces
        // content rather than adding to it.
        box.addView(new View(activity));

        BannerCsj banner = new BannerCsj(activity, box);
        banner.init();
        // Idle lets the posted load result reach the banner before the field is read.
        TestSupport.idle();

        Field f = BannerCsj.class.getDeclaredField("mBannerAd");
        f.setAccessible(true);
        TTNativeExpressAd ad = (TTNativeExpressAd) f.get(banner);
        assertEquals(1, box.getChildCount());
        assertSame(ad.getExpressAdView(), box.getChildAt(0));
        ad.showDislikeDialog();
        assertEquals(0, box.getChildCount());
    }
}
