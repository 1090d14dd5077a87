/*
 * Checks the address bar of MainActivity: typing, pressing Go, and how the bar, favicon, progress
 * bar and stop/reload button follow the callbacks of the WebView a tab loads into. A load first
 * goes into the tab's temp view; the tests fire WebViewClient and WebChromeClient callbacks by
 * hand through the Robolectric shadows and expect the tab to swap that view in as its sun view, or
 * an ErrView on failure or timeout. Suggestions come from the stored search history, which
 * incognito searches are kept out of. type and go run StartApp.idle after acting, so work posted
 * to the main looper has run before assertions.
 */
package com.galdalix.browser.view.toolbar;

import static cn.shijihaiwai.browser.StartApp.unlockedMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.db.DataController;
import com.galdalix.eg.erpage.ErrView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AddressBarTest {

    private static void type(MainActivity main, String text) {
        EditText edit = main.findViewById(R.id.url_edit);
        // Focus is requested before the text is set, as a user would type into the focused bar.
        edit.requestFocus();
        edit.setText(text);
        StartApp.idle();
    }

    /** Types into the bar and presses Go; returns the view the tab loads it in. */
    private static WebView go(MainActivity main, String text) {
        type(main, text);
        ((EditText) main.findViewById(R.id.url_edit)).onEditorAction(EditorInfo.IME_ACTION_GO);
        StartApp.idle();
        // Right after Go the page is still the desk's temp view; it only becomes the sun view once
        // loading has progressed.
        return (WebView) main.getModel().getCurrentDesk().getTempView();
    }

    private static String bar(MainActivity main) {
        return ((EditText) main.findViewById(R.id.url_edit)).getText().toString();
    }

    @Test
    public void wordsBecomeASearch_anAddressOpens_theBarFollowsTheLoad() {
        MainActivity main = unlockedMain();
        Tab tab = main.getModel().getCurrentDesk();
        assertTrue(tab.isHomePage());

        WebView page = go(main, "hello world");
        // Text with a space is treated as a search: the query is form-encoded into the search_url
        // string, so "hello world" becomes hello+world.
        assertEquals(main.getString(R.string.search_url, "hello+world"), shadowOf(page).getLastLoadedUrl());
        ProgressBar progress = main.findViewById(R.id.url_progress);
        TextView stopReload = main.findViewById(R.id.url_stop_reload);

        // onPageStarted followed by progress 70 is enough for the tab to promote the page: the sun
        // view becomes page, the temp view is cleared, and the bar shows 70 with the stop label.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 70);
        StartApp.idle();
        assertSame(page, tab.getSunView());
        assertNull(tab.getTempView());
        assertEquals(70, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(main.getString(R.string.url_stop), stopReload.getText().toString());

        // The favicon is both set on the shadow and passed to onReceivedIcon; the check asks for
        // that exact Bitmap instance in the favicon view, and the received title then replaces the
        // URL in the bar.
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(page).setFavicon(icon);
        shadowOf(page).getWebChromeClient().onReceivedIcon(page, icon);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Hello page");
        StartApp.idle();
        assertSame(icon, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.url_favicon)).getDrawable()).getBitmap());
        assertEquals("Hello page", bar(main));

        // Finishing the load hides the progress bar as INVISIBLE rather than GONE and turns the
        // button into reload; one tap then reloads once.
        shadowOf(page).getWebViewClient().onPageFinished(page, main.getString(R.string.search_url, "hello+world"));
        StartApp.idle();
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(main.getString(R.string.url_reload), stopReload.getText().toString());
        stopReload.performClick();
        StartApp.idle();
        assertEquals(1, shadowOf(page).getReloadInvocations());

        WebView next = go(main, "www.example.org/a.html");
        assertEquals("http://www.example.org/a.html", shadowOf(next).getLastLoadedUrl());
        assertTrue(tab.canGoBack());
    }

    @Test
    public void backForwardAndHome_theBarShowsThePageShown() {
        MainActivity main = unlockedMain();
        // Pages opened with no title show their full URL in the bar, and back and forward move the
        // bar between the two.
        StartApp.open(main, "a.example/1");
        StartApp.open(main, "b.example/2");
        assertEquals("http://b.example/2", bar(main));
        main.findViewById(R.id.bottom_back).performClick();
        StartApp.frames(main);
        assertEquals("http://a.example/1", bar(main));
        main.findViewById(R.id.bottom_forward).performClick();
        StartApp.frames(main);
        assertEquals("http://b.example/2", bar(main));
        // Home empties the bar and shows the search placeholder hint instead.
        main.findViewById(R.id.bottom_home).performClick();
        StartApp.frames(main);
        assertTrue(main.getModel().getCurrentDesk().isHomePage());
        assertEquals("", bar(main));
        assertEquals("搜索或输入网址", ((EditText) main.findViewById(R.id.url_edit)).getHint().toString());
    }

    @Test
    public void aFailedLoadShowsTheErrorPageThatReloadsOnATap_aStalledLoadTimesOut() {
        MainActivity main = unlockedMain();
        Tab tab = main.getModel().getCurrentDesk();
        WebView page = go(main, "www.example.org");
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://www.example.org", null);
        // A received error puts an ErrView in as the sun view and sets the tab title to
        // net_error_title.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "host lookup", "http://www.example.org");
        StartApp.idle();
        assertTrue(tab.getSunView() instanceof ErrView);
        assertEquals(main.getString(R.string.net_error_title), tab.getTitle());

        View error = (View) tab.getSunView();
        // Tapping error_layout reloads the failed URL in the WebView found first in the error
        // view's parent; once its progress reaches 80 it replaces the error view.
        error.findViewById(R.id.error_layout).performClick();
        StartApp.idle();
        WebView again = (WebView) ((ViewGroup) error.getParent()).getChildAt(0);
        assertEquals("http://www.example.org", shadowOf(again).getLastLoadedUrl());
        shadowOf(again).getWebChromeClient().onProgressChanged(again, 10);
        shadowOf(again).getWebChromeClient().onProgressChanged(again, 80);
        StartApp.idle();
        assertSame(again, tab.getSunView());

        // The timeout case: after progress 10, 29 idle seconds leave the page waiting as the temp
        // view, and 2 more, 31 in all, turn it into an ErrView with the temp view cleared, so the
        // limit lies between 29 and 31 seconds.
        WebView slow = go(main, "www.example.com");
        shadowOf(slow).getWebViewClient().onPageStarted(slow, "http://www.example.com", null);
        shadowOf(slow).getWebChromeClient().onProgressChanged(slow, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertSame(slow, tab.getTempView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(tab.getSunView() instanceof ErrView);
        assertNull(tab.getTempView());
    }

    @Test
    public void typedWordsAreSuggested_aSuggestionOpens_clearingEmptiesTheList() {
        MainActivity main = unlockedMain();
        // History is cleared first so only this test's searches count; kite is searched in
        // incognito and must not be stored, which leaves 2 matches for kit.
        DataController.getInstance().clearSearchHistory(main);
        go(main, "kittens");
        go(main, "kitchen sink");
        BrowserSettings.getInstance().setIncognitoMode(true);
        go(main, "kite");
        BrowserSettings.getInstance().setIncognitoMode(false);

        type(main, "kit");
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // The newest search comes first: kitchen sink, searched after kittens, is row 0 and
        // kittens is row 1.
        SuggestionView first = (SuggestionView) list.getAdapter().getView(0, null, list);
        SuggestionView last = (SuggestionView) list.getAdapter().getView(1, null, list);
        assertNotNull(StartApp.findText(first, "kitchen sink"));
        // The clear control is hidden on row 0; the test taps it later on the last row.
        assertEquals(View.GONE, first.findViewById(R.id.suggestion_clear).getVisibility());

        // Tapping a suggestion closes the popup and searches that text, so kittens lands in
        // search_url as the new temp view's URL.
        StartApp.findText(last, "kittens").performClick();
        StartApp.idle();
        assertFalse(popup.isShowing());
        assertEquals(main.getString(R.string.search_url, "kittens"),
                shadowOf((WebView) main.getModel().getCurrentDesk().getTempView()).getLastLoadedUrl());

        type(main, "kit");
        assertTrue(popup.isShowing());
        // The clear control of the row built earlier is tapped; it closes the popup and empties
        // the whole stored history, not only that row.
        last.findViewById(R.id.suggestion_clear).performClick();
        StartApp.idle();
        assertFalse(popup.isShowing());
        assertTrue(DataController.getInstance().getSearchHistory(main, "", 10).isEmpty());
    }
}
