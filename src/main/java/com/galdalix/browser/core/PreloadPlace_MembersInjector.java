/*
 * Dagger members injector that fills PreloadPlace's two @Inject fields, the view factory and the
 * JS plugin center, from providers. injectMembers calls each provider's get on every injection.
 * The static inject methods assign the fields directly, which works only because those fields are
 * not private.
 */
package com.galdalix.browser.core;

import com.galdalix.browser.jsplugin.JsPluginCenter;
import com.galdalix.eg.interfc.ISunViewFac;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PreloadPlace_MembersInjector implements MembersInjector<PreloadPlace> {
    private final Provider<ISunViewFac> webViewFactoryProvider;

    private final Provider<JsPluginCenter> jsPluginCenterProvider;

    public PreloadPlace_MembersInjector(
            Provider<ISunViewFac> webViewFactoryProvider,
            Provider<JsPluginCenter> jsPluginCenterProvider) {
        this.webViewFactoryProvider = webViewFactoryProvider;
        this.jsPluginCenterProvider = jsPluginCenterProvider;
    }

    public static MembersInjector<PreloadPlace> create(
            Provider<ISunViewFac> webViewFactoryProvider,
            Provider<JsPluginCenter> jsPluginCenterProvider) {
        return new PreloadPlace_MembersInjector(webViewFactoryProvider, jsPluginCenterProvider);
    }

    @Override
    public void injectMembers(PreloadPlace instance) {
        injectWebViewFactory(instance, webViewFactoryProvider.get());
        injectJsPluginCenter(instance, jsPluginCenterProvider.get());
    }

    public static void injectWebViewFactory(PreloadPlace instance, ISunViewFac webViewFactory) {
        instance.webViewFactory = webViewFactory;
    }

    public static void injectJsPluginCenter(PreloadPlace instance, JsPluginCenter jsPluginCenter) {
        instance.jsPluginCenter = jsPluginCenter;
    }
}
