/*
 * Starts a BaseActivity subclass on a 411dp-wide xxhdpi screen with a raised font scale. It checks
 * that the display metrics are rescaled to a 360dp width and that init runs only after the content
 * view is attached.
 */
package com.base.adsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class BaseActivityTest {

    /** A page built on BaseActivity the way its subclasses are: a content view and an init step. */
    public static class Page extends BaseActivity {
        View content;
        boolean initialised;

        @Override
        public View setViewContent() {
            content = new FrameLayout(this);
            return content;
        }

        @Override
        public void init() {
            // True only if the view from setViewContent already has a parent when init runs, which
            // shows the content is attached first.
            initialised = content.getParent() != null;
        }
    }

    @Test
    public void pageIsScaledToA360dpWideScreenKeepingTheFontScale() {
        RuntimeEnvironment.setFontScale(1.15f);
        Page page = Robolectric.buildActivity(Page.class).setup().get();

        DisplayMetrics dm = page.getResources().getDisplayMetrics();
        // 411dp at xxhdpi's density of 3 is 1233 px; spreading those pixels over 360dp gives a
        // density of 1233/360 ≈ 3.425 and a densityDpi of 3.425 × 160 = 548.
        assertEquals(1233, dm.widthPixels);
        assertEquals(1233 / 360f, dm.density, 1e-5);
        assertEquals(548, dm.densityDpi);
        // scaledDensity keeps the 1.15 font scale on top of the new density.
        assertEquals(dm.density * 1.15f, dm.scaledDensity, 1e-3);
        assertTrue(page.initialised);
    }
}
