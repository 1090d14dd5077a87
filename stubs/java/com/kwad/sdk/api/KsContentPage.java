// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api.KsContentPage): the content item and the listener types of a content page.
package com.kwad.sdk.api;

import android.view.ViewGroup;

public interface KsContentPage {

    class ContentItem {
    }

    interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }

    interface ExternalViewControlListener {
        void addView(ViewGroup viewGroup);

        void removeView(ViewGroup viewGroup);
    }

    interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageLeave(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageResume(ContentItem item);
    }
}
