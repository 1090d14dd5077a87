/*
 * Adapts AppModule.provideWebViewFac into a Factory; get builds a new SunViewFacWrapper each time
 * unless wrapped, and the component wraps it in DoubleCheck for one instance.
 */
package com.di;

import com.galdalix.eg.interfc.ISunViewFac;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideWebViewFacFactory implements Factory<ISunViewFac> {
  private final AppModule module;

  public AppModule_ProvideWebViewFacFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ISunViewFac get() {
    return provideWebViewFac(module);
  }

  public static AppModule_ProvideWebViewFacFactory create(AppModule module) {
    return new AppModule_ProvideWebViewFacFactory(module);
  }

  /** Proxies {@link AppModule#provideWebViewFac()}. */
  public static ISunViewFac provideWebViewFac(AppModule instance) {
    // Throws NullPointerException with this message if the module returns null, so callers never
    // receive null.
    return Preconditions.checkNotNull(
        instance.provideWebViewFac(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
