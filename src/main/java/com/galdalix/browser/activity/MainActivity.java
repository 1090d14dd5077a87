/*
 * The main screen, where a browser and three fragment pages are switched from a bottom navigation
 * bar. onCreate injects fields first, then builds the browser views, the tab model (mModel) and
 * the full-screen controller shared through GlobleParams, wires the nav tabs to selectPage, and
 * hands lifecycle calls and intents to MainPresenter3. selectPage shows either the browser's own
 * views or a single fragment in page_container, and mCurrentPage records which one is visible.
 * URLs from other apps, QR scans and home-page events all end up loaded in the current tab or a
 * new one in mModel. The vault password overlay (mSecretViewProxy) is created, shown or released
 * from stored preferences in onCreate, onResume and onPause. A back press passes through the
 * overlay, the custom view, the page fragment, the menu and the tab history before the
 * double-press exit.
 */
package com.galdalix.browser.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.shijihaiwai.browser.R;

import apache.rio.kluas_base.base.ActivityMgr;
import apache.rio.kluas_base.utils.SPUtils;

import com.common.tang.fragment.KsVideoFragment;
import com.common.tang.fragment.MineFragment;
import com.common.tang.fragment.PrivateSpaceFragment;
import com.di.AppDi;
import com.galdalix.browser.GlobleParams;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.core.DeskStateSaver;
import com.galdalix.browser.core.IDeskModel;
import com.galdalix.browser.core.IntentHandler;
import com.galdalix.browser.core.PicutreShareHandler;
import com.galdalix.browser.core.SunViewAdapter;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.evt.EvtHomePageEdit;
import com.galdalix.browser.evt.EvtOutOfMemory;
import com.galdalix.browser.preload.PreloadHandler;
import com.galdalix.browser.view.CustomViewController;
import com.galdalix.browser.view.SunViewShower;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.galdalix.browser.view.full.FullCtl;
import com.galdalix.browser.view.popmenu.PopMenuImpl;
import com.galdalix.browser.view.toolbar.BottomToolbar;
import com.galdalix.browser.view.toolbar.ToolbarView;
import com.galdalix.browser.view.toolbar.ToolbarViewCtl;
import com.galdalix.browser.view.toolbar.UrlInputView;
import com.galdalix.eg.dec.SunViewContextMenuInfo;
import com.galdalix.eg.interfc.ISunViewFac;
import com.galdalix.eg.viewhis.SunViewHolder;
import com.ralvania.picmanager.widget.password.SecretManager;
import com.thl.thl_advertlibrary.helper.InterctionChuanshanjiaAdvertHelper;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.utils.AdvertUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.video.ks.util.BackPressedListener;
import com.zhy.changeskin.SkinManager;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen after the splash: the browser, and beside it the video, private-files and
 * "mine" pages, chosen on the bottom navigation. Until the vault password is given, its overlay
 * covers the screen.
 */
public class MainActivity extends BaseActivity implements IntentHandler.IntentHandlerDelegate {
    /**
     * Page indexes. They index both PAGE_TAGS and mNavTabs, so their order must match those two
     * arrays and the cases in createPage.
     */
    static final int PAGE_BROWSER = 0;
    static final int PAGE_VIDEO = 1;
    static final int PAGE_PRIVATE = 2;
    static final int PAGE_MINE = 3;
    /**
     * Request code for the QR capture screen. onActivityResult matches it to pick out scan
     * results.
     */
    private static final int REQUEST_QR_SCAN = 1;
    /**
     * Fragment tag for each page. The browser slot is null because the browser is this activity's
     * own views, and selectPage's loop starts at PAGE_VIDEO so it skips that slot.
     */
    private static final String[] PAGE_TAGS = {null, "page_video", "page_private", "page_mine"};

    /**
     * Returned by getInstance. onDestroy clears it only while it still points at the instance
     * being destroyed, so a newer MainActivity that was created before the old one died keeps its
     * entry.
     */
    private static MainActivity sInstance;

