// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api.KsHorizontalFeedPage): a horizontal video feed page shown as a Fragment.
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

public interface KsHorizontalFeedPage {
    Fragment getFragment();

    boolean onBackPressed();

    void setVideoListener(KsContentPage.VideoListener listener);

    void setExternalViewControlListener(KsContentPage.ExternalViewControlListener listener);

    void setPageListener(KsContentPage.PageListener listener);
}
