/*
 * Fills history through pages loaded in the main activity and one direct insert, adds a bookmark,
 * then opens the bookmarks-and-history screen from the menu and checks both pages of its pager.
 * The bookmarks page deletes its row in manage mode. The history page is expected to list a
 * revisited address once and first; a row can be opened in the main activity, today's rows can be
 * cleared, and after a confirm dialog all rows can be cleared. awaitFrames sleeps and advances the
 * looper in steps, so work finishing off the main thread can post its results before anything is
 * read.
 */
package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.db.access.BookmarkAccess;
import com.galdalix.browser.db.access.BrowserContract;
import com.galdalix.browser.db.entity.BookmarkEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Bookmarks and history (menu -> BHActivity): the stored rows, opening one, deleting, clearing today or all. */
@RunWith(RobolectricTestRunner.class)
public class BHActivityTest {

    /**
     * Reads each row's url from the adapter's BookmarkEntity items; both pages hold that type, so
     * it works for either list.
     */
    private static List<String> rows(View page) {
        ListView list = page.findViewById(R.id.bh_list);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            urls.add(((BookmarkEntity) list.getAdapter().getItem(i)).mUrl);
        }
        return urls;
    }

    /**
     * Alternates real 50 ms sleeps with 50 ms looper advances, so background work can post results
     * and the main looper can run them; ms is rounded up to whole steps, so 300 gives 6 steps.
     */
    private static void awaitFrames(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void visitedPagesAndBookmarksAreListed_openedManagedAndCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = StartApp.unlockedMain();
        ContentValues yesterday = new ContentValues();
        yesterday.put("url", "http://old.example.org");
        yesterday.put("title", "Old");
        // 26 hours back falls before today at any time of day, so clearing today's history has to
        // keep this row.
        yesterday.put("date", System.currentTimeMillis() - 26 * 3600_000L);
        app.getContentResolver().insert(BrowserContract.History.CONTENT_URI, yesterday);
        for (String address : new String[]{"a.example.org", "b.example.org", "a.example.org"}) {
            WebView page = StartApp.go(main, address);
            // Reports the load as finished and a 16x16 icon, as the page engine would; the history
            // checks below depend on these visits.
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            shadowOf(page).getWebChromeClient().onReceivedIcon(page, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
            StartApp.idle();
        }
        BookmarkEntity mark = new BookmarkEntity();
        mark.mTitle = "Mark";
        mark.mUrl = "http://mark.example.org";
        mark = BookmarkAccess.getInstance().addBookmark(app, mark);
        // Gives the history writes and the bookmark insert time to finish before the screen is
        // opened.
        awaitFrames(300);

        main.findViewById(R.id.bottom_menu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.findViewById(R.id.menu_history_list).performClick();
        // The menu starts BHActivity by intent, and the test builds the activity from that started
        // intent.
        BHActivity screen = Robolectric.buildActivity(BHActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        StartApp.idle();
        ViewGroup pager = screen.findViewById(R.id.pager);
        // The pager holds the bookmarks page at index 0 and the history page at index 1.
        View bookmarks = pager.getChildAt(0);
        View history = pager.getChildAt(1);
        assertEquals("[http://mark.example.org]", rows(bookmarks).toString());
        // Manage mode shows the delete control on each bookmark row.
        screen.findViewById(R.id.managebookmark).performClick();
        bookmarks.findViewById(R.id.bh_item_delete).performClick();
        assertEquals(0, rows(bookmarks).size());
        // Deleting from the list also removes the bookmark from storage.
        assertNull(BookmarkAccess.getInstance().getBookmarkItem(app, mark.mId));

        screen.findViewById(R.id.bh_history_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("历史", ((TextView) screen.findViewById(R.id.titlebar_title)).getText().toString());
        assertEquals(R.drawable.skin_tab_history_on,
                shadowOf(((ImageView) screen.findViewById(R.id.bh_history_icon)).getDrawable()).getCreatedFromResId());
        // a.example.org was visited twice but is listed once, ahead of b as the later visit;
        // yesterday's inserted row comes last.
        assertEquals("[http://a.example.org, http://b.example.org, http://old.example.org]", rows(history).toString());
        awaitFrames(500);
        ImageView icon = ((ListView) history.findViewById(R.id.bh_list)).getChildAt(0).findViewById(R.id.bh_item_icon);
        // The icon reported for the page replaces the default web icon.
        assertNotEquals("the site's own icon", R.drawable.default_web_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        ((ListView) history.findViewById(R.id.bh_list)).performItemClick(null, 1, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("http://b.example.org", open.getDataString());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        screen.findViewById(R.id.clearTodayHistory).performClick();
        // Only the row older than today is left.
        assertEquals("[http://old.example.org]", rows(history).toString());
        screen.findViewById(R.id.clearHistory).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要清除全部浏览历史吗？", shadowOf(ask).getMessage().toString());
        // The clear runs only once the positive button of the dialog is clicked.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        assertEquals(0, rows(history).size());
        // An empty history list shows the empty view.
        assertTrue(history.findViewById(R.id.bh_empty).getVisibility() == View.VISIBLE);
    }
}
