/*
 * Keeps a browser's back/forward stack as a list of ViewHisItem pages, each shown as a page of a
 * SunViewPager, with currentIdx marking the visible one. A new URL first loads in a separate temp
 * item. That item joins the list, replacing every page after the current one, when it reaches 65%
 * progress, reports an error or has its status updated. Back and forward use the visible view's
 * own history first and only then slide the pager, whose page listener moves currentIdx one step
 * at a time. doCache keeps a window of pages around currentIdx restored and saves the rest, and
 * onModelChange checks the current item and notifies the listener unless mNotifyLock is set. The
 * whole stack can be saved to and restored from a Parcel-marshalled byte array.
 */
package com.galdalix.eg.viewhis;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.di.AppDi;
import com.galdalix.browser.night.NightManager;
import com.galdalix.browser.utils.PageTool;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewFac;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SunViewHisList {
    private static final String TAG = "SunViewHisList";
    private ActivityManager activityManager;
    private static final int CHANGEPROGESS = 65;
    /**
     * Largest number of pages kept restored while active; doCache turns it into a window of 9 / 2
     * = 4 pages on each side of the current one.
     */
    private static int MAXSTACKSIZE = 9;
    /**
     * Smaller window used while the list is inactive (setActive(false)): 5 / 2 = 2 pages on each
     * side.
     */
    private static int MAXSTACKSIZE_BG = 5;
    private List<ViewHisItem> mItems;
    /**
     * Index of the visible item in mItems; it is -1 while the list is empty, as after construction
     * or destroy.
     */
    private int currentIdx;
    private ActivityManager.MemoryInfo emInfo;
    private long clearExtra;
    @Inject
    ISunViewFac sunViewFactory;
    @Inject
    Context mContext;
    private SunViewPager sunViewPager;

    private OnModelChangedListener mOnModelChangedListener;
    /**
     * While true, onModelChange and the pager's onToPage return at once; addHome sets it around
     * addView so listeners hear only MSG_GO_HOME.
     */
    boolean mNotifyLock = false;

    /**
     * Page loading a requested URL outside mItems; it stays out of the history until
     * switchToTempItem moves it in or resetTempItem destroys it.
     */
    private ViewHisItem mTempItem;

    public static final String EXT_HISTORYITEM = "historyitem";
    public static final String EXT_ITEMS_SIZE = "mItemsSize";
    public static final String EXT_CURRENT_URL = "mCurrentUrl";
    public static final String EXT_CURRENT_IDX = "currentIdx";
    public static final String EXT_CURRENT_TITLE = "mCurrentTitle";

    public static final String MSG_ADD_VIEW = "addView";
    public static final String MSG_GO_HOME = "addHome";
    public static final String MSG_DESTROY = "destroy";
    public static final String MSG_SWITCH_TEMP = "switchToTempItem";
    public static final String MSG_GO_FORWARD = "goForward";
    public static final String MSG_RESTORE = "restore";
    public static final String MSG_RECEIVE_ERROR = "onReceiveError";
    public static final String MSG_ADD_VIEW_PRELOAD = "addViewForPreload";
    public static final String MSG_REMOVE_PRELOAD_ITEM = "removePreloadItem";
    public static final String MSG_GO_BACK = "goBack";
    public static final String MSG_GO_FORWARD_INSUNVIEW = "goForwardSunview";
    public static final String MSG_GO_BACK_INSUNVIEW = "goBackSunview";
    public static final String MSG_RELOAD = "reload";
    public static final String MSG_RESTORE_STATE = "restoreState";


    public SunViewHisList() {
        mItems = new ArrayList<>();
        currentIdx = -1;
        emInfo = new ActivityManager.MemoryInfo();
        // Injection must run before the next line, which reads the injected mContext.
        AppDi.getInstance().getAppComponent().inject(this);
        activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(emInfo);
        // available-memory level below which page memory is freed on going back
        clearExtra = emInfo.threshold + Math.max(Math.min(emInfo.threshold / 2, 60 * 1024 * 1024L), 20 * 1024 * 1024);
        // Registration lets onSkinChanged receive skin events; destroy(false) unregisters.
        EventBus.getDefault().register(this);
        sunViewPager = new SunViewPager(mContext);
        sunViewPager.setPageListener(new SunViewPager.IPageListener() {

            @Override
            void onToPage(int toPage) {
                if (mNotifyLock) {
                    return;
                }

                // Reselecting the current page still reruns caching, notification and resume for
                // it.
                if (currentIdx == toPage) {
                    toPage(toPage);
                } else {
                    if (toPage < 0) {
                        return;
                    }
                    // A jump of several pages is walked one index at a time, so each page in
                    // between passes through toPage; from 2 to 5 this calls toPage(3), toPage(4),
                    // then toPage(5).
                    if (Math.abs(currentIdx - toPage) != 1) {
                        int tempIdx = currentIdx;
                        while (tempIdx != toPage) {
                            if (tempIdx > toPage) {
                                tempIdx--;
                            } else {
                                tempIdx++;
                            }

                            toPage(tempIdx);
                        }
                    } else {
                        toPage(toPage);
                    }
                }
            }

            // Makes the page current, refreshes the restored window with doCache and notifies with
            // MSG_GO_FORWARD whatever the direction. It then clears the preload flag, since the
            // page is now shown.
            private void toPage(int toPage) {
                currentIdx = toPage;
                doCache(false);
                onModelChange(MSG_GO_FORWARD);
                getCurrentItem().setPreload(false);
                getCurrentItem().getSunView().onResume();
            }

            @Override
            void stopLoading() {
                SunViewHisList.this.stopLoading();
            }

            // Lets the pager ask whether a swipe belongs to the current view's own history: a
            // negative direction means back, a positive one forward, and zero defers to the base
            // class.
            @Override
            boolean canGoBackInPage(int direction) {
                ViewHisItem item = getCurrentItem();

                if (item == null || item.getSunView() == null) {
                    return false;
                }

                if (direction < 0) {
                    return item.getSunView().canGoBack();
                } else if (direction > 0) {
                    return item.getSunView().canGoForward();
                }
                return super.canGoBackInPage(direction);
            }

            @Override
            void goBackInPage(int direction) {
                if (direction < 0) {
                    SunViewHisList.this.goBack();
                } else if (direction > 0) {
                    SunViewHisList.this.goForward();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinChanged(NightManager.EvtSkinChanged event) {
        setSunViewBackgroud();
    }

    private void setSunViewBackgroud() {
        for (ViewHisItem item : mItems) {
            item.setParams();
        }
    }

    public ISunViewFac getFactory() {
        return sunViewFactory;
    }

    public SunViewPager getView() {
        return sunViewPager;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Receives one of the MSG_ strings, or "removeItemErrorView", for every change that
     * mNotifyLock does not suppress.
     */
    public interface OnModelChangedListener {
        void onModelChanged(String msg);
    }

    public void setModelChangedListener(OnModelChangedListener listener) {
        mOnModelChangedListener = listener;
    }

    public ViewHisItem getCurrentItem() {
        if (currentIdx >= 0 && currentIdx < mItems.size()) {
            return mItems.get(currentIdx);
        }
        return null;
    }

    /**
     * Only the first item whose view matches by identity is hidden.
     */
    public void hideSunView(ISunView sunView) {
        for (ViewHisItem item : mItems) {
            if (item.getSunView() == sunView) {
                item.hideSunView();
                break;
            }
        }
    }

    /**
     * Starts loading url in a new temp item that is added to the pager but not to mItems, and
     * destroys any earlier temp item first. Home page URLs return null without creating one.
     */
    public ViewHisItem requestView(String url) {
        if (PageTool.isHomePage(url)) {
            return null;
        }
        resetTempItem();

        // resetTempItem must have cleared the temp item; a leftover one throws.
        if (mTempItem != null) {
            throw new IllegalArgumentException("mTempItem must be null");
        }

        ViewHisItem currentItem = ViewHisItem.create(1, this);
        currentItem.setUrl(url);
        setTempItem(currentItem);
        sunViewPager.addSunView(currentItem.getContainer(), -1);

        return currentItem;
    }

    public ISunView getTempView() {
        if (mTempItem == null) {
            return null;
        }
        return mTempItem.getSunView();
    }

    /**
     * Moves the temp item into the history only when there is a current item and sunView is the
     * temp item's own view; a temp item without a view is discarded. On success the temp item
     * becomes the last and current item, items more than MAXSTACKSIZE behind it are saved, and the
     * pager is aligned to currentIdx.
     */
    private boolean switchToTempItem(ISunView sunView) {
        ViewHisItem tempItem = mTempItem;
        ViewHisItem currentItem = getCurrentItem();

        if (currentItem == null) {
            return false;
        }

        if (tempItem == null || tempItem.getSunView() == null) {
            resetTempItem();
            return false;
        }

        if (tempItem.getSunView() != sunView) {
            return false;
        }

        destroyAboveThenAddItem(tempItem, -1, true);
        setTempItem(null);
        cacheSomeItems(true, false);
        sunViewPager.adjustCurSunView(currentIdx, false);
        onModelChange(MSG_SWITCH_TEMP);

        return true;
    }

    private void setTempItem(ViewHisItem tempItem) {
        if (mTempItem != tempItem) {
            mTempItem = tempItem;
        }
    }

    /**
     * Asks the item to drop its error view, passing removeErrorRun as the callback that notifies
     * listeners with "removeItemErrorView".
     */
    private boolean removeItemErrorView(ViewHisItem item) {
        return item.tryRemoveErrorView(removeErrorRun);
    }

    private Runnable removeErrorRun = new Runnable() {
        @Override
        public void run() {
            onModelChange("removeItemErrorView");
        }
    };

    /**
     * Appends a view that is already loading as a preload item after the current page, dropping
     * later pages first, without changing currentIdx, so it waits as the forward page. Null,
     * destroyed or already listed views are ignored.
     */
    public void addViewForPreload(ISunView sunView) {
        if (sunView == null) {
            return;
        }

        if (sunView.isDestroyed()) {
            return;
        }

        if (existSunView(sunView)) {
            return;
        }

        ViewHisItem item = ViewHisItem.fromSunView(sunView, this);
        item.setPreload(true);
        destroyAboveThenAddItem(item, -1, false);
        item.updateCurrentStatus();

        onModelChange(MSG_ADD_VIEW_PRELOAD);
    }

    private void addItem(ViewHisItem currentItem) {
        destroyAboveThenAddItem(currentItem, -1, true);
        cacheSomeItems(true, false);
        onModelChange(MSG_ADD_VIEW);
    }

    /**
     * Returns false without adding when url equals the current item's URL. Type 2 is used for home
     * pages (isHome, or a URL that PageTool treats as home) and 1 otherwise, with 0x100 set when
     * url is null; a null url with isHome gives 0x102.
     */
    public boolean addView(String url, boolean isHome) {
        ViewHisItem curItem = getCurrentItem();
        if (curItem != null && url != null && url.equals(curItem.getUrl())) {
            return false;
        }
        int type = isHome ? 2 : 1;
        if (!isHome && PageTool.isHomePage(url)) {
            type = 2;
        }
        if (url == null) {
            type = 0x100 | type;
        }
        ViewHisItem currentItem = ViewHisItem.create(type, this);
        currentItem.setUrl(url);

        addItem(currentItem);

        return true;
    }

    private void cacheSomeItems(boolean above, boolean below) {
        cacheSomeItemsEx(above, below, MAXSTACKSIZE);
    }

    /**
     * Saves items more than max positions from currentIdx on one side only, and above takes
     * precedence over below. With max 9 and currentIdx 12, items 3, 2, 1 and 0 are saved.
     */
    private void cacheSomeItemsEx(boolean above, boolean below, int max) {
        if (above) {
            for (int aboveIndex = currentIdx - max; aboveIndex >= 0; aboveIndex--) {
                ViewHisItem item = mItems.get(aboveIndex);
                item.saveState(true);
            }
        } else if (below) {
            int items = mItems.size();
            for (int belowIndex = currentIdx + max; belowIndex < items; belowIndex++) {
                ViewHisItem item = mItems.get(belowIndex);
                item.saveState(true);
            }
        }
    }

    /**
     * Restores a window of maxHalf * 2 + 1 items around currentIdx and saves every other item;
     * when the list fits, all items are restored. With 12 items and maxStack 9 (maxHalf 4),
     * currentIdx 6 keeps 2..10, currentIdx 9 reaches the end and keeps 3..11, and currentIdx 3
     * keeps 0..8.
     */
    private void doCache(boolean isBackground) {
        int maxStack = MAXSTACKSIZE;
        if (isBackground) {
            maxStack = MAXSTACKSIZE_BG;
        }
        int maxHalf = maxStack / 2;
        int items = mItems.size();
        int maxPos = items - 1;
        int minPos = 0;

        if (items > maxStack) {
            if (currentIdx > maxHalf) {
                minPos = currentIdx - maxHalf;

                if (currentIdx < items - 1 - maxHalf) {
                    maxPos = currentIdx + maxHalf;
                } else {
                    maxPos = items - 1;
                    minPos = maxPos - maxHalf * 2;
                }
            } else {
                minPos = 0;
                maxPos = 0 + maxHalf * 2;
            }
        }

        for (int i = 0; i < items; i++) {
            ViewHisItem item = mItems.get(i);
            if (i < minPos || i > maxPos) {
                item.saveState(true);
            } else {
                item.restoreState(i);
            }
        }
    }

    /**
     * Destroys every item after currentIdx, removing from the end backwards so indexes stay valid,
     * then unlocks the current view's back/forward index.
     */
    private void destroyViewsAbove() {
        int lastIdx = mItems.size() - 1;
        if (currentIdx >= 0 && currentIdx < lastIdx) {
            for (int i = lastIdx; i >= currentIdx + 1; i--) {
                ViewHisItem vhi = mItems.remove(i);
                vhi.destroyItem();
            }
        }
        ViewHisItem curHis = getCurrentItem();
        if (curHis != null) {
            curHis.getSunView().lockBackForwardIndex(false);
        }
    }

    /**
     * Drops the pages after the current one, appends item and inserts its container into the pager
     * at currentIdx + 1. With needAdjustIdx the new item becomes current, and that index must then
     * be the last one or this throws; position is used only in that check and its message.
     */
    private boolean destroyAboveThenAddItem(ViewHisItem item, int position, boolean needAdjustIdx) {
        destroyViewsAbove();

        mItems.add(item);
        sunViewPager.addSunView(item.getContainer(), currentIdx + 1);

        if (needAdjustIdx) {
            currentIdx++;
            int itemS = mItems.size();
            if (position != 0 && currentIdx != itemS - 1) {
                String err = "fatal pos:" + position + " curIdx:" + currentIdx + " itemS:" + itemS;
                throw new IllegalArgumentException(err);
            }
        }

        return true;
    }

    /**
     * Refreshes the current item, then lets the temp item take over if sunView is its view.
     */
    public void updateCurrentStatus(ISunView sunView) {
        getCurrentItem().updateCurrentStatus();
        switchToTempItem(sunView);
    }

    /**
     * True when an earlier item exists; otherwise the answer falls back to the current view's own
     * back history.
     */
    public boolean canGoBack() {
        if (currentIdx > 0) {
            return true;
        }
        ViewHisItem currentItem = getCurrentItem();
        if (currentItem == null) {
            return false;
        }
        if (currentItem.getSunView() == null) {
            return false;
        }
        return currentItem.getSunView().canGoBack();
    }

    public boolean canGoForward() {
        if (currentIdx < mItems.size() - 1) {
            return true;
        }
        ViewHisItem currentItem = getCurrentItem();
        if (currentItem == null) {
            return false;
        }
        if (currentItem.getSunView() == null) {
            return false;
        }
        return currentItem.getSunView().canGoForward();
    }

    /**
     * True only when the current item is second to last and the last item is a preload page, as
     * added by addViewForPreload.
     */
    public boolean isNextPreload() {
        int size = mItems.size();
        if (currentIdx == size - 2 && mItems.get(size - 1).isPreload()) {
            return true;
        }
        return false;
    }

    /**
     * Removes and destroys the last item only if it is a preload page; currentIdx is left as it
     * is.
     */
    public boolean removePreloadItem() {
        int size = mItems.size();
        ViewHisItem item = mItems.get(size - 1);
        if (item.isPreload()) {
            mItems.remove(size - 1);
            item.destroyItem();
            return true;
        }
        return false;
    }

    /**
     * Returns true while the pager is scrolling. If the view has its own back history, it goes
     * back in place and returns false. Otherwise, when an earlier item exists, the view is stopped
     * and the pager slides back, and the page listener then updates currentIdx; this path returns
     * true. Memory info is refreshed first, and the view is freed when lowMemory is set or
     * available memory is under clearExtra.
     */
    public boolean goBack() {
        if (checkScrolling()) {
            return true;
        }
        activityManager.getMemoryInfo(emInfo);
        ISunView sunView = getCurrentItem().getSunView();
        if (sunView.canGoBack()) {
            resetTempItem();
            sunView.goBack();
            if (emInfo.lowMemory || emInfo.availMem < clearExtra) {
                sunView.freeMemory();
            }
            return false;
        } else if (currentIdx > 0) {
            resetTempItem();
            sunView.stopLoading();
            sunView.stopAudioPlay2();
            sunViewPager.goBack();
        }

        if (emInfo.lowMemory || emInfo.availMem < clearExtra) {
            sunView.freeMemory();
        }

        return true;
    }

    /**
     * Works like goBack without the memory check: false means the view moved within its own
     * history.
     */
    public boolean goForward() {
        if (checkScrolling()) {
            return true;
        }
        ISunView sunView = getCurrentItem().getSunView();
        if (sunView.canGoForward()) {
            resetTempItem();
            sunView.goForward();
            return false;
        } else if (currentIdx < mItems.size() - 1) {
            resetTempItem();
            sunView.stopLoading();
            sunView.stopAudioPlay2();
            sunViewPager.goForward();
        }

        return true;
    }

    private boolean checkScrolling() {
        return sunViewPager.isScrolling();
    }

    /**
     * If the current page is already home, loading stops and its page is flung instead of adding
     * another. Otherwise a home item is pushed with notifications locked, the previous view is
     * stopped, and listeners get a single MSG_GO_HOME.
     */
    public void addHome() {
        if (checkScrolling()) {
            return;
        }
        ViewHisItem item = getCurrentItem();

        if (item == null) {
            return;
        }
        ISunView sunView = item.getSunView();

        if (item.getSunView().isHomePage()) {
            stopLoading();
            item.getSunView().flingPage(1);
            return;
        }

        mNotifyLock = true;
        addView("homeUrl", true);
        mNotifyLock = false;

        resetTempItem();
        sunView.stopLoading();
        sunView.stopAudioPlay2();
        sunViewPager.adjustCurSunView(currentIdx, false);

        onModelChange(MSG_GO_HOME);
    }

    /**
     * Restores the current item and requires it to have a normal or an error view before notifying
     * the listener. A missing current item throws unless the message is MSG_DESTROY, which destroy
     * sends after emptying the list.
     */
    void onModelChange(String message) {
        if (mNotifyLock) {
            return;
        }

        ViewHisItem currentItem = getCurrentItem();

        if (currentItem == null) {
            if (!message.equals(MSG_DESTROY)) {
                throw new NullPointerException("can not be null curidx:" + currentIdx + " size:" + mItems.size());
            }
        } else {
            currentItem.restoreState(currentIdx);

            if ((currentItem.getSunView() == null) && (currentItem.getErrorSunView() == null)) {
                throw new NullPointerException("can not be null curidx:" + currentIdx + " size:" + mItems.size());
            }
            currentItem.getContainer().setPreDraw(false);
        }

        if (mOnModelChangedListener != null) {
            mOnModelChangedListener.onModelChanged(message);
        }
    }

    public void stopLoading() {
        resetTempItem();

        ViewHisItem currentItem = getCurrentItem();
        if (currentItem == null) {
            return;
        }
        ISunView currentView = currentItem.getSunView();
        if (currentView == null) {
            return;
        }

        currentView.stopLoading();
        currentView.stopAudioPlay2();
    }

    /**
     * While no temp item is loading, a current page with an error view clears mShowError at
     * progress 1 to 79 and removes the error view above 70. At CHANGEPROGESS (65) or more, the
     * temp item takes over if sunView is its view.
     */
    public void onProgressChanged(ISunView sunView, int progress) {
        ViewHisItem tempItem = mTempItem;
        if (tempItem == null) {
            ViewHisItem currentItem = getCurrentItem();
            if (currentItem.getErrorSunView() != null) {
                if (currentItem.mShowError) {
                    if (progress > 0 && progress < 80) {
                        currentItem.mShowError = false;
                    }
                }

                if (progress > 70) {
                    removeItemErrorView(currentItem);
                }
            }
        }

        if (progress >= CHANGEPROGESS) {
            switchToTempItem(sunView);
        }
    }

    public void onPageFinished(ISunView sunView, String url) {
        removeItemErrorView(getCurrentItem());
    }

    /**
     * An error in the temp item gives it an error view and switches to it at once, putting the
     * error into the history. An error in the current view adds an error view only once and
     * notifies with MSG_RECEIVE_ERROR. Loading is stopped in both branches.
     */
    public void onReceiveError(ISunView sunView, String desc) {
        if (mTempItem != null) {
            mTempItem.setError(sunViewFactory.createSunView(4), desc);
            mTempItem.mShowError = true;
            switchToTempItem(sunView);
        } else {
            ViewHisItem currentItem = getCurrentItem();
            if (currentItem.getSunView() == sunView) {
                if (currentItem.getErrorSunView() == null) {
                    currentItem.setError(sunViewFactory.createSunView(4), desc);
                    onModelChange(MSG_RECEIVE_ERROR);
                }
                currentItem.mShowError = true;
            }
        }

        stopLoading();
    }

    /**
     * Writes currentIdx, the current view's URL and title when present, the item count and one
     * bundle per item under historyitem0, historyitem1 and so on. It then marshals the Bundle
     * through a Parcel into the bytes that restoreState reads.
     */
    public byte[] saveState() {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_CURRENT_IDX, currentIdx);

        ISunView currentSunView = getCurrentItem().getSunView();
        if (currentSunView != null) {
            String url = currentSunView.getUrl();
            if (url != null) {
                bundle.putString(EXT_CURRENT_URL, url);
            }
            String title = currentSunView.getTitle();
            if (title != null) {
                bundle.putString(EXT_CURRENT_TITLE, title);
            }
        }

        int items = mItems.size();
        bundle.putInt(EXT_ITEMS_SIZE, items);
        if (items > 0) {
            for (int i = 0; i < items; i++) {
                Bundle itemBundle = mItems.get(i).saveState(false);
                bundle.putBundle(EXT_HISTORYITEM + i, itemBundle);
            }
        }

        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        byte[] result = parcel.marshall();
        parcel.recycle();

        return result;
    }

    /**
     * Reads bytes produced by saveState; a null or empty bundle changes nothing. Items are
     * appended to mItems and the pager in stored order, so the list is expected to be empty
     * beforehand. Exceptions while reading are printed and swallowed, keeping whatever was
     * restored so far.
     */
    public void restoreState(byte[] data) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        parcel.setDataPosition(0);
        Bundle bundle = parcel.readBundle();
        if (bundle == null || bundle.isEmpty()) {
            parcel.recycle();
            return;
        }

        try {
            currentIdx = bundle.getInt(EXT_CURRENT_IDX);
            String curUrl = bundle.getString(EXT_CURRENT_URL);
            String curTitle = bundle.getString(EXT_CURRENT_TITLE);

            int items = bundle.getInt(EXT_ITEMS_SIZE);
            if (items > 0) {
                for (int i = 0; i < items; i++) {
                    ViewHisItem item = ViewHisItem.fromBundle(bundle.getBundle(EXT_HISTORYITEM + i), this);
                    mItems.add(item);
                    sunViewPager.addSunView(item.getContainer(), i);
                }
            }

            if (items > 0 && currentIdx >= 0) {

                onModelChange(MSG_RESTORE);
                doCache(false);
                sunViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sunViewPager.adjustCurSunView(currentIdx, false);
                    }
                }, 20);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        parcel.recycle();
    }

    /**
     * Destroys the temp item and every item and resets currentIdx to -1; with leaveMemory false it
     * also drops mContext and unregisters from EventBus. MSG_DESTROY is sent last, the one message
     * onModelChange accepts with no current item.
     */
    public void destroy(boolean leaveMemory) {
        resetTempItem();
        for (int i = mItems.size() - 1; i >= 0; i--) {
            mItems.remove(i).destroyItem();
        }
        currentIdx = -1;

        if (!leaveMemory) {
            mContext = null;
            EventBus.getDefault().unregister(this);
        }

        onModelChange(MSG_DESTROY);
    }

    /**
     * Detaches the temp view from its parent before destroying the item, then clears the field.
     */
    public void resetTempItem() {
        if (mTempItem == null) {
            return;
        }

        ISunView visView = mTempItem.getSunView();
        if (visView != null && visView.toView().getParent() != null) {
            ((ViewGroup) (visView.toView().getParent())).removeView(visView.toView());
        }
        mTempItem.destroyItem();
        setTempItem(null);
    }

    public void reload() {
        getCurrentItem().reload();
    }

    /**
     * While a URL is loading outside the history, the temp item's progress is reported instead of
     * the current item's.
     */
    public int getProgress() {
        if (mTempItem != null) {
            return mTempItem.getProgress();
        }
        return getCurrentItem().getProgress();
    }

    public int historySize() {
        if (mItems == null) {
            return 0;
        }
        return mItems.size();
    }

    public ISunView getSunViewByIndex(int index) {
        if (mItems == null) {
            return null;
        }
        if (index < 0 || index >= mItems.size()) {
            return null;
        }
        ViewHisItem historyItem = mItems.get(index);
        if (historyItem != null) {
            return historyItem.getSunView();
        }
        return null;
    }

    public int getCurrentIdx() {
        return currentIdx;
    }

    /**
     * An inactive list keeps only the smaller MAXSTACKSIZE_BG window restored.
     */
    public void setActive(boolean active) {
        doCache(!active);
    }

    /**
     * Matches each item's getVisSunView by identity; addViewForPreload uses this to skip views
     * that are already listed.
     */
    public boolean existSunView(ISunView sunView) {
        for (ViewHisItem item : mItems) {
            if (item.getVisSunView() == sunView) {
                return true;
            }
        }
        return false;
    }

}
