package com.galdalix.browser.jsplugin;

import com.galdalix.eg.interfc.ISunView;

/**
 * A JS bridge added to each page: an interface object under mJsName and the script mJsSrc that
 * calls it. Both come from WebBridge; without them the plugin stays off.
 */
public abstract class JsExtPlugin {
    protected String mJsName;
    protected String mJsSrc;

    public boolean enabled() {
        return mJsName != null && mJsSrc != null;
    }

    public String getJsSrc() {
        return mJsSrc;
    }

    public abstract void load(ISunView view);

    public abstract void unload(ISunView view);
}
