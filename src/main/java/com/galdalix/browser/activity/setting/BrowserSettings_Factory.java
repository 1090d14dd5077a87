/*
 * Builds a BrowserSettings from the Context and PreferenceManager providers, then calls
 * preferencesProvider.get() a second time to fill the @Inject field. With a scoped binding both
 * calls return the same object. Otherwise the field holds the second result, while the listener
 * stays registered on the preferences passed to the constructor.
 */
package com.galdalix.browser.activity.setting;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BrowserSettings_Factory implements Factory<BrowserSettings> {
  private final Provider<Context> contextProvider;

  private final Provider<PreferenceManager> preferencesProvider;

  public BrowserSettings_Factory(Provider<Context> contextProvider,
      Provider<PreferenceManager> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public BrowserSettings get() {
    BrowserSettings instance = newInstance(contextProvider.get(), preferencesProvider.get());
    BrowserSettings_MembersInjector.injectMPreferences(instance, preferencesProvider.get());
    return instance;
  }

  public static BrowserSettings_Factory create(Provider<Context> contextProvider,
      Provider<PreferenceManager> preferencesProvider) {
    return new BrowserSettings_Factory(contextProvider, preferencesProvider);
  }

  public static BrowserSettings newInstance(Context context, PreferenceManager preferences) {
    return new BrowserSettings(context, preferences);
  }
}
