/*
 * Keeps one tab's page history in step with what its pages report. Page callbacks go to the shared
 * mClient, which attachClient gives to each current history item. The client updates mHisList and
 * the load flags, then posts EvtSunViewLifeCur events on the default EventBus, each tagged with
 * this tab's id. History changes come back through onHistoryChanged, which re-attaches the client,
 * posts an EvtDesk and asks the SunViewAdapter to refresh. A tab can hold only saved bytes
 * (mSavedState) instead of live pages: loadUrl, goHome and onSelected call ensureRestored to
 * rebuild them, and saveStateAndDestroy writes the state through DeskStateSaver and frees them
 * again.
 */
package com.galdalix.browser.core;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;

import cn.shijihaiwai.browser.R;

import com.di.AppDi;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.db.access.BookmarkAccess;
import com.galdalix.browser.db.access.BrowserContract;
import com.galdalix.browser.db.orm.entity.LinkItemEntity;
import com.galdalix.browser.download.LightningDownloadListener;
import com.galdalix.browser.evt.EvtDesk;
import com.galdalix.browser.evt.EvtSunViewLifeCur;
import com.galdalix.browser.jsplugin.JsPluginCenter;
import com.galdalix.browser.utils.PageTool;
import com.galdalix.browser.view.hmpage.HomePageView;
import com.galdalix.eg.dec.SunViewCbImpl;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewCb;
import com.galdalix.eg.interfc.ISunViewFac;
import com.galdalix.eg.viewhis.SunViewHisList;
import com.galdalix.eg.viewhis.ViewHisItem;

import java.io.IOException;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * One browser tab ("desk"): a history of pages (SunViewHisList) shown as one pager view. It turns
 * its pages' callbacks into desk events, and can be saved to a file and freed, then restored.
 */
public class Tab {

    /**
     * What a tab needs from the model that holds it.
     */
    public interface DeskHost {
        void registerForContextMenu(View view);

        void unregisterForContextMenu(View view);

        Tab createDesk(int whereToOpen);

        void openNewDesk(String url, int whereToOpen);

        void closeDesk(Tab tab);

        boolean supportIntentFilters();
    }

    /**
     * Decoded once, by the first Tab built, and then shared by all tabs; later constructors find
     * it non-null and skip the decode.
     */
    public static Bitmap sDefaultFavicon;

    /**
     * Load flags kept by mClient. onPageStarted sets mStarted and clears the other two.
     * onPageFinished, onPageCanceled, stopLoading and doDOMContentLoaded set mFinished.
     */
    public boolean mFinished;
    public boolean mStarted;
    public boolean mStoped;

    /**
     * These fields are set by Tab_MembersInjector when the constructor asks the app component to
     * inject them, so none of them can be read before that call.
     */
    @Inject
    ISunViewFac webViewFactory;
    @Inject
    JsPluginCenter jsPluginCenter;
    @Inject
    Context mContext;
    @Inject
    BrowserSettings browserSettings;

    private final SunViewAdapter mHost;
    private final MainActivity mActivity;
    /**
     * mId tags every event this tab posts and chooses its file in DeskStateSaver. mParentId is
     * copied into each saved DeskState.
     */
    private final int mId;
    private final int mParentId;
    private String mOpenerAppId;
    /**
     * Updated on each onSelected and written into the saved state, so a restored tab keeps the
     * time it was last shown.
     */
    private long mLastShownTimestamp;
    private final SunViewHisList mHisList;
    /**
     * The saved history while the pages are freed; null while they are live.
     */
    private byte[] mSavedState;
    /**
     * The address and title shown while no page is live. They are read from the saved bundle on
     * restore, and copied from the live page just before saveStateAndDestroy frees it.
     */
    private String mSavedUrl;
    private String mSavedTitle;
    /**
     * Becomes true when a page finishes or when the history switches to its temp page, and is
     * reset when a new page starts.
     */
    private boolean mContentArrived;
    /**
     * A value above zero lets currentPageCanDoReadMode offer read mode on any page that is not the
     * home page.
     */
    private int mReadMode;
    private boolean mRedirect;

