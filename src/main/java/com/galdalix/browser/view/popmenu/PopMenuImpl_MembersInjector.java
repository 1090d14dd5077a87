/*
 * Lets Dagger fill PopMenuImpl's mPreferences field. create wraps a provider, and injectMembers
 * asks that provider for a PreferenceManager on every call and hands it to injectMPreferences,
 * which writes the field directly.
 */
package com.galdalix.browser.view.popmenu;

import com.galdalix.browser.activity.setting.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PopMenuImpl_MembersInjector implements MembersInjector<PopMenuImpl> {
  private final Provider<PreferenceManager> mPreferencesProvider;

  public PopMenuImpl_MembersInjector(Provider<PreferenceManager> mPreferencesProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<PopMenuImpl> create(Provider<PreferenceManager> mPreferencesProvider) {
    return new PopMenuImpl_MembersInjector(mPreferencesProvider);
  }

  @Override
  public void injectMembers(PopMenuImpl instance) {
    // A fresh get happens per injection, so the provider's scoping decides whether instances share
    // one PreferenceManager.
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  public static void injectMPreferences(PopMenuImpl instance, PreferenceManager mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
