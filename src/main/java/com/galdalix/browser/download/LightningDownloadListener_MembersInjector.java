/*
 * Fills LightningDownloadListener's preference manager from a Dagger Provider. create wraps a
 * provider in an injector. injectMembers takes one value per call and passes it to
 * injectMPreferenceManager, which writes the field directly, so that field must stay non-private
 * and in this package.
 */
package com.galdalix.browser.download;

import com.galdalix.browser.activity.setting.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LightningDownloadListener_MembersInjector implements
        MembersInjector<LightningDownloadListener> {
  private final Provider<PreferenceManager> mPreferenceManagerProvider;

  public LightningDownloadListener_MembersInjector(
      Provider<PreferenceManager> mPreferenceManagerProvider) {
    this.mPreferenceManagerProvider = mPreferenceManagerProvider;
  }

  public static MembersInjector<LightningDownloadListener> create(
      Provider<PreferenceManager> mPreferenceManagerProvider) {
    return new LightningDownloadListener_MembersInjector(mPreferenceManagerProvider);
  }

  @Override
  public void injectMembers(LightningDownloadListener instance) {
    // get() is called on every injection, so whether listeners share one PreferenceManager depends
    // on the provider's scope.
    injectMPreferenceManager(instance, mPreferenceManagerProvider.get());
  }

  public static void injectMPreferenceManager(LightningDownloadListener instance,
      PreferenceManager mPreferenceManager) {
    instance.mPreferenceManager = mPreferenceManager;
  }
}
