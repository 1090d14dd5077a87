/*
 * Writes a PreferenceManager into the package-visible preferenceManager field of MainPresenter.
 * Each injectMembers call takes a fresh value from the provider. The static setter can inject that
 * field directly.
 */
package com.galdalix.browser.activity;

import com.galdalix.browser.activity.setting.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainPresenter_MembersInjector implements MembersInjector<MainPresenter> {
  private final Provider<PreferenceManager> preferenceManagerProvider;

  public MainPresenter_MembersInjector(
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  public static MembersInjector<MainPresenter> create(
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new MainPresenter_MembersInjector(preferenceManagerProvider);
  }

  @Override
  public void injectMembers(MainPresenter instance) {
    injectPreferenceManager(instance, preferenceManagerProvider.get());
  }

  public static void injectPreferenceManager(
      MainPresenter instance, PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
