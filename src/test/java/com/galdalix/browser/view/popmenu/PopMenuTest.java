/*
 * Drives the bottom-bar menu of MainActivity under Robolectric and checks what each item changes.
 * Each test starts from unlockedMain, opens the panel through bottom_menu, taps an item and runs
 * frames before reading views. The tests then check the panel and mask visibility, the clipboard,
 * toasts, the WebSettings of open pages, the NightManager state and the next started activity.
 * Incognito, no-image and night mode are read from shared state, and the tests that turn one on
 * also turn it off before ending.
 */
package com.galdalix.browser.view.popmenu;

import static cn.shijihaiwai.browser.StartApp.frames;
import static cn.shijihaiwai.browser.StartApp.open;
import static cn.shijihaiwai.browser.StartApp.toast;
import static cn.shijihaiwai.browser.StartApp.unlockedMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.common.tang.activity.LoginActivity;
import com.common.tang.activity.SettingActivity;
import com.galdalix.browser.activity.BHActivity;
import com.galdalix.browser.activity.CollectActivity;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.night.NightManager;
import com.sellevio.ui.DownloadListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PopMenuTest {

    /** Opens the menu from the bottom bar and taps one of its items. */
    private static void menu(MainActivity main, int item) {
        // frames is run after each click, so the item tap and the checks that follow see the state
        // that click leads to.
        main.findViewById(R.id.bottom_menu).performClick();
        frames(main);
        main.findViewById(item).performClick();
        frames(main);
    }

    /**
     * Returns the first item's text of the primary clip, or null when nothing has been copied; the
     * first test uses null to show the home page copied nothing.
     */
    private static String clip(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void theMenuOpensOverAMaskAndCloses_copyLinkWorksOnPagesOnly() {
        MainActivity main = unlockedMain();
        View panel = main.findViewById(R.id.menu_container);
        View mask = main.findViewById(R.id.pop_mask);
        main.findViewById(R.id.bottom_menu).performClick();
        frames(main);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, mask.getVisibility());
        // With only the start page open, the switcher label reads 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.desk_switcher_label)).getText().toString());
        // Cancel hides the panel and the mask together, and the check follows at once with no
        // frames call.
        main.findViewById(R.id.menu_cancel).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, mask.getVisibility());

        // On the home page copying is refused with a toast and the clipboard stays empty. Unlike
        // the success case below, the panel stays open, so it is closed by hand before the next
        // step.
        menu(main, R.id.menu_copy_page_url1);
        assertEquals("首页不支持复制网址！", toast());
        assertNull(clip(main));
        assertEquals("the menu stays open", View.VISIBLE, panel.getVisibility());
        main.findViewById(R.id.menu_cancel).performClick();

        open(main, "www.example.org/copy.html");
        menu(main, R.id.menu_copy_page_url1);
        assertEquals("http://www.example.org/copy.html", clip(main));
        assertEquals(main.getString(R.string.menu_url_copied), toast());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void noImageAndIncognitoFromTheMenuReachTheLivePagesAndNewOnes() {
        MainActivity main = unlockedMain();
        // live holds the settings of the first opened page; it is checked again after each toggle
        // to show the menu changes pages already loaded, not only later ones.
        WebSettings live = open(main, "www.example.org").getSettings();
        assertTrue(live.getLoadsImagesAutomatically());
        assertTrue(live.getSaveFormData());

        menu(main, R.id.menu_no_pic);
        assertFalse(live.getLoadsImagesAutomatically());
        // A page opened after the toggle starts with images off as well.
        assertFalse(open(main, "www.example.com").getSettings().getLoadsImagesAutomatically());
        // The menu is opened by hand here so that, before the second tap, the no-image item can be
        // seen showing its on state through isHovered.
        main.findViewById(R.id.bottom_menu).performClick();
        frames(main);
        assertTrue(main.findViewById(R.id.menu_no_pic).isHovered());
        main.findViewById(R.id.menu_no_pic).performClick();
        assertTrue(live.getLoadsImagesAutomatically());

        // Incognito turns off form saving and the database on the live page; a second tap clears
        // the global flag and brings form saving back.
        menu(main, R.id.menu_no_history1);
        assertTrue(BrowserSettings.getInstance().getIncognitoMode());
        assertFalse(live.getSaveFormData());
        assertFalse(live.getDatabaseEnabled());
        menu(main, R.id.menu_no_history1);
        assertFalse(BrowserSettings.getInstance().getIncognitoMode());
        assertTrue(live.getSaveFormData());
    }

    @Test
    public void nightModeSwitchesTheSkin_andStaysOnAfterARestart() throws Exception {
        MainActivity main = unlockedMain();
        assertFalse(NightManager.isNight());
        menu(main, R.id.menu_night_mode_page1);
        // The night switch completes off the main thread, so the test polls up to 100 times at 50
        // ms, about 5 seconds, idling the main looper each round before asserting.
        for (int i = 0; i < 100 && !NightManager.isNight(); i++) {
            Thread.sleep(50); // the night skin is copied off the main thread
            StartApp.idle();
        }
        assertTrue(NightManager.isNight());
        // The background colour of the content root is the visible sign of the current skin.
        View root = ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(main.getColor(R.color.skin_common_bg_night), ((ColorDrawable) root.getBackground()).getColor());

        // A second MainActivity is built to show night mode outlives the activity that set it; its
        // root is read after frames has run.
        MainActivity later = unlockedMain();
        assertTrue(NightManager.isNight());
        View laterRoot = ((android.view.ViewGroup) later.findViewById(android.R.id.content)).getChildAt(0);
        frames(later);
        assertEquals(later.getColor(R.color.skin_common_bg_night), ((ColorDrawable) laterRoot.getBackground()).getColor());
        // Turning night off from the new activity takes effect with no polling and puts back the
        // day colour on the same root.
        menu(later, R.id.menu_night_mode_page1);
        assertFalse(NightManager.isNight());
        assertEquals(later.getColor(R.color.skin_common_bg), ((ColorDrawable) laterRoot.getBackground()).getColor());
    }

    @Test
    public void theItemsOpenTheirScreens() {
        MainActivity main = unlockedMain();
        // items and screens are parallel arrays: item i must start screens[i], compared by class
        // name, and close the panel.
        int[] items = {R.id.menu_collect, R.id.menu_history_list, R.id.menu_dowload_manager1, R.id.menu_settings1, R.id.ll_login};
        Class<?>[] screens = {CollectActivity.class, BHActivity.class, DownloadListActivity.class, SettingActivity.class, LoginActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu(main, items[i]);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(View.GONE, main.findViewById(R.id.menu_container).getVisibility());
        }
        // The switcher item opens a dialog rather than a screen.
        menu(main, R.id.menu_switcher);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
