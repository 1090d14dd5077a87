/*
 * Receives DOM-ready and window-load notifications from page script and handles them on the main
 * thread. A marker string picks the target: if it contains "1" the event goes to MainActivity's
 * preload handler, otherwise, including null, to the currently selected tab. The interface name
 * and script source come from the native WebBridge.
 */
package com.galdalix.browser.jsplugin;

import android.webkit.JavascriptInterface;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.core.Tab;
import com.galdalix.eg.interfc.ISunView;
import com.ormholy.web.WebBridge;

public class JsPagePlugin extends JsExtPlugin {
    public JsPagePlugin() {
        // A missing native library only prints the error; the name and source keep their
        // JsExtPlugin values.
        try {
            mJsName = WebBridge.getPageName();
            mJsSrc = WebBridge.loadPageSrc();
        }
        catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void load(ISunView view) {
        view.addJavascriptInterface(new JsPageFinished(view), mJsName);
    }

    @Override
    public void unload(ISunView view) {
        view.removeJavascriptInterface(mJsName);
    }


    /**
     * Null while the activity or its model is unavailable; the callers then drop the event.
     */
    private Tab getCurrentDesk()
    {
        if(MainActivity.getInstance()!=null&&MainActivity.getInstance().getModel()!=null
                )
        {
            return MainActivity.getInstance().getModel().getCurrentDesk();
        }
        return null;
    }


    private void doDOMContentLoaded(String isInstantDesk)
    {

        // Uses contains rather than equals, so "1" and "01" both count as preload; "1" is also the
        // value getJsSrc(true) gives INSTANT_TAB.
        if( isInstantDesk!=null&& isInstantDesk.contains("1") )
        {
            doDOMContentLoadedForPreloadDesk();
        }
        else {
            Tab t = getCurrentDesk();
            if(t!=null)
                t.doDOMContentLoaded(  );

        }
    }

    private void doWindowLoaded(String isInstantDesk)
    {
        if( isInstantDesk!=null&& isInstantDesk.contains("1") )
        {
            doWindowLoadedForPreloadDesk();
        }
        else {
            Tab t = getCurrentDesk();
            if(t!=null)
            t.doWindowLoaded(   );

        }
    }

    private void doDOMContentLoadedForPreloadDesk()
    {
        // When the activity or model is missing, the event is dropped instead of reaching
        // preloadHandler.
        if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getModel()!=null)
        {
            MainActivity.getInstance().preloadHandler.doDOMContentLoadedForPreloadDesk();
        }
    }

    private void doWindowLoadedForPreloadDesk()
    {
        if (MainActivity.getInstance()!=null&&MainActivity.getInstance().getModel()!=null)
        {
            MainActivity.getInstance().preloadHandler.doWindowLoadedForPreloadDesk();
        }
    }

    //------------- 以下为Interface
    class JsPageFinished {
        private ISunView mWebView;

        public JsPageFinished(ISunView view) {
            mWebView = view;
        }

        /**
         * Runs on the WebView's background thread; all routing, including the read of the current
         * tab, waits until after the hop to the main thread.
         */
        @JavascriptInterface
        public void onDOMContentLoaded(final String isInstantDesk) {
            JsPluginCenter.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    doDOMContentLoaded( isInstantDesk );
                }
            });
        
         }

        @JavascriptInterface
        public void onWindowLoaded(final String isInstantDesk) {
            JsPluginCenter.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    doWindowLoaded( isInstantDesk );
                }
            });

        }

    }
}
