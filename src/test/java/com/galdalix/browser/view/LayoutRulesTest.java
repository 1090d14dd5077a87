/*
 * Measures CustomLinearLayout and CenterScrollView directly with hand-built MeasureSpecs, with no
 * activity involved. The linear layout's measured height is checked under AT_MOST and EXACTLY
 * height specs. The scroll view is measured and laid out at two heights, and the test reads the
 * gravity it has set on its child's FrameLayout params.
 */
package com.galdalix.browser.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.shijihaiwai.browser.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sizing rules of the browser's two layout views. */
@RunWith(RobolectricTestRunner.class)
public class LayoutRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void customLinearLayoutCapsAWrappedHeightAt900Pixels() {
        CustomLinearLayout layout = new CustomLinearLayout(context, Robolectric.buildAttributeSet().build());
        layout.setOrientation(LinearLayout.VERTICAL);
        // A 1200 px child makes the wrapped content taller than the 900 px cap.
        layout.addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, 1200));
        int width = MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY);
        // AT_MOST 1500 with 1200 px of content gives 900: the cap wins over both the content and
        // the spec.
        layout.measure(width, MeasureSpec.makeMeasureSpec(1500, MeasureSpec.AT_MOST));
        assertEquals(900, layout.getMeasuredHeight());
        // AT_MOST 600 gives 600, because a spec limit below the cap wins.
        layout.measure(width, MeasureSpec.makeMeasureSpec(600, MeasureSpec.AT_MOST));
        assertEquals(600, layout.getMeasuredHeight());
        // An EXACTLY spec is taken as is, even when it is past the cap, so 1300 stays 1300.
        layout.measure(width, MeasureSpec.makeMeasureSpec(1300, MeasureSpec.EXACTLY));
        assertEquals(1300, layout.getMeasuredHeight());
    }

    @Test
    public void centerScrollViewCentresShortContentAndPinsTallContentToTheTop() {
        CenterScrollView scroll = new CenterScrollView(context);
        LinearLayout child = new LinearLayout(context);
        View content = new View(context);
        child.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 300));
        scroll.addView(child, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 300 px of content in a 1000 px viewport fits, so the child is centred.
        sizeTo(scroll, 1000);
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity);

        // The content grows to 1500 px, taller than the 900 px viewport, so the child is pinned to
        // the top.
        content.getLayoutParams().height = 1500;
        sizeTo(scroll, 900);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity);
    }

    private static void sizeTo(View view, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, 500, height);
        // Idling the main looper runs anything posted during measure and layout before the test
        // reads the gravity.
        StartApp.idle();
    }
}
