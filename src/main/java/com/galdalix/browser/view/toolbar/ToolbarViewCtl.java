/*
 * Keeps the browser toolbar's URL bar, load progress and reload state in step with the current
 * tab. After onMainUiReady it subscribes to EventBus, and main-thread handlers route tab and
 * page-lifecycle events to private methods. Those methods look up the current tab with
 * getCurrentDesk and mostly act only when the event's tab id matches it. A page start arms a
 * 30-second watchdog on a Handler that a page finish cancels. If the watchdog fires on a stalled
 * page, it stops loading and reports an error through the view's client. onDetachedFromWindow
 * drops the model and unregisters, so handlers find no tab until setModel is called again.
 */
package com.galdalix.browser.view.toolbar;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.shijihaiwai.browser.R;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.core.IDeskModel;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.evt.EvtDesk;
import com.galdalix.browser.evt.EvtReadMode;
import com.galdalix.browser.evt.EvtSearchEngineChanged;
import com.galdalix.browser.evt.EvtSideMode;
import com.galdalix.browser.evt.EvtSunViewLifeCur;
import com.galdalix.browser.view.full.FullCtl;
import com.galdalix.eg.interfc.ISunView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToolbarViewCtl implements View.OnClickListener, View.OnLongClickListener {


    static final boolean PROG_SIMULATE = false;
     UrlInputView urlInputView;
    private IDeskModel mModel;
    private boolean mUrlFocused;
    private final View mToolbarView;
    private boolean mNativeLibraryReady = false;
    /**
     * Watchdog delay in milliseconds: 30 * 1000 = 30000, used by postDelayed in
     * recievePageLoadStarted.
     */
    private static final long NET_ERROR_TIMEOUT = 30 * 1000;
    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so this object
     * must be created on a looper thread, and the timeout runs there.
     */
    private Handler netErrorHandler = new Handler();
    /**
     * Runs 30 s after the current tab's most recent page start, unless onPageLoadFinished cancels
     * it first or a newer start reschedules it.
     */
    private Runnable netErrorTimeout = new Runnable() {
        @Override
        public void run() {
            Tab desk = getCurrentDesk();
            if (desk == null) {
                return;
            }
            // These stay empty when the URL view is missing, so the error is still reported, just
            // without text.
            String desc = "";
            String title = "";
            if (urlInputView != null) {
                desc = urlInputView.getContext().getString(R.string.net_error_description);
                title = urlInputView.getContext().getString(R.string.net_error_title);
            }
            // Stalled case: not finished and progress under 15. For example, a tab still at 10
            // after 30 s gets an error, and the temporary view is used in preference to the main
            // view. A tab at 40 falls through to the title check below.
            if (!desk.mFinished && !(desk.getProgress() >= 15)) {
                if (desk.getTempView() != null) {
                    desk.getTempView().stopLoading();
                    desk.getTempView().getSunViewClient().onReceivedError(desk.getTempView(), -8, desc, desk.getUrl());

                } else if (desk.getSunView() != null) {
                    desk.getSunView().stopLoading();
                    desk.getSunView().getSunViewClient().onReceivedError(desk.getSunView(), -8, desc, desk.getUrl());
                }

            } else if (desk.getTitle() != null && desk.getTitle().equals(title)) {
                desk.stopLoading();
                if (desk.getSunView() != null) {
                    desk.getSunView().getSunViewClient().onReceivedError(desk.getSunView(), -8, desc, desk.getUrl());
                }
            }
        }
    };
    /**
     * -1 means no preselection; getCurrentDesk then falls back to the model's own current index.
     */
    private int mPreselectedDeskIndex = -1;

    private FullCtl mFullCtl;

    /**
     * The view must contain R.id.location_bar; otherwise findViewById gives null and setToolbar
     * throws.
     */
    ToolbarViewCtl(View toolbarView) {
        this.mToolbarView = toolbarView;
        this.urlInputView = mToolbarView.findViewById(R.id.location_bar);
        this.urlInputView.setToolbar(this);
    }

    /**
     * life circle
     */
    void onAttachedToWindow() {
        // Before setModel has supplied a model, attaching does nothing.
        if (mModel != null) {
            onDeskModelSelected();
        }
    }

    void onDetachedFromWindow() {
        // With no model, getCurrentDesk returns null, so every event handler becomes a no-op.
        mModel = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 主功能完全加载了，可以进行一些用户交互了。
     */
    public void onMainUiReady() {
        // Read by updateReloadState: until this is set, the reload button counts as visible even
        // with no tab.
        mNativeLibraryReady = true;
        urlInputView.onMainUiReady();
        onDeskSelected();
        // Registered last, so events arrive only once the URL bar and tab state are initialised.
        // EventBus throws if a subscriber registers twice, so this must not run again before
        // onDetachedFromWindow unregisters.
        EventBus.getDefault().register(this);
    }

    private void onDeskModelSelected() {
        onDeskSelected();
    }

    /**
     * 设为阅读模式
     */
    private void onSetReadMode(int mode) {
        Tab desk = getCurrentDesk();
        if (desk != null) {
            desk.setReadMode(mode);
        }
    }

    /*
     * UI 回调 ---------------------------------------
     */


    protected void onUrlFocusChange(boolean hasFocus) {

        // The flag is kept even without mFullCtl, because isUrlFocused reads it.
        mUrlFocused = hasFocus;
        if (null == mFullCtl) return;
        if (hasFocus) {
            // Only gaining focus reveals the bars; losing focus leaves them as they are.
            mFullCtl.showTopOrBotTemp(true, 1, 0);
        }
    }

     public void setProgressBarShow(boolean isFinishChange) {
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onLongClick(View view) {
        return false;

    }

    public View getTitleRightView() {
        return null;
    }

    public void setUrlBarState() {
        urlInputView.setContentArrive();
    }

    /**
     * 获得当前desk
     */
    Tab getCurrentDesk() {
        // A preselected index wins. If it is unset, or getDesk gives null for it, the model's
        // current index is used; with no model the result is null.
        Tab model = null;
        if (mPreselectedDeskIndex != -1 && mModel != null) {
            model = mModel.getDesk(mPreselectedDeskIndex);
        }

        if (model == null) {
            if (mModel != null) {
                model = mModel.getDesk(mModel.index());
            }
        }
        return model;
    }

    ISunView getCurrentSunView() {
        Tab desk = getCurrentDesk();
        if (desk == null) {
            return null;
        }
        return desk.getSunView();
    }

    public void setModel(IDeskModel model) {
        mModel = model;
        onDeskModelSelected();
    }

    public UrlInputView getLocationBar() {
        return urlInputView;
    }

    void closeSearchEngPop() {

    }

    public boolean isLocationBarMenuShowing() {
        return false;
    }


    public void setFullCtl(FullCtl mFullCtl) {
        this.mFullCtl = mFullCtl;
    }


    protected void updateReloadButtonVisibility(boolean isReload) {

    }

    protected Activity getActivity() {
        // The cast throws ClassCastException if the toolbar's context is not a MainActivity.
        return (MainActivity) getToolbarView().getContext();
    }

    View getToolbarView() {
        return mToolbarView;
    }

    private void onDefaultSearchEngineChanged() {
    }

    private void setWebLoadingInfoChanged(int deskId, boolean isInitLoad) {

    }

    public void closeLocationBarMenu() {

    }

    //  网络加载的一些回调 相关
    private void onPageLoadFinished(int id) {
        // The watchdog is cancelled for a finish event of any tab id, not only the current one.
        netErrorHandler.removeCallbacks(netErrorTimeout);
        Tab desk = getCurrentDesk();

        if (desk != null && id == desk.getId()) {
            updateDeskLoadingState(id, false, true);
            int progress = urlInputView.getLoadProgress();
            // Partial progress is pushed to 100 to complete the bar. A value of 0 means no bar is
            // shown, and it is left alone.
            if (progress != 0 && progress != 100) {
                updateLoadProgress(id, 100);
            }

            updateButtonStatus(true);
            if (desk.getSunView() != null) {
                desk.getSunView().setSecurityLevel(null, desk.getUrl());
            }
            desk.setRedirect(false);
        }

        // Runs for every finish event, including those of other tabs.
        setUrlBarState();
    }

    private void onModelSelected() {
        setUrlBarState();
    }


    /**
     * When the desk changes, update the progress and buttons for the current desk.
     */
    private void onDeskSelected() {
        Tab desk = getCurrentDesk();
        if (desk != null) {
            int progress = desk.getProgress();
            // A finished tab always shows as 100, whatever its stored progress.
            if (desk.mFinished)
                progress = 100;
            if (urlInputView != null) {
                int loadtarget = desk.getSimulatorProg();
                // The animation target is never below the real progress: for progress 60 and
                // simulated 40, the target becomes 60.
                if (loadtarget < progress) loadtarget = progress;
                urlInputView.deskChange(progress, loadtarget, desk.isContentArrived());
            }
            updateButtonStatus(desk.mFinished);
            setUrlBarState();
        }
    }


    /**
     * 更新进度。00-100的进度
     */
    private void updateLoadProgress(int id, int newProgress) {
        Tab desk = getCurrentDesk();

        if (desk != null && id == desk.getId()) {
            int progress = urlInputView.getLoadProgress();
            // A jump from 0 straight to 100 is dropped, so a page that finishes before any
            // progress was shown does not flash a full bar.
            if (progress == 0 && newProgress == 100) {
                return;
            }
            urlInputView.updateLoadProgress(newProgress);
        }

    }

    private void updateHistoryTitle(int id) {

    }


    /**
     * 刷新按钮状态。在loading，与 desk切换时触发。
     */
    private void updateReloadState(boolean showReload) {
        Tab desk = getCurrentDesk();

        // Trace: with showReload false, a tab present gives true; with no tab, the result is true
        // only before onMainUiReady. With showReload true, the result is always false.
        boolean show = !showReload && (desk != null || !mNativeLibraryReady);
        updateReloadButtonVisibility(show);
    }


    private void onpageLoadStarted(int id) {
        Tab desk = getCurrentDesk();

        if (desk == null) {
            return;
        }
        String url = desk.getUrl();
        // Security level is reset from the tab's URL before the shared start handling runs.
        if (desk.getSunView() != null) {
            desk.getSunView().setSecurityLevel(null, url);
        }
        recievePageLoadStarted(id);
    }

    private void updateDeskLoadingState(int id, boolean loading, boolean success) {
        Tab desk = getCurrentDesk();

        // Acts only for loading == true; a negative progress is clamped to 0 before it is passed
        // on.
        if (desk != null && id == desk.getId() && loading) {

            // update loadprogress
            int progress = Math.max(desk.getProgress(), 0);
            updateLoadProgress(id, progress);
        }

    }

    /**
     * 页面开始加载的回调
     * 用于更新工具栏的一些状态
     */
    private void recievePageLoadStarted(int id) {
        Tab desk = getCurrentDesk();
        if (desk == null || id != desk.getId()) return;
        // Remove-then-post keeps a single pending timeout, and each start restarts the 30 s
        // window.
        netErrorHandler.removeCallbacks(netErrorTimeout);
        netErrorHandler.postDelayed(netErrorTimeout, NET_ERROR_TIMEOUT);
        // A home page without a temporary view keeps its bar untouched. Otherwise the bar is reset
        // and seeded at 5 so the load shows as started.
        if (!desk.isHomePage() || desk.hasTempWebView()) {
            getLocationBar().clearLoadProgressIndicator();
            getLocationBar().updateLoadProgress(5);
        }
        updateButtonStatus();
        setUrlBarState();
        urlInputView.setFaviconImageDefault();
    }

    private void updateButtonStatus() {

        // A start counts as unfinished for the reload-state computation.
        updateButtonStatus(false);
    }

    /**
     * 更据前进/后退刷新按钮的状态。
     */
    private void updateButtonStatus(boolean finished) {
        ISunView curSunView = getCurrentSunView();
        updateBackButtonVisibility(curSunView != null && curSunView.canGoBack());
        updateForwardButtonVisibility(curSunView != null && curSunView.canGoForward());
        updateReloadState(finished);
    }

    private void updateBackButtonVisibility(boolean gone) {

    }

    private void updateForwardButtonVisibility(boolean gone) {

    }

    /*
     * 事件回调
     ---------------------------------------------------
      */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtDesk(EvtDesk evt) {
        switch (evt.getState()) {
            // State values are used as they stand. 63 refreshes the URL bar, and the
            // "switchToTempItem" operation also marks content as arrived.
            case 63:
                onModelSelected();
                if (evt.getOperate() != null && evt.getOperate().equals("switchToTempItem")) {
                    urlInputView.setContentArrive();
                }
                break;
            case 12:
                onDeskModelSelected();
                break;
            case 3:
                // Clears any preselection so the refresh uses the model's current tab.
                mPreselectedDeskIndex = -1;
                onDeskSelected();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtWebViewLifeCur(EvtSunViewLifeCur evt) {
        switch (evt.getState()) {
            case 8:
                // State 8 forces the root and the toolbar visible before handling the start, since
                // a start can arrive while they are hidden.
                if (mToolbarView.getRootView().getVisibility() != View.VISIBLE)
                    mToolbarView.getRootView().setVisibility(View.VISIBLE);
                if (mToolbarView.getVisibility() != View.VISIBLE)
                    mToolbarView.setVisibility(View.VISIBLE);
                onpageLoadStarted(evt.getDeskId());

                break;
            case 9:
                onPageLoadFinished(evt.getDeskId());
                break;
            // Only initial loads start the watchdog and progress; see onDeskLoadUrlEnable.
            case 1000: {
                onDeskLoadUrlEnable(evt.getDeskId(), evt.isInitLoad());
                break;
            }
            case 20:
                updateFavicon(evt.getDeskId());
                break;
            case 10: {
                updateHistoryTitle(evt.getDeskId());
                String title = evt.getTitle();
                if (title != null && urlInputView != null) {
                    title.equals(urlInputView.getContext().getString(R.string.net_error_title));
                }
                updateDeskTitle(evt.getDeskId(), evt.getTitle());
                break;
            }
            case 11:
                updateLoadProgress(evt.getDeskId(), evt.getProg());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtSideMode(EvtSideMode evt) {
        // Only the end of side mode resets preselection and refreshes the current tab.
        if (!evt.isStart()) {
            mPreselectedDeskIndex = -1;
            onDeskSelected();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtSearchEngineChanged(EvtSearchEngineChanged evt) {
        onDefaultSearchEngineChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtReadMode(EvtReadMode evt) {
        onSetReadMode(evt.getReadMode());
    }
    // =========================================

    private void updateDeskTitle(int id, String title) {
        Tab desk = getCurrentDesk();

        if (desk != null && id == desk.getId()) {
            // The title is not written when it equals the URL or the current text, or while the
            // user is editing the field, so typing is never overwritten.
            if (TextUtils.equals(desk.getUrl(), title) || urlInputView.mUrlEditText.getText().toString().equals(title) ||
                    urlInputView.mUrlEditText.isFocused()) {
                return;
            }
            int leftViewsWidth = urlInputView.getContext().getResources().getDimensionPixelOffset
                    (R.dimen.url_bar_icon_width);
            int rightViewsWidth = urlInputView.getContext().getResources().getDimensionPixelOffset
                    (R.dimen.new_location_bar_icon_width);
            // Room for text is the measured width minus the icon widths on both sides. Before
            // layout, the measured width is 0, so this is not positive and the title is set in
            // full below.
            int showViewWidth = urlInputView.getMeasuredWidth() - leftViewsWidth - rightViewsWidth;
            if (urlInputView != null && showViewWidth > 0 && title != null) {
                // Cuts the title at the end to fit that pixel width, using the edit text's own
                // paint.
                CharSequence ellipsized = TextUtils.ellipsize(title, urlInputView.mUrlEditText.getPaint(), showViewWidth, TextUtils.TruncateAt.END);
                urlInputView.mUrlEditText.setText(ellipsized, null);
            } else {
                urlInputView.mUrlEditText.setText(title, null);
            }
        }

    }

    private void updateFavicon(int deskId) {
        Tab desk = getCurrentDesk();

        if (desk != null && deskId == desk.getId()) {
            urlInputView.updateFavicon(deskId);
            updateHistoryFavicon(deskId);
        }
        // For another tab's event, that tab is looked up by its id so its loading info can still
        // be checked.
        if (desk != null && deskId != desk.getId()) {
            if (mModel != null) {
                desk = mModel.getDesk(deskId);
            }
        }

        if (desk != null) {
            // Loading info is signalled only when the tab has a view and a favicon, and its URL
            // equals the load base URL, ignoring case.
            if (desk.getSunView() != null && desk.getFavicon() != null &&
                    desk.getUrl().equalsIgnoreCase(desk.getLoadBaseUrl())) {
                setWebLoadingInfoChanged(deskId, false);
            }
        }

    }

    private void updateHistoryFavicon(int id) {

    }

    private void onDeskLoadUrlEnable(int id, boolean isInitLoad) {
        // Non-initial loads go straight to setWebLoadingInfoChanged, without the start handling.
        if (isInitLoad) {
            Tab desk = getCurrentDesk();
            if (desk == null) {
                return;
            }
            if (id == desk.getId()) {

                recievePageLoadStarted(id);
                if (desk != null) {
                    desk.getId();
                }

                // Runs after recievePageLoadStarted, so it overrides the reload state that
                // updateButtonStatus computed there.
                updateReloadButtonVisibility(true);
            }
        }
        setWebLoadingInfoChanged(id, isInitLoad);
    }

    public void setUrlGoText(String url) {
    }

    public boolean isUrlFocused() {
        return mUrlFocused;
    }

    /**
     * controls stop and reload.
     */
    void stopOrReloadCurrentDesk() {
        // Three branches: a home page is marked stopped and stopped; a finished page is reloaded;
        // anything else is stopped, and its buttons are refreshed as finished.
        Tab desk = getCurrentDesk();

        if (null == desk) {
            return;
        }

        // check it for home page
        if (desk.isHomePage()) {
            desk.mStoped = true;
            desk.stopLoading();
        } else if (desk.mFinished) {
            desk.reload();
            // Start and finish flags are flipped by hand so the next toggle takes the stop branch
            // while the reload runs.
            desk.mStarted = true;
            desk.mFinished = false;
            // Posts a state-8 start event, which this class's own subscriber handles as a page
            // start, arming the watchdog. The title carries the view's URL, or is empty without a
            // view.
            EventBus.getDefault().post(new EvtSunViewLifeCur().setState(8)
                    .setDeskId(getCurrentDesk().getId()).setTitle(getCurrentDesk().getSunView() != null ?
                            getCurrentDesk().getSunView().getUrl()
                            : ""));
        } else {
            desk.stopLoading();

            updateButtonStatus(true);
        }
    }


    void updateSearchHistory(String query) {
        DataController controller = DataController.getInstance();
        // No search history is recorded in incognito mode.
        if (urlInputView != null &&
                controller != null && !BrowserSettings.getInstance().getIncognitoMode()) {
            controller.addSearchHistory(urlInputView.getContext(), query);
        }
    }

    void clearSearchHistory() {
        DataController controller = DataController.getInstance();
        // Clearing does not check incognito mode; it only needs a context and a controller.
        if (urlInputView != null &&
                controller != null) {
            controller.clearSearchHistory(urlInputView.getContext());
        }
    }

    public void destroy() {
    }


}
