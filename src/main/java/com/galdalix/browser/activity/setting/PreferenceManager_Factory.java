/*
 * A factory that makes a PreferenceManager from a Context taken from a Provider. get() builds a
 * new instance on each call and keeps none. Keeping a single instance is left to whatever wraps
 * this factory.
 */
package com.galdalix.browser.activity.setting;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceManager_Factory implements Factory<PreferenceManager> {
  private final Provider<Context> contextProvider;

  public PreferenceManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceManager get() {
    // Asks the provider for the Context at call time, not at construction, so the factory can
    // exist before a Context is ready.
    return newInstance(contextProvider.get());
  }

  public static PreferenceManager_Factory create(Provider<Context> contextProvider) {
    return new PreferenceManager_Factory(contextProvider);
  }

  /**
   * The static form lets callers that already hold a Context build the manager without a provider.
   */
  public static PreferenceManager newInstance(Context context) {
    return new PreferenceManager(context);
  }
}
