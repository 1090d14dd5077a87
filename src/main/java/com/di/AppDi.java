/*
 * Holds the process-wide dependency graph: a single eager instance builds the component from an
 * AppModule wrapping the application context, then injects its own BrowserSettings field. The
 * nested component lists every type that can receive fields through inject and exposes the shared
 * GlobalParam. Callers must run create before getAppComponent, which otherwise returns null.
 */
package com.di;

import android.content.Context;

import com.common.tang.MyApplication;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.MainPresenter;
import com.galdalix.browser.activity.MainPresenter2;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.activity.setting.ClearDataFragment;
import com.galdalix.browser.activity.setting.SettingItemView;
import com.galdalix.browser.core.PreloadPlace;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.download.LightningDownloadListener;
import com.galdalix.browser.jsplugin.JsFetchPlugin;
import com.galdalix.browser.view.popmenu.PopMenuImpl;
import com.galdalix.browser.view.popmenu.PopMenuView;
import com.galdalix.eg.dec.SunViewFacWrapper;
import com.galdalix.eg.viewhis.SunViewHisList;
import com.sellevio.core.TasksManager;

import dagger.Component;

import javax.inject.Inject;
import javax.inject.Singleton;

public class AppDi {

    private static AppDi sInstance = new AppDi();
    /**
     * Stays null until create runs; create replaces it on each call, giving a new graph with fresh
     * singletons.
     */
    private AppComponent mAppComponent;


    public static AppDi getInstance() {
        return sInstance;
    }

    public AppComponent getAppComponent() {
        return mAppComponent;
    }


    /**
     * The application context, not ctx itself, goes to AppModule, which casts it to MyApplication,
     * so a different Application class fails with ClassCastException.
     */
    public void create(Context ctx) {
        Context appCtx = ctx.getApplicationContext();

        mAppComponent = DaggerAppDi_AppComponent.builder().appModule(new AppModule(appCtx)).build();
        // Runs after assignment so browserSettings receives the component's single shared
        // BrowserSettings instance.
        mAppComponent.inject(this);
    }

    @Inject
    BrowserSettings browserSettings;

    @Component(modules = AppModule.class)
    @Singleton
    public interface AppComponent {
        void inject(SunViewFacWrapper leafView);

        void inject(AppDi appDi);

        void inject(MyApplication app);

        void inject(BrowserSettings SettingItemView);

        void inject(SettingItemView SettingItemView);

        void inject(LightningDownloadListener SettingItemView);

        void inject(MainActivity MainActivity);

        void inject(PreloadPlace PreloadPlace);

        void inject(Tab PreloadPlace);

        void inject(ClearDataFragment ClearDataFragment);

        void inject(MainPresenter2 MainPresenter);

        void inject(MainPresenter p);
        void inject(PopMenuView PopMenuView);
        void inject(PopMenuImpl PopMenuView);

        void inject(SunViewHisList SunViewHisList);

        void inject(JsFetchPlugin TasksManager);
        void inject(TasksManager TasksManager);

        GlobalParam getGlobalParam();
    }
}
