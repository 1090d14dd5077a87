/*
 * Checks which JavaScript interfaces a loaded page exposes and that night mode can be turned off
 * on a page without its scripts loading a URL that contains "null". The test loads one page,
 * inspects the WebView shadow's registered interfaces, turns global night mode on and plays the
 * page through started, progress, title and finished callbacks. It then switches the page's own
 * night mode off.
 */
package com.galdalix.browser.jsplugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.night.NightManager;
import com.galdalix.eg.interfc.ISunView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsPluginCenterTest {

    @Test
    public void withoutTheHiddenNamesAPageGetsOnlyItsOwnBridge_andNightModeLeavesItAlone() throws Exception {
        MainActivity main = StartApp.unlockedMain();
        WebView page = StartApp.go(main, "www.example.org");

        // The page's bridge under "sunHtmlProxy" is a JsFetchPlugin, and no interface is
        // registered under a null name or under the text "null".
        assertTrue(shadowOf(page).getJavascriptInterface("sunHtmlProxy") instanceof JsFetchPlugin);
        assertNull(shadowOf(page).getJavascriptInterface(null));
        assertNull(shadowOf(page).getJavascriptInterface("null"));

        NightManager.setNight();
        // Polls at most 100 times with 50 ms sleeps, about 5 seconds, idling the main thread each
        // time, until night mode is on.
        for (int i = 0; i < 100 && !NightManager.isNight(); i++) {
            Thread.sleep(50); // the night skin is copied off the main thread
            StartApp.idle();
        }
        assertTrue(NightManager.isNight());
        // The callbacks run in the order a real load would produce them, so night-mode handling
        // sees a started, progressing, titled and finished page.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://www.example.org", null);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 70);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Example");
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://www.example.org");
        JsNightPlugin.startSetNightMode((ISunView) page, false);
        StartApp.idle();
        String last = shadowOf(page).getLastLoadedUrl();
        // The last loaded URL, the one the night switch injects, must not contain the text "null".
        assertFalse(last, last.contains("null"));
        assertFalse(((ISunView) page).getExtData().isNightMode());
        assertNotNull("the page plugin's next-page preload is there", main.preloadHandler);
        // Night mode is restored so later tests start from the normal skin.
        NightManager.restore();
    }
}
