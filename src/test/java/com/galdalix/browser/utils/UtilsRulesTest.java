/*
 * Pins the results of the Util, URLtool and WebUrlFilter helpers by calling them directly with
 * fixed inputs. The red-icon checks share a flag through the application context, so the first
 * shouShowRedIcon call must see the flag still unset.
 */
package com.galdalix.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The rules of the browser's helpers that nothing in the app calls yet. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void utilCountsRewritesIdsExcludesHostsAndRemembersTheRedIcon() {
        // The trailing dot counts as well, so "a.b.c." gives 3.
        assertEquals(3, Util.containSubs("a.b.c.", "."));
        // An all-digit id is read as a decimal number, added to 10^18 and written in hex: "123"
        // becomes the hex of 1000000000000000123.
        assertEquals(Long.toHexString(1000000000000000123L), Util.transferDid("123"));
        // An id made of hex letters is read as hex and added to 2·10^18 instead, so "abc" becomes
        // 0xabc plus 2000000000000000000, in hex.
        assertEquals(Long.toHexString(0xabcL + 2000000000000000000L), Util.transferDid("abc"));
        // An id that is neither decimal nor hex, such as "xyz", comes back unchanged.
        assertEquals("xyz", Util.transferDid("xyz"));
        // The host match ignores case, so an upper-case host is still excluded, while another host
        // on the same domain and the empty string are allowed.
        assertFalse(Util.urlCanUseMultiWebView("https://WAP.ccb.com/pay"));
        assertTrue(Util.urlCanUseMultiWebView("https://m.ccb.com/"));
        assertTrue(Util.urlCanUseMultiWebView(""));

        Context app = RuntimeEnvironment.getApplication();
        // In a fresh application the flag is unset, so the icon shows until setRedHasShow stores
        // true.
        assertTrue(Util.shouShowRedIcon(app));
        Util.setRedHasShow(app, true);
        assertFalse(Util.shouShowRedIcon(app));
    }

    @Test
    public void urlsAreDecodedSimplifiedAndFixed_andEveryUrlStillNeedsPay() {
        // %2F and %20 become a slash and a space, but '+' is kept as is rather than turned into a
        // space.
        assertEquals("a/b c+", new String(URLtool.decode("a%2Fb%20c+".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
        try {
            // A '%' followed by a single hex digit at the end of the input is rejected.
            URLtool.decode("100%4".getBytes(StandardCharsets.UTF_8));
            fail("a cut escape must be rejected");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("example.com", URLtool.simplifyUrl("http://www.example.com/", true));
        assertEquals("https://www.example.com/a?q=1", URLtool.simplifyUrl("https://www.example.com/a?q=1", false));
        assertEquals("http://example.com", URLtool.fixUrl("example.com"));
        assertEquals("file:///sdcard/a.html", URLtool.fixUrl("file:///sdcard/a.html"));

        WebUrlFilter.get().addFilters("https://video.example.com/");
        assertTrue(WebUrlFilter.get().isShouldPayUrl("https://video.example.com/"));
        // A URL that matches no added filter is also answered true.
        assertTrue(WebUrlFilter.get().isShouldPayUrl("https://other.example.com/"));
    }
}
