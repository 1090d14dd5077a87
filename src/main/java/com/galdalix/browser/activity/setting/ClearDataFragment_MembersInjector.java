/*
 * Fills the webViewFactory field of a ClearDataFragment for Dagger. create wraps a Provider of
 * ISunViewFac, and each injectMembers call asks that provider for a value and assigns it through
 * injectWebViewFactory.
 */
package com.galdalix.browser.activity.setting;

import com.galdalix.eg.interfc.ISunViewFac;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClearDataFragment_MembersInjector implements MembersInjector<ClearDataFragment> {
  private final Provider<ISunViewFac> webViewFactoryProvider;

  public ClearDataFragment_MembersInjector(Provider<ISunViewFac> webViewFactoryProvider) {
    this.webViewFactoryProvider = webViewFactoryProvider;
  }

  public static MembersInjector<ClearDataFragment> create(
      Provider<ISunViewFac> webViewFactoryProvider) {
    return new ClearDataFragment_MembersInjector(webViewFactoryProvider);
  }

  @Override
  public void injectMembers(ClearDataFragment instance) {
    // get() runs once per injection, so the provider's scope decides whether several fragments
    // share one factory.
    injectWebViewFactory(instance, webViewFactoryProvider.get());
  }

  public static void injectWebViewFactory(ClearDataFragment instance,
      ISunViewFac webViewFactory) {
    instance.webViewFactory = webViewFactory;
  }
}
