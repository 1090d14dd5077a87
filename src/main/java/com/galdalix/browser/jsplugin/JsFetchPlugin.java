/*
 * Bridges page-preload calls from a web view's script to the PreloadMode singleton. Each
 * @JavascriptInterface method runs on the WebView's background thread, does its string parsing
 * there, then hands the rest to the main thread through JsPluginCenter.runOnMainThread. There a
 * public helper forwards to PreloadMode along with the current tab's view. The EventBus
 * subscription records the current view and the last URL, but only while the owned view is the
 * current tab's view. The instance stays on the bus until destroy() is called.
 */
package com.galdalix.browser.jsplugin;

import android.webkit.JavascriptInterface;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.bkhis.fragment.FragmentsUtils;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.evt.EvtSunViewLife;
import com.galdalix.browser.preload.PreloadMode;
import com.galdalix.eg.interfc.ISunView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JsFetchPlugin{
    private static final String TAG =  "JsFetchPlugin" ;
	private ISunView mWebView = null;
	private ISunView mCurrentWebView = null;
	/**
	 * Registers with the default EventBus at once; destroy() must be called when the view is
	 * unloaded, as JsPluginCenter.unloadPlugins does, or the bus keeps this object reachable.
	 */
	public JsFetchPlugin(ISunView view) {
		mWebView = view;
        EventBus.getDefault().register(this);
	}
    public void destroy(){
        EventBus.getDefault().unregister(this);
    }
    /**
     * Static, so every instance shares it: the URL from the latest state 1 event of a current-tab
     * view. It becomes the third argument of PreloadMode.Ready_prefectchNextPage.
     */
    private static String mUrl;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewLifeEvt(EvtSunViewLife evt) {
        // Every instance gets every event on the bus, so events from other views are dropped by
        // reference comparison.
        if (evt.getSunView() != mWebView)
            return;
        switch (evt.getState()) {
            case 2:
                // Ignored unless the owned view is the current tab's view; only then does it
                // become the fallback view and notify PreloadMode.
                if(!isCurrentDeskView(evt.getSunView()))
                {
                    return;
                }
                mCurrentWebView = evt.getSunView();
                if(PreloadMode.getInstance()!=null)
                    PreloadMode.getInstance().onPageFinished(evt.getSunView());
                break;
            case 1:
                if(!isCurrentDeskView(evt.getSunView()))
                {
                    return;
                }
                // The URL is kept only after the current-tab check has passed, so background tabs
                // cannot overwrite it.
                mUrl = evt.getUrl();
                mCurrentWebView = evt.getSunView();
                break;
        }
    }

    /**
     * True only when MainActivity, its model, the current desk and that desk's view are all
     * non-null and that view is the same object as sunView; any null link gives false.
     */
    private boolean isCurrentDeskView(ISunView sunView)
    {
       return MainActivity.getInstance()!=null&&MainActivity.getInstance().getModel()!=null
               &&MainActivity.getInstance().getModel().getCurrentDesk()!=null
               &&MainActivity.getInstance().getModel().getCurrentDesk().getSunView()!=null
               && MainActivity.getInstance().getModel().getCurrentDesk().getSunView() == sunView;

        
    }

    /**
     * Prefers the live current tab's view; if any link in the chain is null it falls back to the
     * view recorded by the last state 1 or 2 event, which may be null itself.
     */
    private ISunView getCurrentDeskView()
    {
        if(MainActivity.getInstance()!=null&&MainActivity.getInstance().getModel()!=null
                &&MainActivity.getInstance().getModel().getCurrentDesk()!=null
                &&MainActivity.getInstance().getModel().getCurrentDesk().getSunView()!=null
                )
        {
            return MainActivity.getInstance().getModel().getCurrentDesk().getSunView();
            
        }
        return mCurrentWebView;

    }

    private Tab getCurrentDesk()
    {
        if(MainActivity.getInstance()!=null&&MainActivity.getInstance().getModel()!=null
                )
        {
            return MainActivity.getInstance().getModel().getCurrentDesk();
        }
        return null;

    }


	//////////////////////////PreloadMode///////////////////////////////////////
    public void Ready_prefectchNextPage(String url)
    {
        // These helpers are the main-thread halves of the script calls below; each does nothing
        // when PreloadMode has no instance, and otherwise passes the view from getCurrentDeskView.
        if(PreloadMode.getInstance()!=null)
            PreloadMode.getInstance().Ready_prefectchNextPage(url, getCurrentDeskView(), mUrl);
    }

    public void MergeNextPageContentByJs(String html, boolean flag)
    {
        if(PreloadMode.getInstance()!=null)
            PreloadMode.getInstance().MergeNextPageContentByJs(html, flag, getCurrentDeskView());
    }

    public void onNextDivPos(final int pos ) {
        if(PreloadMode.getInstance()!=null)
            PreloadMode.getInstance().onNextDivPos(pos, getCurrentDeskView());
    }


    public void replaceNextPageContentByJs(String html) {
        if(PreloadMode.getInstance()!=null)
            PreloadMode.getInstance().replaceNextPageContentByJs(html, getCurrentDeskView());
    }

    public void RefreshNextPageUrl() {
        if(PreloadMode.getInstance()!=null)
            PreloadMode.getInstance().RefreshNextPageUrl( );
    }

    public void cancelPreload()
    {
        if(PreloadMode.getInstance()!=null)
            PreloadMode.getInstance().cancelPreload( getCurrentDeskView() );

    }

    public void rePreloadNextPage()
    {
        if(PreloadMode.getInstance()!=null)
            PreloadMode.getInstance().rePreloadNextPage( getCurrentDeskView());

    }



	//-------------------以下为 interface部分
	@JavascriptInterface
    public void setNextPosByJs(String top) {
        // Parsed before posting, so a non-numeric value such as "12.5" throws on the calling
        // thread and nothing reaches the main thread.
        final int pos = Integer.parseInt(top);
        JsPluginCenter.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                onNextDivPos(pos);
            }
        });
    }

    @JavascriptInterface
    public void prefectchNextPageByJs(final String url){
        JsPluginCenter.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // URLs that begin with this fixed prefix are dropped without a prefetch; the check
                // runs after the hop to the main thread.
                if(url.startsWith("http://read.m.sohu.com/book")){
                    return;
                }
                Ready_prefectchNextPage(url );
            }
        });
    }

    @JavascriptInterface
    public void mergeNextPageByJs(final String html, String flag) {
        // Only the exact string "true" sets loading; "TRUE" or "1" give false.
        final boolean b_Loading = flag.equals("true");
        String ss_html = html;
        // Strips a leading "undefined", nine characters, e.g. "undefined<div>" becomes "<div>";
        // the result goes into a final copy so the runnable can capture it.
        if(html.startsWith("undefined")){
            ss_html = html.substring(9, html.length());
        }
        final String ss_html_1 = ss_html;
        JsPluginCenter.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MergeNextPageContentByJs(ss_html_1, b_Loading);
            }
        });

    }


    @JavascriptInterface
    public void replaceContentByJs(String html_t ) {
        String ss_html = html_t;
        if(html_t.startsWith("undefined")){
            ss_html = html_t.substring(9, html_t.length());
        }
        final String ss_html_1 = ss_html;
        JsPluginCenter.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                replaceNextPageContentByJs(ss_html_1);
            }
        });
    }

    @JavascriptInterface
    public void RefreshNextPageUrlByJs(  ) {
        JsPluginCenter.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RefreshNextPageUrl( );
            }
        });
    }

    @JavascriptInterface
    public void cancelPreloadByJs(  )
    {
        JsPluginCenter.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                cancelPreload();
            }
        });

    }

    @JavascriptInterface
    public void RePreloadByJs(  )
    {
        JsPluginCenter.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                rePreloadNextPage();
            }
        });
    }


    @JavascriptInterface
    public void GoBackHomepage(  )
    {
        JsPluginCenter.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Moves the current tab back one history step, whichever view made the call.
                MainActivity.getInstance().getModel().getCurrentDesk().goBack();
            }
        });
    }

    @JavascriptInterface
    public void AddWebApplication( final String appid_t, final String url_t, final String title_t, final String imgUrl_t, String iconContentType)
    {
        JsPluginCenter.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Adds a quick-access entry through FragmentsUtils; note that the app id is passed
                // last here, not first as it arrives.
                FragmentsUtils.insertQuick(MainActivity.getInstance(), url_t, title_t, imgUrl_t , appid_t);
            }
        });
    }

}
