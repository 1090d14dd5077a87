/*
 * Reaches hidden WebView internals by reflection, picking a backend by Android version.
 * getInstance wraps a WebView in RefJellyBean for API 18 and below, which works on the engine
 * object returned by WebViewClassic.fromWebView. For API 19 to 24 it uses RefKitKat, which works
 * on the object the WebView's getWebViewProvider returns, and above API 24 it returns null. Each
 * backend builds its ReflectTool helpers in the constructor, turns each abstract call into a
 * reflective call by name on the engine object, and maps missing or wrongly typed results to 0 or
 * false; destroy releases the helpers.
 */
package com.galdalix.eg.impl;

import android.os.Build;
import android.webkit.WebView;

import com.galdalix.browser.utils.ReflectTool;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 通过反射方式来访问webview的抽象类
 */
abstract class RefInvoke {

    /**
     * The wrapped WebView, which both nested backends use to build their reflection targets.
     */
    protected WebView sunView;

    /**
     * Private, so only the nested classes below can extend this type.
     */
    private RefInvoke(WebView view) {
        this.sunView = view;
    }

    /**
     * 按系统版本，选择不同的反射实现
     *
     */
    public static RefInvoke getInstance(WebView webView) {
        // JELLY_BEAN_MR2 is API 18 and N is API 24, so API 18 and below take the classic engine
        // path and 19 through 24 the provider path.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return new RefJellyBean(webView);

        } else if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            return new RefKitKat(webView);

        }
        // Newer versions get no backend, so callers must check for null before calling any method.
        return null;
    }

    // { 方法
    public abstract void destroy();

    /**
     * 将内容X坐标值 转成 webview中实际的X值
     *
     */
    public abstract int contentToViewX_Override(int x);

    /**
     * 关闭stopScroll
     */
    public abstract void stopScroll_Override();

    /**
     * 将内容Y坐标值 转成 webview中实际的Y值
     */
    public abstract int contentToViewY_Override(int y);

    /**
     * 获取真实的内容宽度
     *
     */
    public abstract int getContentWidth_Override();

    /**
     * Page background color read from the engine, or 0 when no Integer comes back.
     */
    public abstract int getBackgroundColor_Override();

    /**
     * 是否在滑动容器中
     */
    public abstract boolean isInScrollingContainer_Override();

    /**
     * Title bar height from the engine; the provider backend answers 0 without asking.
     */
    public abstract int getTitleHeight_Override();

    /**
     * 停止播放音频
     */
    public abstract void stopAudioPlay_Override();

    /**
     * 标准的loadUrl方法
     *
     */
    public abstract void loadUrl(String url, Map<String, String> map);

    // } 方法

    /**************************************************
     * API 19 - 24
     **************************************************/
    private static class RefKitKat extends RefInvoke {

        /**
         * Wraps the provider object returned by getWebViewProvider; each reflective call in this
         * class goes through it.
         */
        private ReflectTool reflectUtil;

        /**
         * Wraps the WebView's settings object and is released in destroy.
         */
        private ReflectTool setReflect;

        RefKitKat(WebView view) {
            super(view);
            // The provider is fetched once here and reused by later calls instead of being looked
            // up each time.
            initWebViewChromium();
            initWebSettingsChromium();
        }

        @Override
        public void destroy() {
            reflectUtil.destroy();
            setReflect.destroy();
        }

        private void initWebViewChromium() {
            // Calls the WebView's getWebViewProvider method by name and wraps whatever it returns.
            Object sunViewChromium = (new ReflectTool(sunView)).reflectInvokeMethod("getWebViewProvider");
            this.reflectUtil = (new ReflectTool(sunViewChromium));
        }

        private void initWebSettingsChromium() {
            setReflect = (new ReflectTool(sunView.getSettings()));
        }

        @Override
        public int contentToViewX_Override(int x) {
            // The string gives the method name followed by its parameter types, comma-separated; a
            // result that is not an Integer, including null, becomes 0.
            Object ret = this.reflectUtil.reflectInvokeMethod("contentToViewX,int", x);
            return ret instanceof Integer ? (Integer) ret : 0;
        }

        @Override
        public void stopScroll_Override() {
            this.reflectUtil.reflectInvokeMethod("stopScroll");
        }

        @Override
        public int contentToViewY_Override(int y) {
            Object ret = this.reflectUtil.reflectInvokeMethod("contentToViewY,int", y);
            return ret instanceof Integer ? (Integer) ret : 0;
        }

        @Override
        public int getContentWidth_Override() {
            Object ret = this.reflectUtil.reflectInvokeMethod("getContentWidth");
            return ret instanceof Integer ? (Integer) ret : 0;
        }

        @Override
        public int getBackgroundColor_Override() {
            Object ret = this.reflectUtil.reflectInvokeMethod("getPageBackgroundColor");
            return ret instanceof Integer ? (Integer) ret : 0;
        }

        @Override
        public void stopAudioPlay_Override() {
            this.reflectUtil.reflectInvokeMethod("stopAudioPlay");
        }

        @Override
        public int getTitleHeight_Override() {
            // Answers 0 without any reflective call.
            return 0;
        }

        @Override
        public boolean isInScrollingContainer_Override() {
            // A null result becomes false.
            Boolean ret = (Boolean) this.reflectUtil.reflectInvokeMethod("isInScrollingContainer");
            return null != ret ? ret : false;
        }

        @Override
        public void loadUrl(String url, Map<String, String> map) {
            // Hands both arguments to the engine's two-argument loadUrl, passing the headers map
            // through as given.
            this.reflectUtil.reflectInvokeMethod("loadUrl,java.lang.String,java.util.Map", url, map);
        }

    }// END [class RefKitKat]

    /**************************************************
     * API 18 及以下
     **************************************************/
    private static class RefJellyBean extends RefInvoke {
        private ReflectTool reflect;

        private ReflectTool setReflect;

        /**
         * Engine object obtained from WebViewClassic.fromWebView; stays null when that lookup
         * fails.
         */
        private Object sunViewClassicObj;

        /**
         * The WebViewClassic class, or null when the lookup by name fails.
         */
        private Class<?> sunViewClassic;

        RefJellyBean(WebView view) {
            super(view);
            initSunViewClassic();
            initSunSettingsClassic();
        }

        @Override
        public void destroy() {
            // Each helper is released once and then nulled, so calling destroy again does nothing.
            if (null != reflect) {
                reflect.destroy();
                reflect = null;
            }

            if (null != setReflect) {
                setReflect.destroy();
                setReflect = null;
            }

            sunViewClassic = null;
            sunViewClassicObj = null;
        }

        void initSunViewClassic() {
            try {
                // Looked up by name because WebViewClassic is not part of the public SDK.
                this.sunViewClassic = Class.forName("android.webkit.WebViewClassic");
            } catch (ClassNotFoundException e) {
                // ignore
            }
            try {
                // If the class lookup failed, this line throws on the null class and the catch
                // below swallows it, leaving sunViewClassicObj null; since fromWebView is static,
                // invoke ignores the class object passed as its receiver.
                Method method = this.sunViewClassic.getMethod("fromWebView", WebView.class);
                this.sunViewClassicObj = method.invoke(this.sunViewClassic, this.sunView);
            } catch (Exception e) {
                // ignore
            }
            // Created whether or not the engine object was found.
            this.reflect = new ReflectTool(this.sunViewClassicObj);
        }

        private void initSunSettingsClassic() {
            setReflect = new ReflectTool(sunView.getSettings());
        }

        @Override
        public int contentToViewX_Override(int x) {
            Object ret = this.reflect.reflectInvokeMethod("contentToViewX,int", x);
            return ret instanceof Integer ? (Integer) ret : 0;
        }

        @Override
        public void stopScroll_Override() {
            this.reflect.reflectInvokeMethod("stopScroll");
        }

        @Override
        public int contentToViewY_Override(int y) {
            Object ret = this.reflect.reflectInvokeMethod("contentToViewY,int", y);
            return ret instanceof Integer ? (Integer) ret : 0;
        }

        @Override
        public int getContentWidth_Override() {
            Object ret = this.reflect.reflectInvokeMethod("getContentWidth");
            return ret instanceof Integer ? (Integer) ret : 0;
        }

        @Override
        public int getBackgroundColor_Override() {
            Object ret = this.reflect.reflectInvokeMethod("getPageBackgroundColor");
            return ret instanceof Integer ? (Integer) ret : 0;
        }

        @Override
        public void stopAudioPlay_Override() {
            this.reflect.reflectInvokeMethod("stopAudioPlay");
        }

        @Override
        public int getTitleHeight_Override() {
            // Unlike the provider backend, this one asks the engine for the title height.
            Object ret = this.reflect.reflectInvokeMethod("getTitleHeight");
            return ret instanceof Integer ? (Integer) ret : 0;
        }

        @Override
        public boolean isInScrollingContainer_Override() {
            Boolean ret = (Boolean) this.reflect.reflectInvokeMethod("isInScrollingContainer");
            return null != ret ? ret : false;
        }

        @Override
        public void loadUrl(String url, Map<String, String> map) {
            this.reflect.reflectInvokeMethod("loadUrl,java.lang.String,java.util.Map", url, map);
        }

    }// END [class RefJellyBean]

}
