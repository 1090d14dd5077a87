/*
 * Injects a SettingItemView by assigning its mPreferences field from a Provider. injectMembers
 * takes one value from the provider on each call. Because of the static injectMPreferences, a
 * component can set the field without building an injector.
 */
package com.galdalix.browser.activity.setting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingItemView_MembersInjector implements MembersInjector<SettingItemView> {
  private final Provider<PreferenceManager> mPreferencesProvider;

  public SettingItemView_MembersInjector(Provider<PreferenceManager> mPreferencesProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<SettingItemView> create(
      Provider<PreferenceManager> mPreferencesProvider) {
    return new SettingItemView_MembersInjector(mPreferencesProvider);
  }

  @Override
  public void injectMembers(SettingItemView instance) {
    // A fresh provider.get() on each injection. Whether the views share one PreferenceManager
    // depends on the provider's scope.
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  public static void injectMPreferences(SettingItemView instance, PreferenceManager mPreferences) {
    // A direct field write, which only works because mPreferences is not private.
    instance.mPreferences = mPreferences;
  }
}
