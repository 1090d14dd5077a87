/*
 * Adapts AppModule.provideGlobalParam into a Factory; each get calls the module again, so one
 * shared GlobalParam exists only because the component wraps this factory in DoubleCheck.
 */
package com.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideGlobalParamFactory implements Factory<GlobalParam> {
  private final AppModule module;

  public AppModule_ProvideGlobalParamFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public GlobalParam get() {
    return provideGlobalParam(module);
  }

  public static AppModule_ProvideGlobalParamFactory create(AppModule module) {
    return new AppModule_ProvideGlobalParamFactory(module);
  }

  /** Proxies {@link AppModule#provideGlobalParam()}. */
  public static GlobalParam provideGlobalParam(AppModule instance) {
    // A null from the module raises NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideGlobalParam(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
