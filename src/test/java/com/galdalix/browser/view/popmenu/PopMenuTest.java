package com.galdalix.browser.view.popmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import apache.rio.kluas_base.utils.SPUtils;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PopMenuTest {

    private static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.setPassword(app, "1234");
        SPUtils.setPassReslut(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        StartApp.idle();
        return main;
    }

    private static WebView open(MainActivity main, String address) {
        EditText edit = main.findViewById(R.id.url_edit);
        edit.requestFocus();
        edit.setText(address);
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        StartApp.idle();
        WebView page = (WebView) main.getModel().getCurrentDesk().getTempView();
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 70);
        StartApp.idle();
        return page;
    }

    /** Lets the menu's animations run: time passes and the window draws. */
    private static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            root.draw(new Canvas(bitmap));
        }
        StartApp.idle();
    }

    /** Opens the menu from the bottom bar and taps one of its items. */
    private static void menu(MainActivity main, int item) {
        main.findViewById(R.id.bottom_menu).performClick();
        frames(main);
        main.findViewById(item).performClick();
        frames(main);
    }

    /** The text of the last toast (the app's ToastUtils shows it in its own view). */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static String clip(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void theMenuOpensOverAMaskAndCloses_copyLinkWorksOnPagesOnly() {
        MainActivity main = start();
        View panel = main.findViewById(R.id.menu_container);
        View mask = main.findViewById(R.id.pop_mask);
        main.findViewById(R.id.bottom_menu).performClick();
        frames(main);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals("1", ((TextView) main.findViewById(R.id.desk_switcher_label)).getText().toString());
        main.findViewById(R.id.menu_cancel).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, mask.getVisibility());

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
        MainActivity main = start();
        WebSettings live = open(main, "www.example.org").getSettings();
        assertTrue(live.getLoadsImagesAutomatically());
        assertTrue(live.getSaveFormData());

        menu(main, R.id.menu_no_pic);
        assertFalse(live.getLoadsImagesAutomatically());
        assertFalse(open(main, "www.example.com").getSettings().getLoadsImagesAutomatically());
        main.findViewById(R.id.bottom_menu).performClick();
        frames(main);
        assertTrue(main.findViewById(R.id.menu_no_pic).isHovered());
        main.findViewById(R.id.menu_no_pic).performClick();
        assertTrue(live.getLoadsImagesAutomatically());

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
        MainActivity main = start();
        assertFalse(NightManager.isNight());
        menu(main, R.id.menu_night_mode_page1);
        for (int i = 0; i < 100 && !NightManager.isNight(); i++) {
            Thread.sleep(50); // the night skin is copied off the main thread
            StartApp.idle();
        }
        assertTrue(NightManager.isNight());
        View root = ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(main.getColor(R.color.skin_common_bg_night), ((ColorDrawable) root.getBackground()).getColor());

        MainActivity later = start();
        assertTrue(NightManager.isNight());
        View laterRoot = ((android.view.ViewGroup) later.findViewById(android.R.id.content)).getChildAt(0);
        frames(later);
        assertEquals(later.getColor(R.color.skin_common_bg_night), ((ColorDrawable) laterRoot.getBackground()).getColor());
        menu(later, R.id.menu_night_mode_page1);
        assertFalse(NightManager.isNight());
        assertEquals(later.getColor(R.color.skin_common_bg), ((ColorDrawable) laterRoot.getBackground()).getColor());
    }

    @Test
    public void theItemsOpenTheirScreens() {
        MainActivity main = start();
        int[] items = {R.id.menu_collect, R.id.menu_history_list, R.id.menu_dowload_manager1, R.id.menu_settings1, R.id.ll_login};
        Class<?>[] screens = {CollectActivity.class, BHActivity.class, DownloadListActivity.class, SettingActivity.class, LoginActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu(main, items[i]);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(View.GONE, main.findViewById(R.id.menu_container).getVisibility());
        }
        menu(main, R.id.menu_switcher);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
