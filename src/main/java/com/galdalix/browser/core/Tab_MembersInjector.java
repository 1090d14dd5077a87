/*
 * Fills Tab's four injected fields from their providers. injectMembers asks each Provider for a
 * value in a fixed order and writes it straight into the matching field. The static inject methods
 * set one field on its own.
 */
package com.galdalix.browser.core;

import android.content.Context;

import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.jsplugin.JsPluginCenter;
import com.galdalix.eg.interfc.ISunViewFac;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Tab_MembersInjector implements MembersInjector<Tab> {
  private final Provider<ISunViewFac> webViewFactoryProvider;

  private final Provider<JsPluginCenter> jsPluginCenterProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<BrowserSettings> browserSettingsProvider;

  public Tab_MembersInjector(Provider<ISunViewFac> webViewFactoryProvider,
      Provider<JsPluginCenter> jsPluginCenterProvider, Provider<Context> mContextProvider,
      Provider<BrowserSettings> browserSettingsProvider) {
    this.webViewFactoryProvider = webViewFactoryProvider;
    this.jsPluginCenterProvider = jsPluginCenterProvider;
    this.mContextProvider = mContextProvider;
    this.browserSettingsProvider = browserSettingsProvider;
  }

  /**
   * Builds an injector over the given providers, with the same effect as the constructor.
   */
  public static MembersInjector<Tab> create(Provider<ISunViewFac> webViewFactoryProvider,
      Provider<JsPluginCenter> jsPluginCenterProvider, Provider<Context> mContextProvider,
      Provider<BrowserSettings> browserSettingsProvider) {
    return new Tab_MembersInjector(webViewFactoryProvider, jsPluginCenterProvider,
        mContextProvider, browserSettingsProvider);
  }

  @Override
  public void injectMembers(Tab instance) {
    // The providers are queried on each call, so every Tab injected gets whatever its provider
    // returns at that moment.
    injectWebViewFactory(instance, webViewFactoryProvider.get());
    injectJsPluginCenter(instance, jsPluginCenterProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectBrowserSettings(instance, browserSettingsProvider.get());
  }

  /**
   * The fields can be written directly because they are package-private in Tab and this class
   * lives in the same package.
   */
  public static void injectWebViewFactory(Tab instance, ISunViewFac webViewFactory) {
    instance.webViewFactory = webViewFactory;
  }

  public static void injectJsPluginCenter(Tab instance, JsPluginCenter jsPluginCenter) {
    instance.jsPluginCenter = jsPluginCenter;
  }

  public static void injectMContext(Tab instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectBrowserSettings(Tab instance, BrowserSettings browserSettings) {
    instance.browserSettings = browserSettings;
  }
}
