/*
 * Injects a PreferenceManager into a PopMenuView. The provider is kept, and each injectMembers
 * call takes one instance from it and assigns it to the public mPreferences field; PopMenuView's
 * constructor triggers this through the app component.
 */
package com.galdalix.browser.view.popmenu;

import com.galdalix.browser.activity.setting.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PopMenuView_MembersInjector implements MembersInjector<PopMenuView> {
  private final Provider<PreferenceManager> mPreferencesProvider;

  public PopMenuView_MembersInjector(Provider<PreferenceManager> mPreferencesProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
  }

  public static MembersInjector<PopMenuView> create(
      Provider<PreferenceManager> mPreferencesProvider) {
    return new PopMenuView_MembersInjector(mPreferencesProvider);
  }

  @Override
  public void injectMembers(PopMenuView instance) {
    injectMPreferences(instance, mPreferencesProvider.get());
  }

  /**
   * Static so the field can be set without an injector instance; direct assignment works because
   * mPreferences is public.
   */
  public static void injectMPreferences(PopMenuView instance, PreferenceManager mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
