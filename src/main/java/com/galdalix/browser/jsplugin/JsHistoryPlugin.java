/*
 * Exposes back, forward and jump navigation to page script. The interface name and script source
 * come from the native WebBridge, and load attaches a new jsNav bound to each view under that
 * name. Each call finds the view's tab through MainActivity's model and makes the move on the main
 * thread.
 */
package com.galdalix.browser.jsplugin;

import android.webkit.JavascriptInterface;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.core.IDeskModel;
import com.galdalix.browser.core.Tab;
import com.galdalix.eg.interfc.ISunView;
import com.ormholy.web.WebBridge;

public class JsHistoryPlugin extends JsExtPlugin{
	public JsHistoryPlugin() {
        // If the native library is missing, the error is only printed and the name and source keep
        // whatever values JsExtPlugin gave them.
        try {
            mJsName = WebBridge.getHistoryName();
            mJsSrc = WebBridge.loadHistorySrc();
        }
        catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
	}

	@Override
	public void load(ISunView view) {
		view.addJavascriptInterface(new jsNav(view), mJsName);
	}

	@Override
	public void unload(ISunView view) {
		view.removeJavascriptInterface(mJsName);
	}

	/**
	 * Finds the tab that owns a view through the activity's model; returns null while the model is
	 * not ready.
	 */
	private Tab getDeskFromWebView(ISunView view)
    {
        IDeskModel model = MainActivity.getInstance().getModel();
        if(model==null)
        {
            return null;
        }
      return   model.getDeskFromWebView(view);
    }

	class jsNav {

		private ISunView mWebView;
		public jsNav(ISunView view) {
			mWebView = view;
		}
		
		@JavascriptInterface
		public void navBack() {	
            final Tab t = getDeskFromWebView(mWebView);
			// canGoBack is checked on the calling thread; the posted runnable then checks again
			// that the view was not destroyed in between before moving.
			if(t!=null&&t.canGoBack()){
                JsPluginCenter.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mWebView.isDestroyed())
                            t.goBack();
                    }
                });
			}
		}
		
		@JavascriptInterface
		public void navForward() {		    
		    final Tab t = getDeskFromWebView(mWebView);
			if(t!=null&&t.canGoForward()){
                JsPluginCenter.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mWebView.isDestroyed())
                            t.goForward();
                    }
                });
			}
		}
		
		@JavascriptInterface
		public void navGo(String index){
			// The parsed number goes unchanged to Tab.goBackOrForward, e.g. "-2" becomes -2; a
			// non-numeric string throws before anything is posted, and no range check is made
			// here.
			final int position = Integer.parseInt(index);
			final Tab t = getDeskFromWebView(mWebView);
			if(t!=null){
                JsPluginCenter.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mWebView.isDestroyed())
                            t.goBackOrForward(position);
                    }
                });
			}
		}
	}
}
