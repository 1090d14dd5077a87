/*
 * Supplies the application, its context, the shared GlobalParam and a wrapped web view factory to
 * the component; application, GlobalParam and factory are scoped singletons while Context is not.
 */
package com.di;

import android.app.Application;
import android.content.Context;

import com.common.tang.MyApplication;
import com.galdalix.eg.dec.SunViewFacWrapper;
import com.galdalix.eg.impl.SunViewFac;
import com.galdalix.eg.interfc.ISunViewFac;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AppModule {
    private final MyApplication mApp;

    public AppModule(Context app) {
        // Cast fails with ClassCastException unless the context is a MyApplication.
        mApp = (MyApplication) app;
    }

    @Provides
    @Singleton
    public Application provideApplication() {
        return mApp;
    }

    @Provides
    public Context provideContext() {
        return mApp.getApplicationContext();
    }


    @Provides
    @Singleton
    public GlobalParam provideGlobalParam() {
        return new GlobalParam(mApp);
    }

    @Provides
    @Singleton
    public ISunViewFac provideWebViewFac() {
        return new SunViewFacWrapper(new SunViewFac());
    }

}
