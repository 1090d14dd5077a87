/*
 * Lets page script report fling gestures to native code. load attaches a JsFlingWork bound to each
 * view under a name from WebBridge, which also supplies the script. Its callbacks switch the
 * view's fling state in the extra data: move sets it, unmove and end clear it, and log only writes
 * to the log.
 */
package com.galdalix.browser.jsplugin;

import android.content.res.AssetManager;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.LogUtils;
import com.common.tang.MyApplication;
import com.galdalix.eg.interfc.ISunView;
import com.ormholy.web.WebBridge;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsSlidePlugin extends JsExtPlugin {
    private String getDebugSrc() {
        AssetManager assetManager = MyApplication.getContext().getAssets();
        InputStream is = null;
        StringBuilder Result = new StringBuilder("");
        try {
            is = assetManager.open("slide.js");

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                Result.append(line);
            }
            return Result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

     /**
      * A missing native library only prints the error; the name and source keep whatever
      * JsExtPlugin set.
      */
     public JsSlidePlugin() {
         try {
             mJsName = WebBridge.getSlideName();
             mJsSrc = WebBridge.loadSlideSrc();
         }
         catch (UnsatisfiedLinkError e) {
             e.printStackTrace();
         }
    }

    @Override
    public void load(ISunView view) {
        view.addJavascriptInterface(new JsFlingWork(view), mJsName);
    }

    @Override
    public void unload(ISunView view) {
        view.removeJavascriptInterface(mJsName);
    }

    class JsFlingWork {
        private ISunView mWebView;

        public JsFlingWork(ISunView view) {
            mWebView = view;
        }

        /**
         * These callbacks run on the WebView's background thread and write the flag directly,
         * without a hop to the main thread.
         */
        @JavascriptInterface
        public void move() {
            LogUtils.i("", "PageJavaScriptInterface: move");
            mWebView.getExtData().setFlingState(true);
        }

        @JavascriptInterface
        public void unmove() {
            LogUtils.i("", "PageJavaScriptInterface: unmove");
            mWebView.getExtData().setFlingState(false);
        }

        @JavascriptInterface
        public void log(String data) {
            LogUtils.i("", "PageJavaScriptInterface: log: " + data);
        }

        @JavascriptInterface
        public void end() {
            LogUtils.i("PageJavaScriptInterface: end");
            mWebView.getExtData().setFlingState(false);
        }
    }
}
