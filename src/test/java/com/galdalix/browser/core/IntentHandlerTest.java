/*
 * Checks how intents reach the browser and how the main screen turns them into loads. The manifest
 * must resolve links, searches, voice results and the app's own main-page action to MainActivity.
 * Every launch first presets the vault password and then unlocks the screen with it. Tests then
 * send further intents through the same ActivityController and read, from the WebView shadow,
 * which tab loaded what. A link keeps reusing the tab of the app that sent it, while searches and
 * voice results load into the current tab.
 */
package com.galdalix.browser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IntentHandlerTest {

    /**
     * A tab's temporary view is used when it has one, otherwise its sun view; both are cast to
     * WebView so the shadow can report the last URL loaded.
     */
    private static String loaded(Tab tab) {
        WebView view = (WebView) (tab.getTempView() != null ? tab.getTempView() : tab.getSunView());
        return shadowOf(view).getLastLoadedUrl();
    }

    /**
     * Builds an ACTION_VIEW link; the sending application's id is attached under
     * IntentHandler.APPLICATION_ID only when appId is not null.
     */
    private static Intent view(String url, String appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (appId != null) {
            intent.putExtra(IntentHandler.APPLICATION_ID, appId);
        }
        return intent;
    }

    @Test
    public void theManifestRoutesLinksSearchesVoiceResultsAndTheGuideToTheBrowser_theGuideGetsTheHomePage() {
        Application app = RuntimeEnvironment.getApplication();
        // Five intents are checked: http and https links, ACTION_SEARCH, the voice search results
        // action, and the action formed from the package name plus ".mainpage".
        for (Intent intent : Arrays.asList(view("http://www.example.org/", null), view("https://www.example.org/", null),
                new Intent(Intent.ACTION_SEARCH), new Intent("android.speech.action.VOICE_SEARCH_RESULTS"),
                new Intent(app.getPackageName() + ".mainpage"))) {
            // Resolving with flags 0 must land on MainActivity; the intent's toString names the
            // failing case in the message.
            assertEquals(intent.toString(), MainActivity.class.getName(),
                    app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        MainActivityTest.presetPassword();
        // The main-page intent opens exactly one tab, and that tab is the home page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app.getPackageName() + ".mainpage")).setup().get();
        StartApp.idle();
        MainActivityTest.unlockWithPresetPassword(main);
        assertEquals(1, main.getModel().getCount());
        assertTrue(main.getModel().getCurrentDesk().isHomePage());
    }

    @Test
    public void linksFromOtherAppsOpenInTabs_searchesAndVoiceResultsSearch() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivityTest.presetPassword();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                view("http://www.example.org/news.html", "com.example.reader")).setup();
        StartApp.idle();
        MainActivity main = controller.get();
        // links from other apps start the screen locked: the user types the vault password on its keypad
        MainActivityTest.unlockWithPresetPassword(main);
        SunViewAdapter model = main.getModel();
        assertNull("a link from an app asks nothing", ShadowDialog.getLatestDialog());
        assertEquals(1, model.getCount());
        Tab reader = model.getCurrentDesk();
        assertEquals("http://www.example.org/news.html", loaded(reader));

        // Same app id again: the link reloads the reader's tab and the tab count stays 1.
        controller.newIntent(view("http://www.example.org/more.html", "com.example.reader"));
        StartApp.idle();
        assertEquals(1, model.getCount());
        assertEquals("http://www.example.org/more.html", loaded(reader));

        // A link with no app id opens a second tab, which becomes current.
        controller.newIntent(view("https://www.example.com/", null));
        StartApp.idle();
        assertEquals(2, model.getCount());
        Tab other = model.getCurrentDesk();
        assertEquals("https://www.example.com/", loaded(other));

        // A link tagged with the browser's own package name goes to the current tab, so the count
        // stays 2 and the load lands in the second tab.
        controller.newIntent(view("http://www.example.net/", app.getPackageName()));
        StartApp.idle();
        assertEquals(2, model.getCount());
        assertEquals("http://www.example.net/", loaded(other));

        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "cats"));
        StartApp.idle();
        // The query is formatted into R.string.search_url; "cats" has no characters that need
        // escaping and appears as is.
        assertEquals(main.getString(R.string.search_url, "cats"), loaded(model.getCurrentDesk()));

        controller.newIntent(new Intent("android.speech.action.VOICE_SEARCH_RESULTS").putStringArrayListExtra(
                "android.speech.extras.VOICE_SEARCH_RESULT_STRINGS", new ArrayList<>(Arrays.asList("two dogs"))));
        StartApp.idle();
        // The first voice result, "two dogs", is encoded with its space as a plus sign, giving
        // "two+dogs" inside the search URL.
        assertEquals(main.getString(R.string.search_url, "two+dogs"), loaded(model.getCurrentDesk()));
        // Neither the search nor the voice result opens a tab: the current tab is still the one
        // the untagged link opened.
        assertSame(other, model.getCurrentDesk());
    }

    @Test
    public void aLinkWhoseAppDataLacksThePackageNameOpens_anEmptyVoiceResultLeavesThePage() {
        MainActivityTest.presetPassword();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                view("http://www.example.org/inbox.html", "com.example.mail").putExtra("app_data", new Bundle())).setup();
        StartApp.idle();
        MainActivity main = controller.get();
        MainActivityTest.unlockWithPresetPassword(main);
        SunViewAdapter model = main.getModel();
        assertEquals(1, model.getCount());
        assertEquals("http://www.example.org/inbox.html", loaded(model.getCurrentDesk()));

        // An empty list of voice results changes nothing: the count stays 1 and the loaded URL is
        // still the inbox page.
        controller.newIntent(new Intent("android.speech.action.VOICE_SEARCH_RESULTS").putStringArrayListExtra(
                "android.speech.extras.VOICE_SEARCH_RESULT_STRINGS", new ArrayList<String>()));
        StartApp.idle();
        assertEquals(1, model.getCount());
        assertEquals("http://www.example.org/inbox.html", loaded(model.getCurrentDesk()));
    }
}
