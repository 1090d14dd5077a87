/*
 * Implements AppComponent by wiring providers once at construction and then copying their values
 * into fields of each injected object. GlobalParam, PreferenceManager, BrowserSettings, the web
 * view factory and JsPluginCenter sit behind DoubleCheck, so each is built lazily on first get and
 * then reused for the life of this component; Context is fetched fresh from the module on each
 * request. The Builder requires an AppModule, the constructor runs initialize, and every inject
 * call forwards to a private helper that reads the providers in a fixed order.
 */
package com.di;

import android.content.Context;

import com.common.tang.MyApplication;
import com.common.tang.MyApplication_MembersInjector;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.MainActivity_MembersInjector;
import com.galdalix.browser.activity.MainPresenter;
import com.galdalix.browser.activity.MainPresenter2;
import com.galdalix.browser.activity.MainPresenter2_MembersInjector;
import com.galdalix.browser.activity.MainPresenter_MembersInjector;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.activity.setting.BrowserSettings_Factory;
import com.galdalix.browser.activity.setting.BrowserSettings_MembersInjector;
import com.galdalix.browser.activity.setting.ClearDataFragment;
import com.galdalix.browser.activity.setting.ClearDataFragment_MembersInjector;
import com.galdalix.browser.activity.setting.PreferenceManager;
import com.galdalix.browser.activity.setting.PreferenceManager_Factory;
import com.galdalix.browser.activity.setting.SettingItemView;
import com.galdalix.browser.activity.setting.SettingItemView_MembersInjector;
import com.galdalix.browser.core.PreloadPlace;
import com.galdalix.browser.core.PreloadPlace_MembersInjector;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.core.Tab_MembersInjector;
import com.galdalix.browser.download.LightningDownloadListener;
import com.galdalix.browser.download.LightningDownloadListener_MembersInjector;
import com.galdalix.browser.jsplugin.JsFetchPlugin;
import com.galdalix.browser.jsplugin.JsPluginCenter;
import com.galdalix.browser.jsplugin.JsPluginCenter_Factory;
import com.galdalix.browser.view.popmenu.PopMenuImpl;
import com.galdalix.browser.view.popmenu.PopMenuImpl_MembersInjector;
import com.galdalix.browser.view.popmenu.PopMenuView;
import com.galdalix.browser.view.popmenu.PopMenuView_MembersInjector;
import com.galdalix.eg.dec.SunViewFacWrapper;
import com.galdalix.eg.dec.SunViewFacWrapper_MembersInjector;
import com.galdalix.eg.interfc.ISunViewFac;
import com.galdalix.eg.viewhis.SunViewHisList;
import com.galdalix.eg.viewhis.SunViewHisList_MembersInjector;
import com.sellevio.core.TasksManager;
import com.sellevio.core.TasksManager_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppDi_AppComponent implements AppDi.AppComponent {
  /**
   * Assigned only in initialize, called from the constructor, so they are set before any inject or
   * getGlobalParam call.
   */
  private Provider<PreferenceManager> preferenceManagerProvider;

  private Provider<Context> provideContextProvider;

  private Provider<BrowserSettings> browserSettingsProvider;

  private Provider<GlobalParam> provideGlobalParamProvider;

  private Provider<ISunViewFac> provideWebViewFacProvider;

  private Provider<JsPluginCenter> jsPluginCenterProvider;

  /**
   * Kept so helpers can ask the module for Context directly instead of through
   * provideContextProvider.
   */
  private final AppModule appModule;

  /**
   * The constructor is private; instances come only from Builder.build.
   */
  private DaggerAppDi_AppComponent(AppModule appModule) {
    this.appModule = appModule;
    initialize(appModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: provideContextProvider is assigned before the PreferenceManager,
   * BrowserSettings and JsPluginCenter factories are created, since each factory receives the
   * provider reference at creation time, so it must already be assigned.
   */
  private void initialize(final AppModule module) {

    // GlobalParam and the web view factory do not depend on other providers, so their place in the
    // order is free.
    this.provideGlobalParamProvider =
        DoubleCheck.provider(AppModule_ProvideGlobalParamFactory.create(module));
    this.provideContextProvider = AppModule_ProvideContextFactory.create(module);
    // PreferenceManager is built from Context and cached, so every injected type shares one
    // instance.
    this.preferenceManagerProvider =
        DoubleCheck.provider(PreferenceManager_Factory.create(provideContextProvider));
    // BrowserSettings takes both Context and the cached PreferenceManager; its first get therefore
    // also creates the PreferenceManager if nothing has yet.
    this.browserSettingsProvider =
        DoubleCheck.provider(
            BrowserSettings_Factory.create(provideContextProvider, preferenceManagerProvider));
    this.provideWebViewFacProvider =
        DoubleCheck.provider(AppModule_ProvideWebViewFacFactory.create(module));
    // JsPluginCenter needs only Context and is cached, so PreloadPlace, Tab and SunViewFacWrapper
    // all see one instance.
    this.jsPluginCenterProvider =
        DoubleCheck.provider(JsPluginCenter_Factory.create(provideContextProvider));
  }

  @Override
  public void inject(SunViewFacWrapper leafView) {
    injectSunViewFacWrapper(leafView);
  }

  @Override
  public void inject(AppDi appDi) {
    injectAppDi(appDi);
  }

  @Override
  public void inject(MyApplication app) {
    injectMyApplication(app);
  }

  /**
   * Fills only mPreferences on the given object, whether or not it is the cached instance from
   * browserSettingsProvider.
   */
  @Override
  public void inject(BrowserSettings SettingItemView) {
    injectBrowserSettings(SettingItemView);
  }

  @Override
  public void inject(JsFetchPlugin jsFetchPlugin) {
  }

  @Override
  public void inject(SettingItemView SettingItemView) {
    injectSettingItemView(SettingItemView);
  }

  @Override
  public void inject(LightningDownloadListener ld) {
    injectLightningDownloadListener(ld);
  }

  @Override
  public void inject(MainActivity actv) {
    injectMainActivity(actv);
  }

  @Override
  public void inject(PreloadPlace PreloadPlace) {
    injectPreloadPlace(PreloadPlace);
  }

  @Override
  public void inject(Tab Preload) {
    injectTab(Preload);
  }

  @Override
  public void inject(ClearDataFragment ClearDataFragment) {
    injectClearDataFragment(ClearDataFragment);
  }

  @Override
  public void inject(MainPresenter2 MainPresenter) {
    injectMainPresenter2(MainPresenter);
  }

  @Override
  public void inject(MainPresenter MainPresenter) {
    injectMainPresenter(MainPresenter);
  }

  @Override
  public void inject(PopMenuView t) {
    injectPopMenuView(t);
  }

  @Override
  public void inject(PopMenuImpl t) {
    injectPopMenuImpl(t);
  }

  @Override
  public void inject(SunViewHisList SunViewHisList) {
    injectSunViewHisList(SunViewHisList);
  }

  @Override
  public void inject(TasksManager TasksManager) {

    injectTasksManager(TasksManager);
  }

  /**
   * Returns the same GlobalParam on every call, constructing it on the first one.
   */
  @Override
  public GlobalParam getGlobalParam() {
    return provideGlobalParamProvider.get();
  }

  /**
   * Used by AppDi.create; the first call here triggers creation of PreferenceManager and
   * BrowserSettings.
   */
  private AppDi injectAppDi(AppDi instance) {
    AppDi_MembersInjector.injectBrowserSettings(instance, browserSettingsProvider.get());
    return instance;
  }

  private MyApplication injectMyApplication(MyApplication instance) {
    MyApplication_MembersInjector.injectBrowserSettings(instance, browserSettingsProvider.get());
    return instance;
  }

  /**
   * Views, menus and the download listener below receive only the cached PreferenceManager.
   */
  private SettingItemView injectSettingItemView(SettingItemView instance) {
    SettingItemView_MembersInjector.injectMPreferences(instance, preferenceManagerProvider.get());
    return instance;
  }

  private BrowserSettings injectBrowserSettings(BrowserSettings instance) {
    BrowserSettings_MembersInjector.injectMPreferences(instance, preferenceManagerProvider.get());
    return instance;
  }

  private LightningDownloadListener injectLightningDownloadListener(
      LightningDownloadListener instance) {
    LightningDownloadListener_MembersInjector.injectMPreferenceManager(
        instance, preferenceManagerProvider.get());
    return instance;
  }

  /**
   * The factory is fetched before BrowserSettings; both are singletons, so the order only decides
   * which one is created first on a first call.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectSunViewFactory(instance, provideWebViewFacProvider.get());
    MainActivity_MembersInjector.injectBrowserSettings(instance, browserSettingsProvider.get());
    return instance;
  }

  /**
   * PreloadPlace and Tab share the same factory and JsPluginCenter instances.
   */
  private PreloadPlace injectPreloadPlace(PreloadPlace instance) {
    PreloadPlace_MembersInjector.injectWebViewFactory(instance, provideWebViewFacProvider.get());
    PreloadPlace_MembersInjector.injectJsPluginCenter(instance, jsPluginCenterProvider.get());
    return instance;
  }

  /**
   * Tab gets four dependencies; Context comes straight from appModule and is not cached, the other
   * three are shared singletons.
   */
  private Tab injectTab(Tab instance) {
    Tab_MembersInjector.injectWebViewFactory(instance, provideWebViewFacProvider.get());
    Tab_MembersInjector.injectJsPluginCenter(instance, jsPluginCenterProvider.get());
    Tab_MembersInjector.injectMContext(instance, AppModule_ProvideContextFactory.provideContext(appModule));
    Tab_MembersInjector.injectBrowserSettings(instance, browserSettingsProvider.get());
    return instance;
  }

  /**
   * ClearDataFragment receives only the shared web view factory.
   */
  private ClearDataFragment injectClearDataFragment(ClearDataFragment instance) {
    ClearDataFragment_MembersInjector.injectWebViewFactory(
        instance, provideWebViewFacProvider.get());
    return instance;
  }

  /**
   * MainPresenter2 receives BrowserSettings and PreferenceManager; since BrowserSettings already
   * depends on the same cached PreferenceManager, both fields refer to one PreferenceManager.
   */
  private MainPresenter2 injectMainPresenter2(MainPresenter2 instance) {
    MainPresenter2_MembersInjector.injectBrowserSettings(instance, browserSettingsProvider.get());
    MainPresenter2_MembersInjector.injectMPreferences(instance, preferenceManagerProvider.get());
    return instance;
  }

  private MainPresenter injectMainPresenter(MainPresenter instance) {
    MainPresenter_MembersInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  private PopMenuView injectPopMenuView(PopMenuView instance) {
    PopMenuView_MembersInjector.injectMPreferences(instance, preferenceManagerProvider.get());
    return instance;
  }

  private PopMenuImpl injectPopMenuImpl(PopMenuImpl instance) {
    PopMenuImpl_MembersInjector.injectMPreferences(instance, preferenceManagerProvider.get());
    return instance;
  }

  /**
   * SunViewFacWrapper is itself what provideWebViewFacProvider wraps, so this fills fields on that
   * instance when the caller passes it in; its BrowserSettings and JsPluginCenter are the
   * component's shared ones.
   */
  private SunViewFacWrapper injectSunViewFacWrapper(SunViewFacWrapper instance) {
    SunViewFacWrapper_MembersInjector.injectBrowserSettings(
        instance, browserSettingsProvider.get());
    SunViewFacWrapper_MembersInjector.injectJsPluginCenter(instance, jsPluginCenterProvider.get());
    return instance;
  }

  /**
   * Same split as Tab: the factory is cached, Context is requested anew each time.
   */
  private SunViewHisList injectSunViewHisList(SunViewHisList instance) {
    SunViewHisList_MembersInjector.injectSunViewFactory(instance, provideWebViewFacProvider.get());

    SunViewHisList_MembersInjector.injectMContext(instance, AppModule_ProvideContextFactory.provideContext(appModule));
    return instance;
  }

  /**
   * TasksManager gets the shared GlobalParam plus a freshly requested application Context.
   */
  private TasksManager injectTasksManager(TasksManager instance) {
    TasksManager_MembersInjector.injectParam(instance, provideGlobalParamProvider.get());
    TasksManager_MembersInjector.injectContext(instance, AppModule_ProvideContextFactory.provideContext(appModule));
    return instance;
  }

  /**
   * Collects the single required module; build fails with IllegalStateException if appModule was
   * never called.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppDi.AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppDi_AppComponent(appModule);
    }

    public Builder appModule(AppModule appModule) {
      // A null module throws NullPointerException here rather than later in build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
