/*
 * Checks how tabs and their page history are driven from the main screen. Pages are opened through
 * StartApp helpers. Back and forward run by the bottom bar, the back key and a swipe across the
 * sun view shower. The tab switcher dialog opens, switches and closes tabs, and a page can open a
 * tab with window.open. When more tabs exist than the memory monitor allows, or memory runs low,
 * tabs other than the current one are saved to a file and lose their view, and they come back when
 * shown again.
 */
package com.galdalix.browser.core;

import static cn.shijihaiwai.browser.StartApp.frames;
import static cn.shijihaiwai.browser.StartApp.open;
import static cn.shijihaiwai.browser.StartApp.unlockedMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.view.SunViewShower;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Sends one horizontal drag through the view's dispatchTouchEvent at half its height: down at
     * x=10, moves at x=40, 80 up to 280 in steps of 40 (seven moves, each stamped x ms after the
     * down), then up at x=280 at 300 ms, so 270 px to the right in total.
     */
    private static void swipeRight(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 40; x <= 280; x += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 280, y, 0));
    }

    /**
     * The bottom bar's tab counter is compared as displayed text, so "1" and "2" below are
     * strings.
     */
    private static String count(MainActivity main) {
        return ((TextView) main.findViewById(R.id.bottom_desk_count)).getText().toString();
    }

    @Test
    public void pagesGoBackAndForwardByTheBottomBarTheBackKeyAndASwipe() {
        MainActivity main = unlockedMain();
        Tab tab = main.getModel().getCurrentDesk();
        // The tab starts on the home page; the two pages opened next give it a history of home,
        // 1.html, 2.html.
        frames(main);
        WebView first = open(main, "www.example.org/1.html");
        WebView second = open(main, "www.example.org/2.html");
        assertSame(second, tab.getSunView());

        main.findViewById(R.id.bottom_back).performClick();
        frames(main);
        assertSame(first, tab.getSunView());
        main.findViewById(R.id.bottom_forward).performClick();
        frames(main);
        assertSame(second, tab.getSunView());
        main.onBackPressed();
        frames(main);
        assertSame(first, tab.getSunView());
        // After going back to the first page the second is still ahead of it, so a forward step is
        // possible.
        assertTrue(tab.canGoForward());

        // A rightward swipe goes back one more step, from 1.html to the home page.
        swipeRight(main.findViewById(R.id.sun_view_shower));
        frames(main);
        assertTrue(tab.isHomePage());
    }

    @Test
    public void tabsOpenSwitchAndCloseFromTheSwitcher_aPageCanOpenOne_theCountFollows() {
        MainActivity main = unlockedMain();
        SunViewAdapter model = main.getModel();
        Tab first = model.getCurrentDesk();
        WebView page = open(main, "www.example.org");
        assertEquals("1", count(main));

        // The switcher dialog's positive button adds a tab, which becomes current and starts on
        // the home page.
        main.findViewById(R.id.bottom_desks).performClick();
        StartApp.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        assertEquals(2, model.getCount());
        assertEquals("2", count(main));
        Tab second = model.getCurrentDesk();
        assertNotSame(first, second);
        assertTrue(second.isHomePage());

        main.findViewById(R.id.bottom_desks).performClick();
        StartApp.idle();
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicking row 0 of the switcher's list switches to the first tab, and the shower then
        // holds that tab's view as its first child.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        StartApp.idle();
        assertSame(first, model.getCurrentDesk());
        SunViewShower shower = main.findViewById(R.id.sun_view_shower);
        assertSame(first.getView(), shower.getChildAt(0));

        // window.open from the page, on a tap: a new tab that closes back to its opener
        Message transport = Message.obtain(new android.os.Handler(Looper.getMainLooper()), 1,
                new WebView(main).new WebViewTransport());
        // onCreateWindow is called with isDialog false and isUserGesture true; it must accept the
        // request, and the new tab records the first tab's id as its parent.
        assertTrue(shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, transport));
        StartApp.idle();
        assertEquals(3, model.getCount());
        Tab opened = model.getCurrentDesk();
        assertEquals(first.getId(), opened.getParentId());
        // Closing the opened tab makes its opener current again.
        model.closeDesk(opened);
        StartApp.idle();
        assertSame(first, model.getCurrentDesk());

        main.findViewById(R.id.bottom_desks).performClick();
        StartApp.idle();
        rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The close button of row 1 removes the second tab, leaving one.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.desk_item_close).performClick();
        StartApp.idle();
        assertEquals("1", count(main));
        // Closing the last tab still leaves one tab, which is on the home page.
        model.closeDesk(first);
        StartApp.idle();
        assertEquals(1, model.getCount());
        assertTrue(model.getCurrentDesk().isHomePage());
    }

    @Test
    public void tabsBeyondTheMaximumAndOnMemoryPressureAreSavedAndFreed_andComeBackWhenShown() {
        MainActivity main = unlockedMain();
        SunViewAdapter model = main.getModel();
        Tab first = model.getCurrentDesk();
        open(main, "www.example.org/kept.html");
        // The first tab has a page; adding max more tabs exceeds the limit by one, so the first
        // tab must be written to the file "desk" plus its id and lose its view.
        int max = MemoryMonitor.getDefaultMaxActiveDesks(main);
        for (int i = 0; i < max; i++) {
            model.createNewDesk(null, IDeskModel.RunType.FROM_MENU);
        }
        StartApp.idle();
        assertTrue(first.isSavedAndViewDestroyed());
        assertTrue(new File(main.getFilesDir(), "desk" + first.getId()).exists());
        // Index 1 holds a tab that stays live with its view.
        assertFalse(model.getDesk(1).isSavedAndViewDestroyed());

        // Showing the first tab again restores it from its saved state with its URL intact.
        model.setIndex(0);
        StartApp.idle();
        assertFalse(first.isSavedAndViewDestroyed());
        assertEquals("http://www.example.org/kept.html", first.getUrl());

        // Under TRIM_MEMORY_RUNNING_LOW the tab at index 1 is saved and freed while the current
        // first tab keeps its view.
        main.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        StartApp.idle();
        assertTrue(model.getDesk(1).isSavedAndViewDestroyed());
        assertFalse(first.isSavedAndViewDestroyed());
    }
}
