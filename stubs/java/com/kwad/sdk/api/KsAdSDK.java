// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api.KsAdSDK): an outside content service; after init its load manager answers with an empty page ("no content").
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static KsLoadManager sLoadManager;

    public static synchronized boolean init(Context context, SdkConfig config) {
        if (sLoadManager == null) sLoadManager = new KsLoadManager();
        return true;
    }

    /** Null until init, as in the SDK. */
    public static synchronized KsLoadManager getLoadManager() {
        return sLoadManager;
    }
}
