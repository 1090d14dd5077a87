/*
 * Converts incoming intents into calls on a delegate. An intent carrying a data URL goes to
 * processUrlViewIntent, with an open type chosen by getTabOpenType and a sender app id taken from
 * the extras. Otherwise, a voice-search result or search query goes to processWebSearchIntent. The
 * handler also pulls the first voice-search result, asks the delegate whether an intent came from
 * an app, and lazily caches system services in shouldIgnoreIntents, which returns false.
 */
package com.galdalix.browser.core;

import android.app.KeyguardManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class IntentHandler {
    /**
     * Extra whose int value shouldIgnoreIntents compares against the application context's hash
     * code.
     */
    private static final String TRUSTED_APPLICAION_CODE_EXTRA =
            "trusted_application_code_extra";

    /**
     * Key read from the "app_data" bundle to find the sending package.
     */
    public static final String PACKAGE_NAME = "packageName";
    /**
     * Intent extra holding the id of the application that sent the intent.
     */
    public static final String APPLICATION_ID = "com.android.browser.application_id";

    private final IntentHandlerDelegate mDelegate;
    /**
     * Compared with the sender's app id, so that intents from this package replace the current
     * desk.
     */
    private final String mPackageName;
    /**
     * When true, lets getUrlFromVoiceSearchResult also look for a single-string voice result.
     */
    private final boolean mTestIntentsEnabled;

    /**
     * Both services are fetched on the first intent lacking the trusted code and are reused
     * afterwards.
     */
    private KeyguardManager mKeyguardManager;
    private PowerManager mPowerManager;

    public enum DeskOpenType {
        OPEN_NEW_DESK,
        REUSE_APP_ID_MATCHING_ELSE_NEW_DESK,
        CLOBBER_CURRENT_DESK
    }

    public interface IntentHandlerDelegate {
        boolean isFromAppByIntent(String packageName, Intent intent);

        void processUrlViewIntent(final String url, DeskOpenType openType, String applicationId,
                                  Intent intent);

        void processWebSearchIntent(String query, String packageName);
    }

    public IntentHandler(IntentHandlerDelegate delegate, String packageName,
                         boolean testIntentsEnabled) {
        mDelegate = delegate;
        mPackageName = packageName;
        mTestIntentsEnabled = testIntentsEnabled;
    }

    /**
     * Checks in order. A javascript: or unparseable URL opens a new desk. A missing APPLICATION_ID
     * extra, or create_new_tab set, opens a new desk. An app_data bundle from another package with
     * create_new_tab set opens a new desk. An app id equal to this package clobbers the current
     * desk. Any other app id reuses the desk matching that id. For example, app id "x.y", no
     * bundle and a different mPackageName yield REUSE_APP_ID_MATCHING_ELSE_NEW_DESK. A bundle
     * lacking packageName counts as another package.
     */
    private DeskOpenType getTabOpenType(Intent intent, String url) {
        String appId;

        if (isJsSchemeOrInvalidUrl(url)) return DeskOpenType.OPEN_NEW_DESK;

        appId = intent.getStringExtra(APPLICATION_ID);
        if (appId == null || intent.getBooleanExtra("create_new_tab", false)) {
            return DeskOpenType.OPEN_NEW_DESK;
        }

        Bundle bundle = intent.getBundleExtra("app_data");
        if (bundle != null) {
            String packageName = bundle.getString(PACKAGE_NAME);
            boolean createNewTab = bundle.getBoolean("create_new_tab");
            if (!mPackageName.equals(packageName) && createNewTab) {
                return DeskOpenType.OPEN_NEW_DESK;
            }
        }

        if (mPackageName.equals(appId))
            return DeskOpenType.CLOBBER_CURRENT_DESK;
        else
            return DeskOpenType.REUSE_APP_ID_MATCHING_ELSE_NEW_DESK;
    }


    /**
     * Trims the data string and maps an empty result to null, so a blank URI falls through to
     * search handling in onNewIntent.
     */
    private String getUrlFromIntent(Intent intent) {
        String url = intent.getDataString();
        if (url != null) {
            url = url.trim();
            if (TextUtils.isEmpty(url)) {
                url = null;
            }
        }
        return url;
    }

    /**
     * Only a VOICE_SEARCH_RESULTS action is examined; the first entry of the URL list is returned,
     * and null is returned when the list is absent or empty.
     */
    public String getUrlFromVoiceSearchResult(Intent intent) {
        String url = null;
        String action = intent.getAction();
        if ("android.speech.action.VOICE_SEARCH_RESULTS".equals(action)) {
            if (intent.getStringArrayListExtra("android.speech.extras.VOICE_SEARCH_RESULT_STRINGS") == null
                    && mTestIntentsEnabled) {
                String result = intent.getStringExtra(
                        "android.speech.extras.VOICE_SEARCH_RESULT_STRINGS");
                if (result != null) {
                    new ArrayList<String>().add(result);
                }
            }
            ArrayList<String> urls = intent.getStringArrayListExtra(
                    "android.speech.extras.VOICE_SEARCH_RESULT_URLS");
            if (urls != null && !urls.isEmpty()) {
                url = urls.get(0);
            }
        }
        return url;
    }

    /**
     * Returns the first recognized string of a VOICE_SEARCH_RESULTS intent, or null for any other
     * action or an empty list.
     */
    public String getStringFromeVoiceSearchResult(Intent intent) {
        String query = null;
        String action = intent.getAction();
        if ("android.speech.action.VOICE_SEARCH_RESULTS".equals(action)) {
            ArrayList<String> results = intent.getStringArrayListExtra(
                    "android.speech.extras.VOICE_SEARCH_RESULT_STRINGS"
            );
            if (results != null && !results.isEmpty()) {
                query = results.get(0);
            }
        }
        return query;
    }

    /**
     * A voice result takes precedence; otherwise the SearchManager.QUERY extra of a search or
     * media-search action is used. Returns true only when the delegate was called, and false for a
     * null intent or an empty query.
     */
    private boolean handleWebSearchIntent(Intent intent, String packageName) {
        if (intent == null) return false;
        String url = getStringFromeVoiceSearchResult(intent);
        if (url == null) {
            String action = intent.getAction();
            if (Intent.ACTION_SEARCH.equals(action) ||
                    MediaStore.INTENT_ACTION_MEDIA_SEARCH.equals(action)) {
                url = intent.getStringExtra(SearchManager.QUERY);
            }
        }
        if (url != null && !TextUtils.isEmpty(url)) {
            mDelegate.processWebSearchIntent(url, packageName);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A URL wins over any search content. The app id passed on comes from the app_data bundle when
     * one exists, else from APPLICATION_ID, so it can differ from the id getTabOpenType compared.
     * Search intents are reported with the fixed package name "other".
     */
    public boolean onNewIntent(Intent intent) {
        String url = getUrlFromIntent(intent);
        if (url != null) {
            DeskOpenType type = getTabOpenType(intent, url);
            String appId;

            Bundle bundle = intent.getBundleExtra("app_data");
            if (bundle != null) {
                appId = bundle.getString(PACKAGE_NAME);
            } else {
                appId = intent.getStringExtra(APPLICATION_ID);
            }
            mDelegate.processUrlViewIntent(url, type, appId, intent);
            return true;
        }
        return handleWebSearchIntent(intent, "other");
    }

    /**
     * Uses the same bundle-first choice of app id as onNewIntent; a null intent returns false
     * without asking the delegate.
     */
    public boolean isFromAppByIntent(Intent intent) {
        boolean isfromapp = false;
        if (intent != null) {
            String appId;
            Bundle bundle = intent.getBundleExtra("app_data");
            if (bundle != null) {
                appId = bundle.getString(PACKAGE_NAME);
            } else {
                appId = intent.getStringExtra(APPLICATION_ID);
            }
            isfromapp = mDelegate.isFromAppByIntent(appId, intent);
        }
        return isfromapp;
    }

    public boolean shouldIgnoreIntents(Context context, Intent intent) {
        // Intents not carrying this app's trusted code check the screen and keyguard state,
        // but no intent is ignored.
        if (intent == null || intent.getIntExtra(TRUSTED_APPLICAION_CODE_EXTRA, 0)
                != context.getApplicationContext().hashCode()) {
            if (mKeyguardManager == null) {
                mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            }
            if (mPowerManager == null) {
                mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            }
            if (mPowerManager.isScreenOn()) {
                mKeyguardManager.inKeyguardRestrictedInputMode();
            }
        }
        return false;
    }

    /**
     * Returns true for a javascript scheme in any letter case, such as "JavaScript:x", and for
     * strings URI cannot parse; a URL with no scheme returns false.
     */
    private boolean isJsSchemeOrInvalidUrl(String url) {
        try {
            URI uri = new URI(url);
            return (uri.getScheme() != null &&
                    uri.getScheme().toLowerCase().equals("javascript"));
        } catch (URISyntaxException ex) {
        }
        return true;
    }


}
