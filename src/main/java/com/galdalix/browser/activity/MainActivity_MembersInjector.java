/*
 * Sets MainActivity's two @Inject fields. injectMembers takes one instance from each Provider and
 * assigns it straight to the package-private field through the static inject methods, which is why
 * those fields cannot be private. Each call asks the providers again, so whether instances are
 * shared depends on how the bindings are scoped.
 */
package com.galdalix.browser.activity;

import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.eg.interfc.ISunViewFac;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ISunViewFac> sunViewFactoryProvider;

  private final Provider<BrowserSettings> browserSettingsProvider;

  public MainActivity_MembersInjector(Provider<ISunViewFac> sunViewFactoryProvider,
      Provider<BrowserSettings> browserSettingsProvider) {
    this.sunViewFactoryProvider = sunViewFactoryProvider;
    this.browserSettingsProvider = browserSettingsProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<ISunViewFac> sunViewFactoryProvider,
      Provider<BrowserSettings> browserSettingsProvider) {
    return new MainActivity_MembersInjector(sunViewFactoryProvider, browserSettingsProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // sunViewFactory has to be set here, because MainActivity.onCreate calls setParentActivity on
    // it right after injection.
    injectSunViewFactory(instance, sunViewFactoryProvider.get());
    injectBrowserSettings(instance, browserSettingsProvider.get());
  }

  public static void injectSunViewFactory(MainActivity instance, ISunViewFac sunViewFactory) {
    instance.sunViewFactory = sunViewFactory;
  }

  public static void injectBrowserSettings(MainActivity instance, BrowserSettings browserSettings) {
    instance.browserSettings = browserSettings;
  }
}
