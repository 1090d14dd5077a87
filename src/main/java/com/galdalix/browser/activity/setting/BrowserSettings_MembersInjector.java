/*
 * Assigns BrowserSettings.mPreferences from the provider. BrowserSettings_Factory also calls the
 * static injectMPreferences after construction, so the field's final value is the provider's, not
 * the constructor argument.
 */
package com.galdalix.browser.activity.setting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrowserSettings_MembersInjector implements MembersInjector<BrowserSettings> {
  private final Provider<PreferenceManager> mPreferencesProvider;

  public BrowserSettings_MembersInjector(Provider<PreferenceManager> mPreferencesProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<BrowserSettings> create(
      Provider<PreferenceManager> mPreferencesProvider) {
    return new BrowserSettings_MembersInjector(mPreferencesProvider);
  }

  @Override
  public void injectMembers(BrowserSettings instance) {
    // The provider is asked once for each injection.
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  public static void injectMPreferences(BrowserSettings instance, PreferenceManager mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
