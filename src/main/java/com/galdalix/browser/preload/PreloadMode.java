package com.galdalix.browser.preload;

import com.galdalix.eg.interfc.ISunView;

/**
 * Read mode: the page script finds an article's next page, which is preloaded and merged into the
 * current one. That script comes only from the native bridge the project hides (WebBridge), so
 * read mode is off: no instance exists, and every caller checks getInstance() first.
 */
public class PreloadMode {

    public static PreloadMode getInstance() {
        return null;
    }

    public static boolean canPreload() {
        return false;
    }

    public static boolean IsCancelPreload() {
        return true;
    }

    private PreloadMode() {
    }

    // The calls the page script and the preload slots make while read mode runs.
    public boolean canDoReadMode() { return false; }
    public void SetPreloadFinish(boolean finish) { }
    public void showErrorPreloadNextPage(ISunView deskView) { }
    public String LastOfNextPageUrl() { return null; }
    public void readyReadMode(String url, boolean loading, ISunView preloadView, ISunView deskView) { }
    public void DoEndprefectchNextPage(ISunView deskView) { }
    public void setNextPageBgColorByJs(ISunView deskView) { }
    public void setSelectTemp(ISunView preloadView, String url) { }
    public void onPageFinished(ISunView view) { }
    public void Ready_prefectchNextPage(String url, ISunView view, String lastStartedUrl) { }
    public void MergeNextPageContentByJs(String html, boolean loading, ISunView view) { }
    public void onNextDivPos(int pos, ISunView view) { }
    public void replaceNextPageContentByJs(String html, ISunView view) { }
    public void RefreshNextPageUrl() { }
    public void cancelPreload(ISunView view) { }
    public void rePreloadNextPage(ISunView view) { }
}
