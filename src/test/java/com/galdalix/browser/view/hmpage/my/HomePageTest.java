/*
 * Checks the rest of the home tab on a main screen built right after HomePageView.release(). It
 * covers the most-visited list kept in LinkItemEntity, the url box and QR button events on
 * EventBus, page swipes on the ViewPager, the mine button and scanner results returned to the
 * activity. visit() enters an address and then fires onPageStarted and onPageFinished on the
 * page's WebViewClient by hand, because the Robolectric WebView loads nothing itself.
 */
package com.galdalix.browser.view.hmpage.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.db.orm.entity.LinkItemEntity;
import com.galdalix.browser.evt.EvtHomePageEdit;
import com.galdalix.browser.view.hmpage.HomePageView;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab's other parts: the most-visited links, the url box, the QR button, the second page and 我的. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class HomePageTest {

    @ClassRule
    public static final TestRule SERVER = StartApp.server();

    /** The main screen as a start after the unlocked splash opens it. */
    private static MainActivity start() {
        HomePageView.release();
        return StartApp.unlockedMain();
    }

    /** Opens an address in the tab as typed in the address bar; the page then finishes loading. */
    private static void visit(MainActivity main, String address) {
        // getLastLoadedUrl gives the URL the app actually loaded for the typed address, and the
        // page callbacks are fired with that URL.
        WebView page = StartApp.enter(main, address);
        String url = shadowOf(page).getLastLoadedUrl();
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        StartApp.idle();
    }

    @Test
    public void visitedSitesAreCountedPerDomain_theTenNewestStay_incognitoCountsNone() throws Exception {
        MainActivity main = start();
        // Deleting every saved link first makes the counts depend only on the visits below.
        for (LinkItemEntity old : LinkItemEntity.getInstance().getLinkItemList()) {
            LinkItemEntity.delete(old.id);
        }
        // Eleven sites, site0 to site10, are visited once each, one more than the ten the list
        // keeps.
        for (int i = 0; i <= 10; i++) {
            visit(main, "site" + i + ".com");
        }
        // Two more visits to site5, one with a scheme and www and one with an m. host, count for
        // the same top domain. With num starting at 0 on the first visit, three visits give
        // site5.com:2.
        visit(main, "http://www.site5.com/a");
        visit(main, "m.site5.com/b");
        // A visit made in incognito mode leaves no saved link.
        BrowserSettings.getInstance().setIncognitoMode(true);
        visit(main, "secret.com");
        BrowserSettings.getInstance().setIncognitoMode(false);

        main.findViewById(R.id.bottom_home).performClick();
        StartApp.idle();
        ListView links = main.findViewById(R.id.home_link_list);
        assertEquals(10, links.getAdapter().getCount());
        assertEquals("http://site5.com", ((java.util.Map<?, ?>) links.getAdapter().getItem(0)).get("url"));
        List<String> kept = new ArrayList<>();
        for (LinkItemEntity link : LinkItemEntity.getInstance().getLinkItemList()) {
            kept.add(link.topDomain + ":" + link.num);
        }
        assertTrue(kept.toString(), kept.contains("site5.com:2") && kept.contains("site10.com:0"));
        assertFalse(kept.toString(), kept.contains("site0.com:0") || kept.toString().contains("secret"));
    }

    /**
     * This is an instance field, which is why the test registers this object on EventBus.
     */
    private final List<Integer> states = new ArrayList<>();

    @Subscribe
    public void onEvt(EvtHomePageEdit evt) {
        states.add(evt.getState());
    }

    /** A finger drawn sideways across the home page. */
    private static void swipe(View root, float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Ten moves, 10 ms apart, spread the swipe evenly: from 300 to 40, the fifth move lands at
        // 300 + (40 - 300) * 5 / 10 = 170.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        // One second of idling lets the pager finish settling on a page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theUrlBoxEditsTheAddress_qrIsAsked_aSwipeTurnsThePage_mineOpensTheMinePage() throws Exception {
        MainActivity main = start();
        // Unregistering in finally keeps a failed assertion from leaving this object subscribed.
        EventBus.getDefault().register(this);
        try {
            main.findViewById(R.id.cell_url_edit).performClick();
            StartApp.idle();
            assertTrue(main.findViewById(R.id.url_edit).hasFocus());
            main.findViewById(R.id.qr_scan).performClick();
            // The events arrive in click order: the url box first, then the QR button.
            assertEquals(Arrays.asList(EvtHomePageEdit.STATE_HOME_URL_EDIT, EvtHomePageEdit.STATE_HOME_QRSCAN), states);
        } finally {
            EventBus.getDefault().unregister(this);
        }

        ViewPager pages = main.findViewById(R.id.home_view_pager);
        View root = main.getWindow().getDecorView();
        // A right-to-left swipe at y 700 turns to page 1, and the reverse swipe returns to page 0.
        swipe(root, 300, 40, 700);
        assertEquals(1, pages.getCurrentItem());
        swipe(root, 40, 300, 700);
        assertEquals(0, pages.getCurrentItem());

        main.findViewById(R.id.home_mine).performClick();
        StartApp.idle();
        assertTrue(main.findViewById(R.id.nav_mine).isSelected());
        // The mine page is selected in the nav bar and mainlayout is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.mainlayout).getVisibility());
    }

    /** Taps the QR button; returns the scanner screen it starts. */
    private static Intent scan(MainActivity main) {
        main.findViewById(R.id.qr_scan).performClick();
        StartApp.idle();
        // getNextStartedActivityForResult consumes the recorded start, so each call to scan()
        // reads the intent started by its own tap.
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        return capture;
    }

    @Test
    public void theQrButtonStartsTheScanner_whatItReadLoadsInTheTab_aCancelledScanLoadsNothing() {
        MainActivity main = start();
        Tab tab = main.getModel().getCurrentDesk();
        // A cancelled scan with null data leaves the tab on the home page with no temp view.
        shadowOf(main).receiveResult(scan(main), Activity.RESULT_CANCELED, null);
        StartApp.idle();
        assertTrue(tab.isHomePage());
        assertNull(tab.getTempView());

        Intent read = new Intent().putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
                .putExtra(CodeUtils.RESULT_STRING, "example.org/qr");
        shadowOf(main).receiveResult(scan(main), Activity.RESULT_OK, read);
        StartApp.idle();
        assertEquals("http://example.org/qr", shadowOf((WebView) tab.getTempView()).getLastLoadedUrl());
    }
}