    @Inject
    ISunViewFac sunViewFactory;
    @Inject
    BrowserSettings browserSettings;

    public PreloadHandler preloadHandler;
    public View bottomLayout;
    ToolbarView toolbarStub;
    BottomToolbar bottomToolbarWeb;
    SunViewShower mSunViewShower;
    View mMenuAnchor;
    View topbarLayout;
    boolean uiInited;

    /**
     * Made with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity.
     */
    private final Handler mHandler = new Handler();
    private SunViewAdapter mModel;
    private MainPresenter3 mainPresenter3;
    private CustomViewController mCustomViewController;
    private PopMenuImpl mPopMenu;
    private View mPopMask;
    private View mBrowserPage;
    private View mPageContainer;
    private View mNavBar;
    private View[] mNavTabs;
    /**
     * Starts at -1 so the first selectPage(PAGE_BROWSER) call is not skipped by its same-page
     * check.
     */
    private int mCurrentPage = -1;
    /**
     * Null whenever no vault lock is active. dropLockIfOff hides the overlay, releases it and sets
     * this back to null.
     */
    private SecretManager.SecretViewProxy mSecretViewProxy;
    /**
     * onDestroy passes this same reference object to ActivityMgr.remove.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * Time of the last back press that showed the exit hint. For example, a press at T sets it; a
     * press at T+1500 ms is under 2000, so the quit advert shows; a press at T+2500 ms only shows
     * the hint again and moves the mark.
     */
    private long mLastBackTime;

