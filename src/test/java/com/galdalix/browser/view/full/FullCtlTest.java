package com.galdalix.browser.view.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.GlobleParams;
import com.galdalix.browser.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullCtlTest {

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The floating exit icon: the ImageView FullFloatView puts into mainlayout, or null. */
    private static ImageView floatIcon(MainActivity main) {
        ViewGroup layout = main.findViewById(R.id.mainlayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                return (ImageView) layout.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean windowFull(MainActivity main) {
        return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private static void touch(View view, int action, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
    }

    @Test
    public void savedFullscreenHidesTheBars_aPullShowsThemForAWhile_theFloatingIconLeavesIt() {
        Application app = RuntimeEnvironment.getApplication();
        FullSetting.release();
        FullSetting.getInstance(app).setFullScreenMode(true);
        MainActivity main = StartApp.unlockedMain();
        settle();
        View top = main.findViewById(R.id.topbarLayout);
        View bottom = main.findViewById(R.id.bottomLayout);
        View content = main.findViewById(R.id.contentlayout);
        assertTrue(GlobleParams.getFullCtl().getPersistentMode());
        assertEquals(-top.getHeight(), top.getTranslationY(), 0.5f);
        assertEquals(bottom.getHeight(), bottom.getTranslationY(), 0.5f);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin);
        assertTrue(windowFull(main));
        ImageView icon = floatIcon(main);
        assertNotNull(icon);
        assertEquals(View.VISIBLE, icon.getVisibility());

        View page = main.findViewById(R.id.sun_view_shower);
        touch(page, MotionEvent.ACTION_DOWN, 50);
        touch(page, MotionEvent.ACTION_MOVE, 250);
        settle();
        assertEquals(0, top.getTranslationY(), 0.5f);
        touch(page, MotionEvent.ACTION_UP, 250);
        touch(page, MotionEvent.ACTION_DOWN, 100);
        touch(page, MotionEvent.ACTION_UP, 100);
        settle();
        assertEquals(-top.getHeight(), top.getTranslationY(), 0.5f);

        icon.performClick();
        settle();
        assertFalse(GlobleParams.getFullCtl().getPersistentMode());
        assertFalse(FullSetting.getInstance(app).isFullMode());
        assertEquals(0, top.getTranslationY(), 0.5f);
        assertEquals(0, bottom.getTranslationY(), 0.5f);
        assertEquals(top.getHeight(), ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin);
        assertNull(floatIcon(main));
        assertFalse(windowFull(main));
    }
}
