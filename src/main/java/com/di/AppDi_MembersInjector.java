/*
 * Fills AppDi's package-private browserSettings field from a provider; injectMembers asks the
 * provider on every call, so scoping depends on the provider passed in.
 */
package com.di;

import com.galdalix.browser.activity.setting.BrowserSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppDi_MembersInjector implements MembersInjector<AppDi> {
  private final Provider<BrowserSettings> browserSettingsProvider;

  public AppDi_MembersInjector(Provider<BrowserSettings> browserSettingsProvider) {
    this.browserSettingsProvider = browserSettingsProvider;
  }

  public static MembersInjector<AppDi> create(
      Provider<BrowserSettings> browserSettingsProvider) {
    return new AppDi_MembersInjector(browserSettingsProvider);
  }

  @Override
  public void injectMembers(AppDi instance) {
    injectBrowserSettings(instance, browserSettingsProvider.get());
  }

  /**
   * Static entry used directly by the component; it writes the field without a provider, and the
   * field's package-private access requires this class to share AppDi's package.
   */
  public static void injectBrowserSettings(
      AppDi instance, BrowserSettings browserSettings) {
    instance.browserSettings = browserSettings;
  }
}
