/*
 * Writes a BrowserSettings and a PreferenceManager into the package-visible injected fields of
 * MainPresenter2. injectMembers asks each provider for a value on every call and hands it to the
 * matching static setter. The static setters can also be called directly to inject a single field.
 */
package com.galdalix.browser.activity;

import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.activity.setting.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainPresenter2_MembersInjector implements MembersInjector<MainPresenter2> {
  private final Provider<BrowserSettings> browserSettingsProvider;

  private final Provider<PreferenceManager> mPreferencesProvider;

  public MainPresenter2_MembersInjector(
      Provider<BrowserSettings> browserSettingsProvider,
      Provider<PreferenceManager> mPreferencesProvider) {
    this.browserSettingsProvider = browserSettingsProvider;
    this.mPreferencesProvider = mPreferencesProvider;
  }

  /**
   * Factory equal to the constructor; it keeps both providers for later injectMembers calls.
   */
  public static MembersInjector<MainPresenter2> create(
      Provider<BrowserSettings> browserSettingsProvider,
      Provider<PreferenceManager> mPreferencesProvider) {
    return new MainPresenter2_MembersInjector(browserSettingsProvider, mPreferencesProvider);
  }

  @Override
  public void injectMembers(MainPresenter2 instance) {
    injectBrowserSettings(instance, browserSettingsProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  public static void injectBrowserSettings(
      MainPresenter2 instance, BrowserSettings browserSettings) {
    instance.browserSettings = browserSettings;
  }

  public static void injectMPreferences(MainPresenter2 instance, PreferenceManager mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
