/*
 * Hosts a horizontally scrolling video feed from the Ks SDK inside a fragment with a fixed title.
 * initData loads the feed page for a fixed scene id, attaches listeners to it, and swaps the
 * page's own fragment into the container. handleBackPressed lets the feed handle a back press
 * first and reports through its result whether the feed used it.
 */
package com.common.tang.fragment;

import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsHorizontalFeedPage;
import com.kwad.sdk.api.KsScene;
import com.tang.project.R;
import com.video.ks.util.BackPressedListener;

public class KsVideoFragment extends MyBaseFragment implements BackPressedListener {

    private KsHorizontalFeedPage mKsHorizontalFeedPage;
    @Override
    public int thisLayoutResourceId() {
        return cn.shijihaiwai.browser.R.layout.fragment_ks_video;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        initPubTitleBar("视频","",false,"");

    }

    @Override
    public void initData() {
        initContentPage();
    }

    private void initContentPage(){
        // Any exception while building the scene, loading the page or showing it is printed and
        // swallowed. In that case the container stays empty.
        try {
            KsScene scene = new KsScene.Builder(6056000044L).build();

            if (scene != null) {
                mKsHorizontalFeedPage = KsAdSDK.getLoadManager().loadHorizontalPlayFeedPage(scene);
                // A null page is skipped, so listeners and the child fragment are added only when
                // loading returned a page.
                if (mKsHorizontalFeedPage != null){
                    initListener();
                    showContentPage();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void showContentPage(){
        // The feed goes into this fragment's own R.id.container. commitAllowingStateLoss lets it
        // run after state is saved, but the transaction is then not kept across a restore.
        getChildFragmentManager().beginTransaction().replace(R.id.container,mKsHorizontalFeedPage.getFragment()).commitAllowingStateLoss();
    }

    @Override
    public boolean handleBackPressed() {
        // Returns false only when the feed page reports that it handled the press. Returns true
        // when there is no page or the page did not handle it.
        if(mKsHorizontalFeedPage == null){
            return true;
        }
        if (mKsHorizontalFeedPage.onBackPressed()){
            return false;
        }
        return true;
    }
    private void initListener(){
        // Every callback in these three listeners has an empty body, so no playback, page or
        // external-view event causes any action here.
        mKsHorizontalFeedPage.setVideoListener(new KsContentPage.VideoListener() {
            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
            }

            @Override
            public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
            }

            @Override
            public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
            }

            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
            }

            @Override
            public void onVideoPlayError(KsContentPage.ContentItem contentItem, int what, int extra) {
            }
        });
        mKsHorizontalFeedPage.setExternalViewControlListener(new KsContentPage.ExternalViewControlListener() {
            @Override
            public void addView(ViewGroup viewGroup) {
            }

            @Override
            public void removeView(ViewGroup viewGroup) {
            }
        });
        mKsHorizontalFeedPage.setPageListener(new KsContentPage.PageListener() {
            @Override
            public void onPageEnter(KsContentPage.ContentItem contentItem) {
            }

            @Override
            public void onPageLeave(KsContentPage.ContentItem contentItem) {
            }

            @Override
            public void onPagePause(KsContentPage.ContentItem contentItem) {
            }

            @Override
            public void onPageResume(KsContentPage.ContentItem contentItem) {
            }
        });

    }

}