    public static MainActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first so that sunViewFactory is already set when setParentActivity is
        // called two lines below.
        AppDi.getInstance().getAppComponent().inject(this);
        // Set before any view is looked up, so code reached from inside onCreate already finds
        // this instance through getInstance.
        sInstance = this;
        sunViewFactory.setParentActivity(this);
        // Links from other apps start this screen without the splash, which otherwise sets up skins
        SkinManager.getInstance().init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_browser);
        mActivityRef = new WeakReference<Activity>(this);
        ActivityMgr.add(mActivityRef);

        topbarLayout = findViewById(R.id.topbarLayout);
        toolbarStub = findViewById(R.id.toolbar_view);
        bottomLayout = findViewById(R.id.bottomLayout);
        // The layout must declare bottomLayout as a BottomToolbar, otherwise this cast throws
        // ClassCastException.
        bottomToolbarWeb = (BottomToolbar) bottomLayout;
        mSunViewShower = findViewById(R.id.sun_view_shower);
        mPopMask = findViewById(R.id.pop_mask);
        mBrowserPage = findViewById(R.id.mainlayout);
        mPageContainer = findViewById(R.id.page_container);
        mNavBar = findViewById(R.id.main_nav);

        mModel = new SunViewAdapter(this);
        preloadHandler = new PreloadHandler(mModel);
        // One FullCtl is shared by the screen shower, the toolbar and GlobleParams. onResume reads
        // it back from GlobleParams.
        FullCtl fullCtl = new FullCtl(this, topbarLayout, findViewById(R.id.contentlayout), bottomLayout);
        GlobleParams.setFullCtl(fullCtl);
        mSunViewShower.setFullscreenHandler(fullCtl);
        ToolbarViewCtl toolbarCtl = toolbarStub.getDelegate();
        toolbarCtl.setFullCtl(fullCtl);
        toolbarCtl.setModel(mModel);
        mCustomViewController = new CustomViewController(this);
        mPopMenu = new PopMenuImpl(this, (ViewGroup) mBrowserPage);
        // Cleared again in onDestroy, but only when sInstance still refers to this activity.
        AppDi.getInstance().getAppComponent().getGlobalParam().setBrowserActivity(this);

        initNavigation();
        // Shows the browser page and sets mCurrentPage before MainPresenter3 starts loading.
        selectPage(PAGE_BROWSER);
        mainPresenter3 = new MainPresenter3(this);
        mainPresenter3.onMainUiLoaded(savedInstanceState);

        // The vault password, as RootSecretActivity shows it. Only the splash hands over the unlock
        // state: links, searches and a restored screen start locked.
        if (savedInstanceState != null || getIntent().getAction() != null) {
            SPUtils.setPassReslut(this, false);
        }
        // When dropLockIfOff returns true, no lock is on and no overlay is built. Otherwise the
        // proxy is created and initialised here, and onResume decides whether to show it.
        if (!dropLockIfOff()) {
            mSecretViewProxy = SecretManager.getProxy(this);
            mSecretViewProxy.init();
        }
    }

    private void initNavigation() {
        mNavTabs = new View[]{findViewById(R.id.nav_browser), findViewById(R.id.nav_video),
                findViewById(R.id.nav_private), findViewById(R.id.nav_mine)};
        for (int i = 0; i < mNavTabs.length; i++) {
            // Copies the loop index into a final local so that each anonymous listener keeps its
            // own page number.
            final int page = i;
            mNavTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPage(page);
                }
            });
        }
    }

    /**
     * Shows one page: the browser is this screen's own views, the others are fragments made on
     * their first showing.
     */
    void selectPage(int page) {
        // Selecting the page that is already showing does nothing: no fragment is created and the
        // menu is not hidden.
        if (page == mCurrentPage) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Handles fragment pages only: the target page's fragment is shown or created, and every
        // other existing fragment is hidden. For example, the first selectPage(PAGE_PRIVATE) hides
        // "page_video" if it exists, then creates a PrivateSpaceFragment and adds it under
        // "page_private", then hides "page_mine" if it exists.
        for (int i = PAGE_VIDEO; i < PAGE_TAGS.length; i++) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(PAGE_TAGS[i]);
            if (i == page && f == null) {
                f = createPage(i);
                ft.add(R.id.page_container, f, PAGE_TAGS[i]);
            } else if (f != null) {
                if (i == page) {
                    ft.show(f);
                } else {
                    ft.hide(f);
                }
            }
        }
        // commitAllowingStateLoss lets the switch go through even after onSaveInstanceState has
        // run, for instance when an intent arrives. The cost is that the change can be lost if the
        // state is later restored.
        ft.commitAllowingStateLoss();
        mCurrentPage = page;
        // The browser views and the fragment container are shown one at a time, never both
        // together.
        mBrowserPage.setVisibility(page == PAGE_BROWSER ? View.VISIBLE : View.GONE);
        mPageContainer.setVisibility(page == PAGE_BROWSER ? View.GONE : View.VISIBLE);
        for (int i = 0; i < mNavTabs.length; i++) {
            mNavTabs[i].setSelected(i == page);
        }
        // The popup menu belongs to the browser page (it is built on mBrowserPage), so it is
        // closed whenever another page is shown.
        if (page != PAGE_BROWSER) {
            hidePopupMenu();
        }
    }

    /**
     * Any index other than video or private yields a MineFragment. selectPage only calls this for
     * indexes from PAGE_VIDEO upward.
     */
    private Fragment createPage(int page) {
        switch (page) {
            case PAGE_VIDEO:
                return new KsVideoFragment();
            case PAGE_PRIVATE:
                return new PrivateSpaceFragment();
            default:
                return new MineFragment();
        }
    }

    /**
     * Returns null on the browser page. Right after selectPage it can also be null, because the
     * commit runs later and findFragmentByTag does not see the fragment until then.
     */
    private Fragment getCurrentPageFragment() {
        return mCurrentPage == PAGE_BROWSER ? null
                : getSupportFragmentManager().findFragmentByTag(PAGE_TAGS[mCurrentPage]);
    }

    public SunViewAdapter getModel() {
        return mModel;
    }

    Handler getHandler() {
        return mHandler;
    }

    public CustomViewController getCustomViewController() {
        return mCustomViewController;
    }

    public UrlInputView getLocationBar() {
        return toolbarStub.getDelegate().getLocationBar();
    }

    public int getTopHeight() {
        return getResources().getDimensionPixelSize(R.dimen.main_top_bar_height);
    }

    public int getBottomHeight() {
        return getResources().getDimensionPixelSize(R.dimen.main_bottom_bar_height);
    }

    /**
     * Auto fullscreen: moves the bars out by the given offsets; (0, 0) puts them back.
     */
    public void adjustTopHeight(int top, int bottom) {
        // A positive top value moves the top bar up and a positive bottom value moves the bottom
        // bar down. For example, (120, 96) sets translations of -120 and 96.
        topbarLayout.setTranslationY(-top);
        bottomLayout.setTranslationY(bottom);
    }

    public void setPopMaskView(boolean show) {
        mPopMask.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the menu: it closes if open and opens otherwise.
     */
    public void showPopupMenu() {
        if (mPopMenu.isShowing()) {
            mPopMenu.hide();
        } else {
            mPopMenu.show();
        }
    }

    void hidePopupMenu() {
        mPopMenu.hide();
    }

    /**
     * The open tabs: a tap shows one, its cross closes it.
     */
    public void showDeskSwitcher() {
        // The dialog lists mModel as its adapter: tapping row `which` makes that tab current, and
        // the positive button opens a new empty tab as a menu action.
        CustomAlertDialog.create(this)
                .setTitle(R.string.desk_switcher_title)
                .setPositiveButton(R.string.desk_switcher_new, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mModel.createNewDesk(null, IDeskModel.RunType.FROM_MENU);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setAdapter(mModel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mModel.setIndex(which);
                    }
                })
                .show();
    }

    // ---- IntentHandler.IntentHandlerDelegate

    @Override
    public boolean isFromAppByIntent(String packageName, Intent intent) {
        // && binds tighter than ||, so an intent counts as coming from another app if it carries
        // data, or if it names a package other than this one. With no data and a null package
        // name, the result is false.
        return intent.getData() != null || packageName != null && !packageName.equals(getPackageName());
    }

    @Override
    public void processUrlViewIntent(String url, IntentHandler.DeskOpenType openType, String applicationId, Intent intent) {
        // Switches to the browser first so the loaded page is visible.
        selectPage(PAGE_BROWSER);
        Tab current = mModel.getCurrentDesk();
        // The current tab is reused only when the intent asks for it and a tab exists. Otherwise,
        // for example CLOBBER_CURRENT_DESK with no tab open, the URL goes to
        // launchUrlFromExternalApp with the new-tab flag set to false.
        if (openType == IntentHandler.DeskOpenType.CLOBBER_CURRENT_DESK && current != null) {
            current.loadUrl(url);
        } else {
            mModel.launchUrlFromExternalApp(url, applicationId,
                    openType == IntentHandler.DeskOpenType.OPEN_NEW_DESK);
        }
    }

    @Override
    public void processWebSearchIntent(String query, String packageName) {
        selectPage(PAGE_BROWSER);
        String url = UrlInputView.toUrlOrSearch(this, query);
        // Also reached from a QR scan, with packageName set to null. The query loads into the
        // current tab if there is one, otherwise it opens a new tab marked FROM_EXTERNAL_APP.
        Tab current = mModel.getCurrentDesk();
        if (current != null) {
            current.loadUrl(url);
        } else {
            mModel.createNewDesk(url, IDeskModel.RunType.FROM_EXTERNAL_APP);
        }
    }

    // ---- events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtHomePageEdit(EvtHomePageEdit evt) {
        // Per the annotation, this runs on the main thread, so the view changes below are made on
        // the UI thread.
        switch (evt.getState()) {
            case EvtHomePageEdit.STATE_HOME_MINE:
                selectPage(PAGE_MINE);
                break;
            case EvtHomePageEdit.STATE_HOME_URL_EDIT:
                getLocationBar().startEditing();
                break;
            case EvtHomePageEdit.STATE_HOME_QRSCAN:
                // The result comes back in onActivityResult under REQUEST_QR_SCAN.
                readyGoForResult(CaptureActivity.class, REQUEST_QR_SCAN);
                break;
            case EvtHomePageEdit.STATE_HOME_EDIT:
                // The nav bar and the browser's bottom toolbar are hidden or shown together,
                // following the event's flag.
                int visibility = evt.isHideNav() ? View.GONE : View.VISIBLE;
                mNavBar.setVisibility(visibility);
                bottomLayout.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    // ---- long press on a link or an image

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only menus from the browser view are filled in; any other view gets an empty menu.
        if (!(menuInfo instanceof SunViewContextMenuInfo)) {
            return;
        }
        final SunViewContextMenuInfo info = (SunViewContextMenuInfo) menuInfo;
        if (info.isAnchor) {
            menu.setHeaderTitle(info.linkUrl);
            menu.add(R.string.context_open_new_desk).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Inserts the new tab right after the current one. For example, with current
                    // index 2 it opens at position 3.
                    mModel.openNewDesk(info.linkUrl, mModel.index() + 1);
                    return true;
                }
            });
            menu.add(R.string.context_copy_link).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText(null, info.linkUrl));
                    return true;
                }
            });
        }
        // The share item needs a known image source. A linked image gets both the link items and
        // this one.
        if (info.isImage && info.srcUrl != null) {
            menu.add(R.string.context_share_image).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    new PicutreShareHandler(MainActivity.this, info.srcUrl).shareImage();
                    return true;
                }
            });
        }
    }

    // ---- lifecycle

    @Override
    protected void onResume() {
        super.onResume();
        mainPresenter3.onResume();
        // The bars and the open page as the settings want them, also after 设置 switched 自动全屏.
        FullCtl fullCtl = GlobleParams.getFullCtl();
        fullCtl.setPersistentMode(fullCtl.getPersistentMode(), false);
        Tab desk = mModel.getCurrentDesk();
        // The view's parent is cast to SunViewHolder, so every tab's view must sit inside a
        // SunViewHolder when the screen resumes.
        if (desk != null && desk.getSunView() != null) {
            ((SunViewHolder) desk.getSunView().toView().getParent()).applyAutoFullScreen();
        }
        // With the lock off nothing else is done, and a proxy left over from before is released by
        // dropLockIfOff.
        if (dropLockIfOff()) {
            return;
        }
        // When both stored flags are set, the overlay is created here if onCreate skipped it, for
        // example when the lock was switched on while the app was running, and the background
        // password prompt is shown. Otherwise an existing proxy decides for itself whether to
        // show.
        if (SPUtils.getBackGroundState(this) && SPUtils.getShowPwdState(this)) {
            if (mSecretViewProxy == null) {
                mSecretViewProxy = SecretManager.getProxy(this);
                mSecretViewProxy.init();
            }
            mSecretViewProxy.showPasswordFromBackground();
        } else if (mSecretViewProxy != null) {
            mSecretViewProxy.showPasswordIfNeed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mainPresenter3.onPause();
        // As in onResume, the overlay is only considered while a lock type is on and a proxy
        // exists.
        if (!dropLockIfOff() && mSecretViewProxy != null) {
            mSecretViewProxy.showPasswordIfNeed();
        }
    }

    /**
     * With the numeric lock off and no calculator disguise nothing asks for the password.
     */
    private boolean dropLockIfOff() {
        // The lock stays active if either the numeric lock or the calculator disguise is on. Only
        // when both are off is the proxy hidden, released and set to null, and true returned,
        // which makes every caller skip the password.
        if (SPUtils.getIsShowPwd(this) || SPUtils.isDisguiseType(this)) {
            return false;
        }
        if (mSecretViewProxy != null) {
            mSecretViewProxy.hidePassword();
            mSecretViewProxy.release();
            mSecretViewProxy = null;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent from now on; the action check in
        // onCreate only ever saw the intent that created the screen.
        setIntent(intent);
        mainPresenter3.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful scans are loaded, and the scanned text goes through the same path as a
        // web search. Every result, scans included, is also passed on to the presenter.
        if (requestCode == REQUEST_QR_SCAN && resultCode == RESULT_OK && data != null
                && data.getIntExtra(CodeUtils.RESULT_TYPE, 0) == CodeUtils.RESULT_SUCCESS) {
            processWebSearchIntent(data.getStringExtra(CodeUtils.RESULT_STRING), null);
        }
        mainPresenter3.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DeskStateSaver.saveEncryptionKey(outState);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Every trim level posts the same event as onLowMemory does, so listeners are not told the
        // level.
        EventBus.getDefault().post(new EvtOutOfMemory());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        EventBus.getDefault().post(new EvtOutOfMemory());
    }

    /**
     * While the vault password shows, back leaves the app. Otherwise the page takes it first, then
     * the browser (video, menu, page history); a second press within 2 s exits.
     */
    @Override
    public void onBackPressed() {
        // finishAll closes every activity registered with ActivityMgr, so going back never reveals
        // the screen behind the password.
        if (mSecretViewProxy != null && mSecretViewProxy.isViewShowing()) {
            ActivityMgr.finishAll();
            return;
        }
        if (mCustomViewController.isCustomViewShowing()) {
            mCustomViewController.onHideCustomView();
            return;
        }
        Fragment page = getCurrentPageFragment();
        // A page that returns false from handleBackPressed has used up the press. A page that
        // returns true, or one that is not a BackPressedListener, lets the press continue.
        if (page instanceof BackPressedListener && !((BackPressedListener) page).handleBackPressed()) {
            return;
        }
        // The menu and tab history are checked only on the browser page. On the other pages the
        // press goes straight to the exit check.
        if (mCurrentPage == PAGE_BROWSER) {
            if (mPopMenu.isShowing()) {
                mPopMenu.hide();
                return;
            }
            Tab desk = mModel.getCurrentDesk();
            if (desk != null && desk.canGoBack()) {
                desk.goBack();
                return;
            }
        }
        checkExit();
    }

    private void checkExit() {
        // A second press within 2000 ms of the hint leaves the screen; a slower one restarts the
        // window.
        if (System.currentTimeMillis() - mLastBackTime < 2000) {
            showQuitAdv();
        } else {
            mLastBackTime = System.currentTimeMillis();
            Toast.makeText(this, R.string.main_exit_hint, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaving shows the "quit" advert as RootSecretActivity does: its dismissal closes the screen;
     * without one it closes at once.
     */
    private void showQuitAdv() {
        AdvertModel quitAdvert = AdvertUtils.searchFirstAdvertByLocation("quit");
        if (quitAdvert == null) {
            // With no quit advert configured, the superclass back handling runs. It calls the
            // superclass directly, so this class's own onBackPressed is not re-entered.
            super.onBackPressed();
            return;
        }
        InterctionChuanshanjiaAdvertHelper helper = new InterctionChuanshanjiaAdvertHelper(this, quitAdvert);
        helper.initAdvert();
        // The listener captures helper, which is effectively final, so it can destroy it on
        // dismissal. Clicks and init success do nothing, so the screen stays until the advert is
        // dismissed.
        helper.setListener(new InterctionChuanshanjiaAdvertHelper.OnIntercrionAdvertListener() {
            @Override
            public void advertDismiss() {
                helper.onDestroy();
                finish();
            }

            @Override
            public void advertClick() {
            }

            @Override
            public void initSuccess() {
            }
        });
        helper.loadExpressAd(2);
    }

    @Override
    public void onDestroy() {
        mainPresenter3.onDestroy();
        mPopMenu.destroy();
        mModel.destroy();
        preloadHandler.destroy();
        if (mSecretViewProxy != null) {
            mSecretViewProxy.release();
        }
        ActivityMgr.remove(mActivityRef);
        GlobleParams.release();
        // Only the instance still registered clears the static and global references, so a newer
        // MainActivity keeps its registration.
        if (sInstance == this) {
            sInstance = null;
            AppDi.getInstance().getAppComponent().getGlobalParam().setBrowserActivity(null);
        }
        // super.onDestroy runs last, after this screen's members are torn down.
        super.onDestroy();
    }
}
