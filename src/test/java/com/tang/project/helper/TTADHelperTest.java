/*
 * Checks TTADHelper's once-a-day video rule, kept either as a date string under a preference key
 * or as an AdRecord whose id is the key plus the date, and when chooseWatchVideo runs its skip
 * callback for each choice.
 */
package com.tang.project.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tang.project.bean.AdRecord;
import com.thl.commonframe.config.PreferenceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TTADHelperTest {

    /**
     * Gives today plus offset days as yyyy-MM-dd; the fixed locale keeps the text independent of
     * the default locale, and add rolls over month ends, so -1 on the first gives the previous
     * month's last day.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    @Test
    public void videoIsNeededOncePerDayUnlessVip() {
        assertTrue(TTADHelper.isNeedWatchVideo("k"));
        assertTrue(TTADHelper.isNeedWatchVideo("k", false));
        assertFalse(TTADHelper.isNeedWatchVideo("k", true));
        PreferenceConfig.setKeyValue("k", day(0));
        // A stored date equal to today means no video is needed; yesterday's date asks for one
        // again.
        assertFalse(TTADHelper.isNeedWatchVideo("k", false));
        PreferenceConfig.setKeyValue("k", day(-1));
        assertTrue(TTADHelper.isNeedWatchVideo("k", false));

        String id = "k" + day(0);
        assertTrue(TTADHelper.isNeedWatchVideoWithLitPal(id));
        AdRecord record = new AdRecord();
        record.setRecordID(id);
        record.save();
        assertFalse(TTADHelper.isNeedWatchVideoWithLitPal(id));
        // Only the record with today's id counts, so tomorrow's id still needs a video.
        assertTrue(TTADHelper.isNeedWatchVideoWithLitPal("k" + day(1)));
    }

    @Test
    public void offeredVideoWithoutOneEndsInTheSkipPath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TTADHelper helper = new TTADHelper(null, activity);
        int[] skips = {0};
        // With true the callback is deferred to the main looper: zero before it idles, one after;
        // with false it runs before chooseWatchVideo returns.
        helper.chooseWatchVideo(true, () -> skips[0]++);
        assertEquals(0, skips[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, skips[0]);
        helper.chooseWatchVideo(false, () -> skips[0]++);
        assertEquals(2, skips[0]);
    }
}
