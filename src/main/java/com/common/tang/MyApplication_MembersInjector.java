/*
 * Dagger members-injector for MyApplication. It keeps a Provider, and injectMembers takes one
 * BrowserSettings from it and assigns it straight to the field.
 */
package com.common.tang;

import com.galdalix.browser.activity.setting.BrowserSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyApplication_MembersInjector implements MembersInjector<MyApplication> {
  private final Provider<BrowserSettings> browserSettingsProvider;

  public MyApplication_MembersInjector(Provider<BrowserSettings> browserSettingsProvider) {
    this.browserSettingsProvider = browserSettingsProvider;
  }

  public static MembersInjector<MyApplication> create(
      Provider<BrowserSettings> browserSettingsProvider) {
    return new MyApplication_MembersInjector(browserSettingsProvider);
  }

  @Override
  public void injectMembers(MyApplication instance) {
    // Asks the provider for a value on each call; whether that is a new or a shared instance
    // depends on the component's binding.
    injectBrowserSettings(instance, browserSettingsProvider.get());
  }

  public static void injectBrowserSettings(
      MyApplication instance, BrowserSettings browserSettings) {
    // A direct assignment, which works because the field is package-private and this class shares
    // its package.
    instance.browserSettings = browserSettings;
  }
}
