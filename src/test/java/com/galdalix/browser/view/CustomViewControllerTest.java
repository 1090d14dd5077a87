/*
 * Drives a page's fullscreen video through the WebChromeClient that the page registered, calling
 * its callbacks by hand. The shown video is wrapped in a holder that is added to the window's
 * decor view; the page is hidden and the window flag set. A second offer is declined through its
 * own callback. The first back press removes the holder and restores the page and the window, and
 * only the second press goes on to the page history.
 */
package com.galdalix.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomViewControllerTest {

    /**
     * Counts onCustomViewHidden calls, which shows which callback the app invoked and how many
     * times.
     */
    private static class Hidden implements WebChromeClient.CustomViewCallback {
        int calls;

        @Override
        public void onCustomViewHidden() {
            calls++;
        }
    }

    private static boolean windowFull(MainActivity main) {
        return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void aPagesVideoFillsTheScreen_backLeavesTheVideoBeforeThePage() {
        MainActivity main = StartApp.unlockedMain();
        WebView page = StartApp.go(main, "www.example.org/video.html");
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 70);
        StartApp.idle();

        View video = new View(main);
        Hidden callback = new Hidden();
        shadowOf(page).getWebChromeClient().onShowCustomView(video, callback);
        StartApp.idle();
        // The video's parent is the holder, and the holder hangs directly off the decor view
        // rather than off any view in the activity's layout.
        View holder = (View) video.getParent();
        assertSame(main.getWindow().getDecorView(), holder.getParent());
        assertEquals(View.INVISIBLE, page.getVisibility());
        assertTrue(windowFull(main));

        Hidden second = new Hidden();
        shadowOf(page).getWebChromeClient().onShowCustomView(new View(main), second);
        // The decline happens at once: the second callback is called exactly once, before any
        // idling.
        assertEquals("a second video is declined", 1, second.calls);

        main.onBackPressed();
        StartApp.idle();
        assertNull(holder.getParent());
        // Leaving the video calls the first callback exactly once, even after the second offer was
        // declined.
        assertEquals(1, callback.calls);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertFalse(windowFull(main));
        // After the video closes, the same WebView is still the tab's current view.
        assertSame(page, main.getModel().getCurrentDesk().getSunView());

        main.onBackPressed();
        StartApp.frames(main);
        assertTrue("then back goes through the page history", main.getModel().getCurrentDesk().isHomePage());
    }
}
