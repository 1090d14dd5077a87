/*
 * Checks how MainActivity offers back the pages open when the previous screen was paused. It
 * covers the restore prompt, its do-not-ask checkbox, the stored restore setting, and encrypted
 * incognito state that needs the key carried in the saved-instance bundle. Every start goes
 * through start(), which presets the password and pass flag and resets ShadowDialog so prompt()
 * sees only that start's dialog. Each test pauses the previous screen before the next start.
 */
package com.galdalix.browser.activity;

import static cn.shijihaiwai.browser.StartApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import apache.rio.kluas_base.utils.SPUtils;
import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.activity.setting.PreferenceManager;
import com.galdalix.browser.core.IDeskModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RestoreTabsTest {

    /** The main screen as the splash starts it, or as the system recreates it from its saved state. */
    private static ActivityController<MainActivity> start(Bundle saved) {
        Application app = RuntimeEnvironment.getApplication();
        MainActivityTest.presetPassword();
        SPUtils.setPassReslut(app, true);
        ShadowDialog.reset();
        // Builds MainActivity directly, without the splash; with a bundle it goes through
        // setup(saved), the path of a system recreation.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class));
        if (saved == null) {
            main.setup();
        } else {
            main.setup(saved);
        }
        StartApp.idle();
        return main;
    }

    private static AlertDialog prompt() {
        // The cast assumes the showing dialog is the restore AlertDialog; null when none is
        // showing.
        return (AlertDialog) MainActivityTest.latestDialog();
    }

    private static PreferenceManager preferences() {
        // A new PreferenceManager on each call, so the value read is what is stored at that
        // moment.
        return new PreferenceManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theNextStartOffersTheLastPages_restoreBringsThemBack_notRestoreStartsAfresh() {
        // A first start that only ever had the home page; the next start must offer nothing.
        start(null).pause();
        MainActivity main = start(null).get();
        assertNull("only the home page was open: nothing to offer", prompt());
        open(main, "www.example.org/one.html");
        main.getModel().createNewDesk(null, IDeskModel.RunType.FROM_MENU);
        StartApp.idle();
        open(main, "www.example.org/two.html");
        // Desk 0 is made current before pausing, so the restore must come back on one.html, not
        // two.html.
        main.getModel().setIndex(0);
        StartApp.idle();
        main.onPause();

        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);   // as on a phone: no view takes the focus
        MainActivity again = start(null).get();
        AlertDialog dialog = prompt();
        assertNotNull(dialog);
        assertTrue(((TextView) dialog.findViewById(R.id.restore_prompt_message)).getText().toString()
                .contains("http://www.example.org/one.html"));
        // BUTTON_NEGATIVE is the restore choice: it brings back both desks with desk 0 current and
        // leaves restore enabled; BUTTON_POSITIVE below starts afresh.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartApp.idle();
        assertEquals(2, again.getModel().getCount());
        assertEquals("http://www.example.org/one.html", again.getModel().getCurrentDesk().getUrl());
        assertEquals("http://www.example.org/two.html", again.getModel().getDesk(1).getUrl());
        assertEquals("http://www.example.org/one.html",
                ((TextView) again.findViewById(R.id.url_edit)).getText().toString());
        assertTrue(preferences().getRestoreLostDesksEnabled());
        again.onPause();

        MainActivity fresh = start(null).get();
        // Starting afresh leaves one home-page desk, turns the restore setting off and leaves no
        // state to load.
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        assertEquals(1, fresh.getModel().getCount());
        assertTrue(fresh.getModel().getCurrentDesk().isHomePage());
        assertFalse(preferences().getRestoreLostDesksEnabled());
        assertFalse(fresh.getModel().canLoadState());
    }

    @Test
    public void withThePromptTurnedOffTheRestoreSettingDecidesAlone() {
        MainActivity main = start(null).get();
        open(main, "www.example.org/kept.html");
        main.onPause();

        main = start(null).get();
        AlertDialog dialog = prompt();
        ((CheckBox) dialog.findViewById(R.id.restore_prompt_check)).setChecked(true);
        // Ticking the checkbox before restoring turns the prompt off; from then on the stored
        // restore setting alone decides.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartApp.idle();
        assertFalse(BrowserSettings.getInstance().getNeedRestorePageInfor());
        main.onPause();

        main = start(null).get();
        assertNull(prompt());
        // No prompt, yet the page comes back because the earlier restore choice left the setting
        // enabled.
        assertEquals("http://www.example.org/kept.html", main.getModel().getCurrentDesk().getUrl());
        main.onPause();

        // With the setting off and no prompt, the next start keeps only the home page.
        preferences().setRestoreLostDesksEnabled(false);
        main = start(null).get();
        assertNull(prompt());
        assertEquals(1, main.getModel().getCount());
        assertTrue(main.getModel().getCurrentDesk().isHomePage());
    }

    @Test
    public void incognitoTabsAreSavedEncrypted_andComeBackOnlyWithTheirKey() throws Exception {
        // With incognito on, desk state goes to an encrypted crypt<id> file instead of desk<id>,
        // and the key travels only in the saved-instance bundle.
        BrowserSettings.getInstance().setIncognitoMode(true);
        ActivityController<MainActivity> first = start(null);
        MainActivity main = first.get();
        open(main, "www.example.org/secret.html");
        int id = main.getModel().getCurrentDesk().getId();
        first.pause();
        Bundle saved = new Bundle();
        first.saveInstanceState(saved);

        File crypt = new File(main.getFilesDir(), "crypt" + id);
        assertTrue(crypt.exists());
        assertFalse(new File(main.getFilesDir(), "desk" + id).exists());
        // ISO-8859-1 maps each byte to one character, so any plain occurrence of the text in the
        // file would show up here.
        assertFalse(new String(Files.readAllBytes(crypt.toPath()), StandardCharsets.ISO_8859_1).contains("secret"));
        assertFalse(main.getSharedPreferences("desk_state", 0).getAll().toString().contains("secret"));

        // The bundle from saveInstanceState carries the key, so the recreated screen can decrypt
        // and offer the page.
        MainActivity recreated = start(saved).get();
        prompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartApp.idle();
        // a screen the system recreates starts locked: the user types the vault password on its keypad
        MainActivityTest.unlockWithPresetPassword(recreated);
        assertEquals("http://www.example.org/secret.html", recreated.getModel().getCurrentDesk().getUrl());
        recreated.onPause();

        // Without a bundle there is no key: nothing is offered, the home page shows and the crypt
        // file is deleted.
        MainActivity restarted = start(null).get();
        assertNull("the key went with the process: nothing to restore", prompt());
        assertTrue(restarted.getModel().getCurrentDesk().isHomePage());
        assertFalse(crypt.exists());
    }
}
