/*
 * Drives a fresh install from the launcher through the splash into the three-page guide and taps
 * the button on its last page. It then checks the stored first-run flag, the implicit intent that
 * resolves to MainActivity, and that the guide closes. A second launch in the same test proves
 * that the flag written by that button sends the splash straight to MainActivity.
 */
package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.viewpager.widget.ViewPager;

import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-run guide: after the splash on the first start only; its last button opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Launcher -> splash (consent given when asked) -> the screen the splash hands over to. */
    private Intent startFromLauncher() throws Exception {
        // Consent clicking and polling go to MainActivityTest.handedOver; unlike
        // MainActivityTest.startFromLauncher this leaves IS_FIRST as stored, so the stored value
        // decides where the splash goes.
        return MainActivityTest.handedOver(StartApp.launch().get());
    }

    @Test
    public void theFirstStartShowsTheGuide_itsLastButtonOpensTheMainScreen_laterStartsSkipIt() throws Exception {
        Intent next = startFromLauncher();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.id_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps without animation to index 2, the last of the three pages; the idle afterwards
        // lets that page's view exist before its button is looked up.
        pager.setCurrentItem(2, false);
        StartApp.idle();
        guide.findViewById(R.id.id_fragment_three_guide_btn).performClick();

        // SPUtils.get falls back to true when nothing is stored, so false here proves the button
        // wrote the flag.
        assertFalse((Boolean) SPUtils.get(app, SPUtils.IS_FIRST, true));
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals("cn.shijihaiwai.browser.mainpage", main.getAction());
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(main, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        assertTrue(guide.isFinishing());

        assertEquals(MainActivity.class.getName(), startFromLauncher().getComponent().getClassName());
    }
}
