/*
 * Builds and owns the set of script extensions for the browser's web views. The constructor loads
 * the native library, creates the history, slide and page plugins and joins the sources of the
 * enabled ones, and getJsSrc returns that text with a preload marker in front. Each view needs
 * loadPlugins and unloadPlugins called as a pair, because the fetch and night plugins are made per
 * view, subscribe to EventBus and are found again through view tags. runOnMainThread is the
 * main-thread hop that every script callback uses.
 */
package com.galdalix.browser.jsplugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.shijihaiwai.browser.R;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.eg.interfc.ISunView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class JsPluginCenter {
    private List<JsExtPlugin> mPluginList = new ArrayList<>();
    private String mHtmlContentInterfaceName = "sunHtmlProxy";
    private String mSrc;

    public static void init(String baseDir) {
    }

    @Inject
    public JsPluginCenter(Context context) {
        try {
            // Loaded before the plugins are built, since their constructors call native WebBridge
            // methods; a failure is logged and construction carries on.
            System.loadLibrary("webport");
        }
        catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            LogUtils.e(e.toString());
        }
        mPluginList.add(new JsHistoryPlugin());
        mPluginList.add(new JsSlidePlugin());
        mPluginList.add(new JsPagePlugin());
        StringBuilder builder = new StringBuilder();
        // The list order fixes the order of the joined script: history, slide, then page.
        for (JsExtPlugin plugin : mPluginList) {
            if (plugin.enabled()) {
                builder.append(plugin.getJsSrc());
            }
        }
        mSrc = builder.toString();
    }

    public void loadPlugins(ISunView view) {
        for (JsExtPlugin plugin : mPluginList) {
            if (plugin.enabled()) {
                plugin.load(view);
            }
        }
        // A new fetch plugin for each view; the tag is how unloadPlugins finds it again to take it
        // off EventBus.
        JsFetchPlugin fetchPlugin = new JsFetchPlugin(view);
        view.addJavascriptInterface(fetchPlugin, mHtmlContentInterfaceName);
        view.toView().setTag(R.id.jumpToStart, fetchPlugin);
        view.toView().setTag(R.id.jumpToEnd, new JsNightPlugin(view));
    }

    public void unloadPlugins(ISunView view) {
        for (JsExtPlugin plugin : mPluginList) {
            if (plugin.enabled()) {
                plugin.unload(view);
            }
        }
        view.removeJavascriptInterface(mHtmlContentInterfaceName);
        // Each tag is cleared after destroy, so a second unload finds nothing and does not
        // unregister twice.
        Object tag = view.toView().getTag(R.id.jumpToEnd);
        if (tag instanceof JsNightPlugin) {
            ((JsNightPlugin) tag).destroy();
            view.toView().setTag(R.id.jumpToEnd, null);
        }
        tag = view.toView().getTag(R.id.jumpToStart);
        if (tag instanceof JsFetchPlugin) {
            ((JsFetchPlugin) tag).destroy();
            view.toView().setTag(R.id.jumpToStart, null);
        }
    }

    public String getJsSrc(boolean isPreload) {
        String init;
        // e.g. getJsSrc(true) returns var INSTANT_TAB = "1"; followed directly by the joined
        // plugin source.
        if(isPreload){
            init = "var INSTANT_TAB = \"1\";";
        }
        else
            init = "var INSTANT_TAB = \"0\";";
        return  init+ mSrc;
    }


    private static Thread getMainThread() {
        return Looper.getMainLooper().getThread();
    }

    private static boolean isInUiThread() {
        return Thread.currentThread() == getMainThread();
    }

    private static Handler mHandler;

    public static Handler getHandler() {
        if (mHandler == null) {
            Looper mainLooper = Looper.getMainLooper();
            mHandler = new Handler(mainLooper);
        }
        return mHandler;
    }

    /**
     * Runs inline on the main looper's thread; otherwise it posts to a lazily created main-looper
     * handler, so a call from a background thread returns before the work runs.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isInUiThread()) {
            runnable.run();
        }
        else {
            getHandler().post(runnable);
        }
    }
}