    Tab(SunViewAdapter host, MainActivity activity, int id, int parentId) {
        // Injection must run first, because the favicon decode below reads mContext.
        AppDi.getInstance().getAppComponent().inject(this);
        if (sDefaultFavicon == null) {
            sDefaultFavicon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_favicon);
        }
        mHost = host;
        mActivity = activity;
        mId = id;
        mParentId = parentId;
        mHisList = new SunViewHisList();
        // Every change the history list reports, whatever its cause, comes back through
        // onHistoryChanged.
        mHisList.setModelChangedListener(new SunViewHisList.OnModelChangedListener() {
            @Override
            public void onModelChanged(String msg) {
                onHistoryChanged(msg);
            }
        });
    }

    /**
     * A tab read back from its file; its pages are built when it is first shown, its address and
     * title are read from the saved history at once.
     */
    Tab(SunViewAdapter host, MainActivity activity, int id, DeskStateSaver.DeskState state) {
        // The chained constructor builds an empty history list with its listener. The pages stay
        // unbuilt, because mSavedState is non-null until ensureRestored runs.
        this(host, activity, id, state.parentId);
        mSavedState = state.state;
        mLastShownTimestamp = state.lastShownTimestamp;
        mOpenerAppId = state.openerAppId;
        // The saved bytes are a marshalled Parcel holding one Bundle. The read position must go
        // back to 0 after unmarshall, before readBundle. The parcel is recycled as soon as the
        // bundle is read.
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(state.state, 0, state.state.length);
        parcel.setDataPosition(0);
        Bundle history = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        // If no bundle can be read, the saved address and title stay null, and getUrl and getTitle
        // return null until the tab is restored.
        if (history != null) {
            mSavedUrl = history.getString(SunViewHisList.EXT_CURRENT_URL);
            mSavedTitle = history.getString(SunViewHisList.EXT_CURRENT_TITLE);
        }
    }

    /**
     * One callback object is shared by every page in the history. attachClient hands it to each
     * item, so callbacks from any page of this tab arrive here.
     */
    private final ISunViewCb mClient = new SunViewCbImpl() {
        @Override
        public void onPageStarted(ISunView view, String url, Bitmap favicon) {
            mStarted = true;
            mFinished = false;
            mStoped = false;
            mContentArrived = false;
            post(evt(EvtSunViewLifeCur.PAGE_LOAD_STARTED).setUrl(url));
        }

        @Override
        public void onPageFinished(ISunView view, String url) {
            // A finish report that arrives while the history has no item is dropped: no visit is
            // recorded and no event is posted.
            if (mHisList.getCurrentItem() == null) {
                return;
            }
            mHisList.onPageFinished(view, url);
            mHisList.updateCurrentStatus(view);
            mFinished = true;
            mContentArrived = true;
            recordVisit(view, url);
            post(evt(EvtSunViewLifeCur.PAGE_LOAD_FINISHED).setUrl(url));
        }

        @Override
        public void onPageCanceled(ISunView view, String url) {
            mFinished = true;
        }

        @Override
        public void onProgressChanged(ISunView view, int newProgress) {
            if (mHisList.getCurrentItem() == null) {
                return;
            }
            mHisList.onProgressChanged(view, newProgress);
            post(evt(EvtSunViewLifeCur.LOAD_PROGRESS_CHANGED).setProg(newProgress));
        }

        @Override
        public void onReceivedTitle(ISunView view, String title) {
            // Each time a page of type 1 reports its title, the plugin script is injected again by
            // loading it as a javascript: URL.
            if (view.getSunViewType() == 1) {
                view.loadUrl("javascript:" + jsPluginCenter.getJsSrc(false));
            }
            if (mHisList.getCurrentItem() != null) {
                mHisList.updateCurrentStatus(view);
            }
            post(evt(EvtSunViewLifeCur.PAGE_TITLE_CHANGED).setTitle(title));
        }

        @Override
        public void onReceivedIcon(ISunView view, Bitmap icon) {
            if (mHisList.getCurrentItem() != null) {
                mHisList.updateCurrentStatus(view);
            }
            // The site's icon for the bookmark and history rows.
            if (icon != null && view.getUrl() != null && !browserSettings.getIncognitoMode()) {
                BookmarkAccess.getInstance().updateBookmarkFavIcon(mContext, view.getUrl(), view.getUrl(), icon);
            }
            post(evt(EvtSunViewLifeCur.FAVICON_CHANGED));
        }

        @Override
        public void onReceivedError(ISunView view, int errorCode, String description, String failingUrl) {
            // Errors change the page state only when there is a current item; no event is posted
            // for them.
            if (mHisList.getCurrentItem() != null) {
                mHisList.onReceiveError(view, description);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(ISunView view, String url) {
            // The error page asks for "reload"; home and error pages open their links as new pages.
            if ("reload".equals(url)) {
                reload();
                return true;
            }
            if (view.getSunViewType() != 1) {
                loadUrl(url);
                return true;
            }
            String scheme = Uri.parse(url).getScheme();
            if (scheme != null && !scheme.startsWith("http") && !scheme.equals("about")
                    && !scheme.equals("javascript") && !scheme.equals("file")) {
                try {
                    // An intent: URL is parsed into its full Intent; any other scheme becomes a
                    // plain VIEW intent for the URL.
                    Intent intent = scheme.equalsIgnoreCase("intent")
                            ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The intent is limited to the BROWSABLE category, and its component and
                    // selector are cleared. Only activities that accept browsable links can
                    // receive it, and the page cannot name the target activity.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException | java.net.URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean onCreateWindow(ISunView view, boolean isDialog, boolean isUserGesture,
                                      ISunView.WindowGenerateHandler resultMsg) {
            // Only a window opened by a user gesture gets a new tab; returning false refuses any
            // other request.
            if (!isUserGesture) {
                return false;
            }
            // The host creates the child tab, and its view goes back through the handler so the
            // opener's new window loads into that tab.
            Tab tab = mHost.createWindowDesk(Tab.this);
            resultMsg.setSunView(tab.getSunView());
            return true;
        }

        @Override
        public void onCloseWindow(ISunView window) {
            mHost.closeDesk(Tab.this);
        }

        @Override
        public void onShowCustomView(ISunView view, View clientView, WebChromeClient.CustomViewCallback callback) {
            mActivity.getCustomViewController().onShowCustomView(view, clientView, callback);
        }

        @Override
        public void onHideCustomView(ISunView view) {
            mActivity.getCustomViewController().onHideCustomView();
        }

        @Override
        public void onViewEdit(ISunView v) {
            HomePageView.setEdit(true);
        }
    };

    /**
     * A visited web page goes into the history and counts for the home page's most-visited links;
     * nothing is kept in incognito mode.
     */
    private void recordVisit(ISunView view, String url) {
        // Only http and https URLs, loaded in views of type 1, are recorded.
        if (view.getSunViewType() != 1 || !URLUtil.isNetworkUrl(url) || browserSettings.getIncognitoMode()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", view.getTitle());
        mContext.getContentResolver().insert(BrowserContract.History.CONTENT_URI, values);
        // The same visit also updates the home page's link list, with the title and favicon the
        // view has at finish time.
        LinkItemEntity.getInstance().addOrUpdateLimt(mContext, view.getTitle(), url, null, view.getFavicon());
    }

    private EvtSunViewLifeCur evt(int state) {
        // Each lifecycle event carries the currently visible view and this tab's id, so listeners
        // can tell tabs apart.
        return new EvtSunViewLifeCur(getSunView()).setState(state).setDeskId(mId);
    }

    private void post(EvtSunViewLifeCur evt) {
        EventBus.getDefault().post(evt);
    }

    private void onHistoryChanged(String msg) {
        if (SunViewHisList.MSG_SWITCH_TEMP.equals(msg)) {
            // A switch to the temp page marks content as arrived without waiting for a finish
            // callback.
            mContentArrived = true;
        }
        ViewHisItem item = mHisList.getCurrentItem();
        if (item != null) {
            // The current item may be a new page, so it gets the client and a download listener
            // again on each change.
            attachClient(item);
            ISunView view = item.getSunView();
            // Only the tab the host shows in front is resumed here; a background tab's view is
            // left as it is.
            if (view != null && mHost.getCurrentDesk() == this) {
                view.onResume();
            }
        }
        EventBus.getDefault().post(new EvtDesk(EvtDesk.DESK_MODEL_CHANGED).setDeskId(mId).setOperate(msg));
        mHost.notifyDataSetChanged();
    }

    private void attachClient(ViewHisItem item) {
        // Each call builds a new download listener tied to this view and this tab, and registers
        // the view for the host's context menu.
        item.setSunViewClient(mClient);
        ISunView view = item.getSunView();
        if (view != null) {
            LightningDownloadListener listener = new LightningDownloadListener(mActivity);
            listener.setCurView(view);
            listener.setCurDesk(this);
            view.setDownloadListener(listener);
            mHost.registerForContextMenu(view.toView());
        }
    }

    /**
     * Opens a typed or linked address as a new page of this tab.
     */
    public void loadUrl(String url) {
        // A home-page address is shown as the home page through goHome instead of being loaded.
        if (PageTool.isHomePage(url)) {
            goHome();
            return;
        }
        // Restoring first makes the new page follow the saved history instead of starting an empty
        // one.
        ensureRestored();
        // An empty history gets its first item from addView. Otherwise requestView supplies the
        // item the URL loads into, and that item gets the client before loading starts.
        if (mHisList.getCurrentItem() == null) {
            mHisList.addView(url, false);
            mHisList.getCurrentItem().getSunView().loadUrl(url);
        } else {
            ViewHisItem item = mHisList.requestView(url);
            attachClient(item);
            item.getSunView().loadUrl(url);
        }
        mFinished = false;
        post(evt(EvtSunViewLifeCur.START_DESK_LOAD_URL_LISTENER).setInitLoad(true).setUrl(url));
    }

    public void goHome() {
        ensureRestored();
        // An empty history starts with the home page; otherwise the home page is added as a new
        // entry.
        if (mHisList.getCurrentItem() == null) {
            mHisList.addView(PageTool.HOME_URL, true);
        } else {
            mHisList.addHome();
        }
    }

    /**
     * The first page of a tab a page opened with window.open; that page then loads into it.
     */
    void openBlankPage() {
        // The item has no URL, so it stays blank until the opener's content arrives in it through
        // onCreateWindow.
        mHisList.addView(null, false);
    }

    public int getId() {
        return mId;
    }

    public int getParentId() {
        return mParentId;
    }

    String getOpenerAppId() {
        return mOpenerAppId;
    }

    void setOpenerAppId(String appId) {
        mOpenerAppId = appId;
    }

    public String getUrl() {
        // The live view's own address is preferred, then the item's stored one. mSavedUrl is used
        // only while no item exists.
        ViewHisItem item = mHisList.getCurrentItem();
        if (item == null) {
            return mSavedUrl;
        }
        ISunView view = item.getSunView();
        String url = view != null ? view.getUrl() : null;
        return url != null ? url : item.getUrl();
    }

    public String getTitle() {
        ViewHisItem item = mHisList.getCurrentItem();
        if (item == null) {
            return mSavedTitle;
        }
        // Unlike getUrl, the title is read from the visible view rather than from getSunView's
        // item view.
        ISunView view = item.getVisSunView();
        String title = view != null ? view.getTitle() : null;
        return title != null ? title : item.getTitle();
    }

    public Bitmap getFavicon() {
        ViewHisItem item = mHisList.getCurrentItem();
        return item != null ? item.getFavicon() : null;
    }

    public String getLoadBaseUrl() {
        ISunView view = getSunView();
        return view != null ? view.getLoadBaseUrl() : null;
    }

    public int getProgress() {
        // With no page there is nothing loading, so 100 is reported as complete.
        return mHisList.getCurrentItem() != null ? mHisList.getProgress() : 100;
    }

    public int getSimulatorProg() {
        return getProgress();
    }

    public boolean isContentArrived() {
        return mContentArrived;
    }

    public boolean isHomePage() {
        ISunView view = getSunView();
        return view != null && view.isHomePage();
    }

    public boolean hasTempWebView() {
        return mHisList.getTempView() != null;
    }

    public boolean currentPageCanDoReadMode() {
        return mReadMode > 0 && !isHomePage();
    }

    public void setReadMode(int mode) {
        mReadMode = mode;
    }

    public void setRedirect(boolean redirect) {
        mRedirect = redirect;
    }

    public ISunView getSunView() {
        ViewHisItem item = mHisList.getCurrentItem();
        return item != null ? item.getVisSunView() : null;
    }

    public ISunView getTempView() {
        return mHisList.getTempView();
    }

    public View getView() {
        return mHisList.getView();
    }

    public boolean canGoBack() {
        return mHisList.canGoBack();
    }

    public void goBack() {
        if (canGoBack()) {
            mHisList.goBack();
        }
    }

    public boolean canGoForward() {
        return mHisList.canGoForward();
    }

    public void goForward() {
        if (canGoForward()) {
            mHisList.goForward();
        }
    }

    public void goBackOrForward(int steps) {
        // The view's own history is tried first. If the view cannot move that far, one step of the
        // tab's page history is taken in the direction of the sign. For example, steps -3 that the
        // view refuses becomes one goBack.
        ISunView view = getSunView();
        if (view != null && view.canGoBackOrForward(steps)) {
            view.goBackOrForward(steps);
        } else if (steps < 0) {
            goBack();
        } else if (steps > 0) {
            goForward();
        }
    }

    public void stopLoading() {
        mHisList.stopLoading();
        // Marking the tab finished keeps doDOMContentLoaded from posting a finish event for the
        // stopped load.
        mFinished = true;
    }

    public void reload() {
        if (mHisList.getCurrentItem() != null) {
            mHisList.reload();
        }
    }

    /**
     * The page script reports the document loaded before the view's own finish callback.
     */
    public void doDOMContentLoaded() {
        // The finish event is posted only while the tab is not yet marked finished. A second
        // script report, or doWindowLoaded after it, posts nothing.
        if (!mFinished) {
            mFinished = true;
            post(evt(EvtSunViewLifeCur.PAGE_LOAD_FINISHED));
        }
    }

    public void doWindowLoaded() {
        doDOMContentLoaded();
    }

    public boolean existWebView(ISunView view) {
        return mHisList.existSunView(view);
    }

    /**
     * A preloaded next page becomes this tab's next page, and is shown.
     */
    public void importPrefetchDesk(PreloadPlace place) {
        // The preloaded view is appended after the current page, and the pager then moves forward
        // onto it.
        mHisList.addViewForPreload(place.getView());
        mHisList.getView().goForward();
    }

    public void addPreloadViewToHistoryList(ISunView view) {
        mHisList.addViewForPreload(view);
    }

    void onSelected() {
        // The pages must be restored before the history is made active and the view resumed,
        // because a freed tab has no view to resume.
        ensureRestored();
        mLastShownTimestamp = System.currentTimeMillis();
        mHisList.setActive(true);
        onActivityResume();
    }

    void onDeselected() {
        // This runs in the reverse order of onSelected: the view is paused while it is still
        // current, then the history is made inactive.
        onActivityPause();
        mHisList.setActive(false);
    }

    public void onActivityPause() {
        ISunView view = getSunView();
        if (view != null) {
            view.onPause();
        }
    }

    public void onActivityResume() {
        ISunView view = getSunView();
        if (view != null) {
            view.onResume();
        }
    }

    /**
     * Called when a download starts in this tab: a page that was opened only for it goes away.
     */
    public void closeMe4Download() {
        // A temp page is dropped back to the page before it. A tab with no earlier page is closed
        // entirely.
        if (hasTempWebView()) {
            mHisList.resetTempItem();
        } else if (!canGoBack()) {
            mHost.closeDesk(this);
        }
    }

    private void ensureRestored() {
        if (mSavedState == null) {
            return;
        }
        byte[] state = mSavedState;
        // mSavedState is cleared before restoreState, so history callbacks fired during the
        // restore see a live tab, and a repeated call returns at once.
        mSavedState = null;
        mHisList.restoreState(state);
        // A restore that yields no current item gets a home page, so the tab is not left empty.
        if (mHisList.getCurrentItem() == null) {
            mHisList.addView(PageTool.HOME_URL, true);
        }
    }

    public boolean isSavedAndViewDestroyed() {
        return mSavedState != null;
    }

    /**
     * Writes the tab to its file (encrypted in incognito mode) and frees its pages.
     */
    public void saveStateAndDestroy() {
        // A tab that is already freed, or that holds no page, is left unchanged.
        if (isSavedAndViewDestroyed() || mHisList.getCurrentItem() == null) {
            return;
        }
        // The address and title are captured before the pages are freed, because getUrl and
        // getTitle fall back to these fields afterwards.
        mSavedUrl = getUrl();
        mSavedTitle = getTitle();
        byte[] state = saveStateToFile();
        mHisList.destroy(true);
        // The bytes are kept only after destroy, so isSavedAndViewDestroyed turns true once the
        // pages are gone.
        mSavedState = state;
    }

    /**
     * Returns the saved history, or null when the tab holds no page yet.
     */
    byte[] saveStateToFile() {
        // While the tab is freed, the kept bytes are returned without writing again.
        if (mSavedState != null) {
            return mSavedState;
        }
        if (mHisList.getCurrentItem() == null) {
            return null;
        }
        DeskStateSaver.DeskState state = new DeskStateSaver.DeskState();
        state.state = mHisList.saveState();
        state.parentId = mParentId;
        state.lastShownTimestamp = mLastShownTimestamp;
        state.openerAppId = mOpenerAppId;
        boolean incognito = browserSettings.getIncognitoMode();
        try {
            // The state is written to the file for the current mode and the other mode's file is
            // deleted, so each tab has a single file.
            DeskStateSaver.saveState(mId, state, mActivity, incognito);
            DeskStateSaver.deleteStateFile(mId, mActivity, !incognito);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return state.state;
    }

    /**
     * Frees the pages; with deleteState the tab's file goes too (the tab is closed).
     */
    void destroy(boolean deleteState) {
        mHisList.destroy(false);
        // A closed tab loses both its normal and its incognito file, whichever mode wrote them.
        if (deleteState) {
            DeskStateSaver.deleteStateFile(mId, mActivity, false);
            DeskStateSaver.deleteStateFile(mId, mActivity, true);
        }
    }
}
