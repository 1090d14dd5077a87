// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api.KsLoadManager): the service is not reached, so every feed page it loads is empty ("no content").
package com.kwad.sdk.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.shijihaiwai.browser.R;

public class KsLoadManager {

    public KsHorizontalFeedPage loadHorizontalPlayFeedPage(KsScene scene) {
        return new EmptyFeedPage();
    }

    /** A feed with no videos: its fragment says so, it consumes no back press and never calls its listeners. */
    private static class EmptyFeedPage implements KsHorizontalFeedPage {
        private final Fragment fragment = new EmptyPageFragment();

        @Override
        public Fragment getFragment() {
            return fragment;
        }

        @Override
        public boolean onBackPressed() {
            return false;
        }

        @Override
        public void setVideoListener(KsContentPage.VideoListener listener) {
        }

        @Override
        public void setExternalViewControlListener(KsContentPage.ExternalViewControlListener listener) {
        }

        @Override
        public void setPageListener(KsContentPage.PageListener listener) {
        }
    }

    public static class EmptyPageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.stub_ks_empty_page, container, false);
        }
    }
}
