/*
 * Manages the main screen's tabs as a list of Tab objects plus the index of the current one. It
 * creates, selects, moves and closes tabs, and posts EvtDesk events on EventBus around each
 * change. As a BaseAdapter it gives the tab switcher one row per tab. saveState has each tab write
 * its own file through DeskStateSaver and records the comma-separated ids and the current tab in
 * the desk_state preferences. loadState rebuilds tabs from those files. onBootReady sets up the
 * MemoryMonitor, and destroy frees every tab without deleting its file.
 */
package com.galdalix.browser.core;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.evt.EvtDesk;
import com.galdalix.browser.utils.PageTool;
import com.galdalix.eg.interfc.ISunView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The tabs of the main screen. As an adapter it gives the rows of the tab switcher; the list of
 * open tabs is kept between runs (each tab in its own DeskStateSaver file).
 */
public class SunViewAdapter extends BaseAdapter implements IDeskModel, IDeskModelSelector {
    /**
     * A separate preferences file, so clearing it in forceLoadState leaves the browser settings
     * alone.
     */
    private static final String PREFS_NAME = "desk_state";
    private static final String KEY_IDS = "ids";
    private static final String KEY_CURRENT = "current";
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";

    private final MainActivity mActivity;
    private final SharedPreferences mPrefs;
    private final List<Tab> mTabs = new ArrayList<>();
    /**
     * The position of the current tab in mTabs. It stays INVALID_DESK_INDEX until setIndex picks a
     * tab.
     */
    private int mIndex = INVALID_DESK_INDEX;
    /**
     * The id for the next tab. loadState raises it past every restored id, so new tabs never reuse
     * a saved one.
     */
    private int mNextId = 1;
    private MemoryMonitor mMemoryMonitor;

    public SunViewAdapter(MainActivity activity) {
        mActivity = activity;
        mPrefs = activity.getSharedPreferences(PREFS_NAME, MainActivity.MODE_PRIVATE);
    }

    public void onBootReady() {
        // destroy checks mMemoryMonitor for null because this method may not have run.
        mMemoryMonitor = new MemoryMonitor(MemoryMonitor.getDefaultMaxActiveDesks(mActivity),
                MemoryMonitor.getDefaultDelegate(this));
        DeskStateSaver.triggerIncognitoKeyGeneration();
    }

    // ---- state kept between runs

    private List<Integer> savedIds() {
        List<Integer> ids = new ArrayList<>();
        // TextUtils.split returns an empty array for an empty string, so no saved list gives no
        // ids. For example, "3,7" gives [3, 7].
        for (String id : TextUtils.split(mPrefs.getString(KEY_IDS, ""), ",")) {
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    public boolean canLoadState() {
        return !savedIds().isEmpty();
    }

    /**
     * The saved current tab's address and title, as offered by the restore prompt.
     */
    public String getCurrentUrl() {
        return mPrefs.getString(KEY_URL, null);
    }

    public String getCurrentTitle() {
        return mPrefs.getString(KEY_TITLE, null);
    }

    /**
     * Reads back the saved tabs; a tab whose file is gone or can't be read is skipped.
     */
    public void loadState() {
        // The id saved as current may not have a file, because saveState records it even for a
        // skipped tab. In that case the last restored tab becomes current.
        int currentId = mPrefs.getInt(KEY_CURRENT, INVALID_DESK_ID);
        Tab current = null;
        for (int id : savedIds()) {
            DeskStateSaver.DeskState state = null;
            try {
                state = DeskStateSaver.readState(id, mActivity);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            if (state == null) {
                continue;
            }
            Tab tab = new Tab(this, mActivity, id, state);
            mTabs.add(tab);
            // Restored tabs are announced as not selected; setIndex below selects just one of
            // them.
            EventBus.getDefault().post(new EvtDesk(EvtDesk.DESK_CREATING).setDeskId(id).setWillBeSelected(false));
            mNextId = Math.max(mNextId, id + 1);
            if (id == currentId) {
                current = tab;
            }
        }
        if (!mTabs.isEmpty()) {
            setIndex(current != null ? mTabs.indexOf(current) : mTabs.size() - 1);
        }
    }

    /**
     * Starts without the saved tabs, dropping them.
     */
    public void forceLoadState() {
        for (int id : savedIds()) {
            // Both variants of each tab's file are removed: the false and the true forms.
            DeskStateSaver.deleteStateFile(id, mActivity, false);
            DeskStateSaver.deleteStateFile(id, mActivity, true);
        }
        // Clears everything in desk_state, including the current id, url and title, so
        // canLoadState then returns false.
        mPrefs.edit().clear().apply();
    }

    /**
     * Drops the incognito tabs' files, whose key is gone, and the ids left without a file.
     */
    public void clearEncryptedState() {
        StringBuilder kept = new StringBuilder();
        for (int id : savedIds()) {
            DeskStateSaver.deleteStateFile(id, mActivity, true);
            // An id is kept only if its non-incognito file still exists in the files directory.
            // Otherwise loadState would find nothing for it.
            if (new File(mActivity.getFilesDir(), DeskStateSaver.getFilename(false, id)).exists()) {
                kept.append(kept.length() > 0 ? "," : "").append(id);
            }
        }
        mPrefs.edit().putString(KEY_IDS, kept.toString()).apply();
    }

    /**
     * A tab that only shows the home page, with no pages behind or ahead of it, has nothing to restore.
     */
    public void saveState() {
        StringBuilder ids = new StringBuilder();
        for (Tab tab : mTabs) {
            // A bare home tab's id is left out of the list. So is a tab whose saveStateToFile
            // returned null. For example, tabs 3 (bare home) and 5 (a page) save ids "5".
            boolean bareHome = tab.isHomePage() && !tab.canGoBack() && !tab.canGoForward();
            if (!bareHome && tab.saveStateToFile() != null) {
                ids.append(ids.length() > 0 ? "," : "").append(tab.getId());
            }
        }
        Tab current = getCurrentDesk();
        // An incognito tab's address stays only in its encrypted file.
        boolean shown = current != null && !BrowserSettings.getInstance().getIncognitoMode();
        // The whole id list is written again each time, so tabs closed since the last save drop
        // out.
        mPrefs.edit().putString(KEY_IDS, ids.toString())
                .putInt(KEY_CURRENT, current != null ? current.getId() : INVALID_DESK_ID)
                .putString(KEY_URL, shown ? current.getUrl() : null)
                .putString(KEY_TITLE, shown ? current.getTitle() : null)
                .apply();
    }

    // ---- adapter: rows of the tab switcher

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Object getItem(int position) {
        return mTabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mTabs.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.desk_switcher_item, parent, false);
        final Tab tab = mTabs.get(position);
        TextView title = row.findViewById(R.id.desk_item_title);
        // The home page shows a fixed title. Any other tab with an empty title shows its url
        // instead.
        String text = tab.isHomePage() ? mActivity.getString(R.string.desk_home_title) : tab.getTitle();
        title.setText(TextUtils.isEmpty(text) ? tab.getUrl() : text);
        // setSelected marks the current tab's row.
        title.setSelected(position == mIndex);
        row.findViewById(R.id.desk_item_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses closeDesk's default, so closing the current tab from the switcher
                // moves to its parent or neighbour.
                closeDesk(tab);
            }
        });
        return row;
    }

    // ---- IDeskModel

    @Override
    public int indexOf(Tab tab) {
        return mTabs.indexOf(tab);
    }

    @Override
    public Tab getDesk(int i) {
        // An out-of-range index gives null instead of throwing. Callers such as getCurrentDesk and
        // getDeskById depend on this.
        return i >= 0 && i < mTabs.size() ? mTabs.get(i) : null;
    }

    @Override
    public int getDeskIndexById(int id) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (mTabs.get(i).getId() == id) {
                return i;
            }
        }
        return INVALID_DESK_INDEX;
    }

    @Override
    public int getDeskIndexByUrl(String url) {
        for (int i = 0; i < mTabs.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null url matches the first tab with
            // no url.
            if (TextUtils.equals(mTabs.get(i).getUrl(), url)) {
                return i;
            }
        }
        return INVALID_DESK_INDEX;
    }

    @Override
    public Tab getDeskById(int id) {
        return getDesk(getDeskIndexById(id));
    }

    @Override
    public Tab getDeskFromWebView(ISunView view) {
        for (Tab tab : mTabs) {
            // A tab matches if it holds the view or the view is its temporary view.
            if (tab.existWebView(view) || tab.getTempView() == view) {
                return tab;
            }
        }
        return null;
    }

    @Override
    public Tab getDeskFromView(ISunView view) {
        return getDeskFromWebView(view);
    }

    @Override
    public int index() {
        return mIndex;
    }

    @Override
    public void setIndex(int i) {
        Tab tab = getDesk(i);
        if (tab == null) {
            return;
        }
        Tab old = getCurrentDesk();
        // Re-selecting the current tab skips onDeselected but still calls onSelected and posts
        // DESK_SELECTED.
        if (old != null && old != tab) {
            old.onDeselected();
        }
        mIndex = i;
        tab.onSelected();
        EventBus.getDefault().post(new EvtDesk(EvtDesk.DESK_SELECTED).setDeskId(tab.getId()));
        notifyDataSetChanged();
    }

    @Override
    public Tab getCurrentDesk() {
        return getDesk(mIndex);
    }

    @Override
    public Tab launchHome() {
        Tab tab = getCurrentDesk();
        // With no current tab, a new one is made on the home page. Otherwise the current tab is
        // sent home.
        if (tab == null) {
            return createNewDesk(PageTool.HOME_URL, RunType.FROM_MENU);
        }
        tab.goHome();
        return tab;
    }

    /**
     * Reuses the tab the same app opened before, unless a new one is asked for.
     */
    @Override
    public Tab launchUrlFromExternalApp(String url, String appId, boolean forceNewDesk) {
        // The first tab opened by the same appId is selected and given the new url. A null appId,
        // or forceNewDesk, always makes a new tab tagged with the opener.
        if (!forceNewDesk && appId != null) {
            for (int i = 0; i < mTabs.size(); i++) {
                if (appId.equals(mTabs.get(i).getOpenerAppId())) {
                    setIndex(i);
                    mTabs.get(i).loadUrl(url);
                    return mTabs.get(i);
                }
            }
        }
        Tab tab = createNewDesk(url, RunType.FROM_EXTERNAL_APP);
        tab.setOpenerAppId(appId);
        return tab;
    }

    @Override
    public Tab launchUrlInNewDesk(String url, RunType type) {
        return createNewDesk(url, type);
    }

    @Override
    public void closeDeskByIndex(int index) {
        closeDesk(getDesk(index), true);
    }

    /**
     * The last tab closed leaves a fresh home tab.
     */
    @Override
    public void closeDesk(Tab tab, boolean goToOnClose) {
        int idx = mTabs.indexOf(tab);
        if (idx < 0) {
            return;
        }
        EventBus.getDefault().post(new EvtDesk(EvtDesk.DESK_CLOSING).setDeskId(tab.getId()));
        boolean wasCurrent = idx == mIndex;
        // The next tab is chosen before the removal, while the closing tab can still be found by
        // id.
        Tab next = wasCurrent && goToOnClose ? getNextDeskIfClosed(tab.getId()) : null;
        mTabs.remove(idx);
        tab.destroy(true);
        if (wasCurrent) {
            // The index is cleared first so setIndex doesn't treat the removed tab as the old
            // current tab. If there is no parent or neighbour, the tab now at the same position is
            // chosen.
            mIndex = INVALID_DESK_INDEX;
            if (next != null) {
                setIndex(mTabs.indexOf(next));
            } else if (!mTabs.isEmpty()) {
                setIndex(Math.min(idx, mTabs.size() - 1));
            }
        } else if (idx < mIndex) {
            // Removing a tab before the current one shifts it down by one. For example, in [A,B,C]
            // with C current, closing A leaves [B,C] and index 1.
            mIndex--;
        }
        EventBus.getDefault().post(new EvtDesk(EvtDesk.DESK_CLOSED).setDeskId(tab.getId()));
        // The last tab closed leaves a fresh home tab through launchHome.
        if (mTabs.isEmpty()) {
            launchHome();
        }
        notifyDataSetChanged();
    }

    @Override
    public void closeDesk(Tab tab) {
        closeDesk(tab, true);
    }

    @Override
    public void closeAllDesks() {
        while (!mTabs.isEmpty()) {
            // Tabs are removed from the end, so the indexes of those left don't shift. Each one
            // gets DESK_CLOSING before it is destroyed.
            Tab tab = mTabs.remove(mTabs.size() - 1);
            EventBus.getDefault().post(new EvtDesk(EvtDesk.DESK_CLOSING).setDeskId(tab.getId()));
            tab.destroy(true);
        }
        mIndex = INVALID_DESK_INDEX;
        launchHome();
    }

    /**
     * Frees every tab when the screen goes; their files stay for the next start.
     */
    @Override
    public void destroy() {
        for (Tab tab : mTabs) {
            // false keeps each tab's saved state, unlike closing, which passes true.
            tab.destroy(false);
        }
        mTabs.clear();
        mIndex = INVALID_DESK_INDEX;
        if (mMemoryMonitor != null) {
            mMemoryMonitor.destroy();
        }
    }

    @Override
    public void moveDesk(int fromIndex, int toIndex) {
        Tab current = getCurrentDesk();
        mTabs.add(toIndex, mTabs.remove(fromIndex));
        // The index is recomputed from the remembered tab, so the same tab stays current wherever
        // the move puts it.
        mIndex = mTabs.indexOf(current);
        EventBus.getDefault().post(new EvtDesk(EvtDesk.DESK_MOVED));
        notifyDataSetChanged();
    }

    @Override
    public Tab createDeskWithNativeContents(int whereToOpen, RunType transition, int parentId,
                                             int appId, String initialUrl) {
        return createNewDesk(initialUrl, transition, parentId, whereToOpen);
    }

    @Override
    public Tab createNewDesk(String url, RunType transition) {
        return createNewDesk(url, transition, INVALID_DESK_ID, INVALID_DESK_INDEX);
    }

    /**
     * A tab closed goes back to its parent, else to its neighbour.
     */
    @Override
    public Tab getNextDeskIfClosed(int currentId) {
        Tab tab = getDeskById(currentId);
        if (tab == null) {
            return null;
        }
        // The parent is preferred. Otherwise the next tab is used, or the previous one for the
        // last tab. For a lone tab, idx-1 is -1 and getDesk returns null.
        Tab parent = getDeskById(tab.getParentId());
        if (parent != null) {
            return parent;
        }
        int idx = mTabs.indexOf(tab);
        return getDesk(idx + 1 < mTabs.size() ? idx + 1 : idx - 1);
    }

    /**
     * A new selected tab at the position (-1: at the end), showing the url or the home page.
     */
    @Override
    public Tab createNewDesk(String url, RunType runType, int parentId, int position) {
        Tab tab = addDesk(parentId, position);
        // A null url or a home page url shows the home page instead of loading.
        if (url == null || PageTool.isHomePage(url)) {
            tab.goHome();
        } else {
            tab.loadUrl(url);
        }
        return tab;
    }

    /**
     * The tab a page's window.open goes to, with a blank page the opener loads into.
     */
    Tab createWindowDesk(Tab opener) {
        // The opener is the parent, and the new tab goes right after it, so closing the new tab
        // returns to the opener.
        Tab tab = addDesk(opener.getId(), mTabs.indexOf(opener) + 1);
        tab.openBlankPage();
        return tab;
    }

    private Tab addDesk(int parentId, int position) {
        int id = mNextId++;
        EventBus.getDefault().post(new EvtDesk(EvtDesk.DESK_CREATING).setDeskId(id).setWillBeSelected(true));
        Tab tab = new Tab(this, mActivity, id, parentId);
        // Any out-of-range position, including a negative one, appends at the end.
        if (position < 0 || position > mTabs.size()) {
            position = mTabs.size();
        }
        mTabs.add(position, tab);
        // Inserting at or before the current position shifts the current tab up one. For example,
        // in [A,B] with B current, inserting at 0 moves the index to 2. setIndex can then deselect
        // B, not the new tab.
        if (position <= mIndex) {
            mIndex++;
        }
        EventBus.getDefault().post(new EvtDesk(EvtDesk.DESK_CREATED).setDeskId(id));
        setIndex(position);
        return tab;
    }

    // ---- Tab.DeskHost

    @Override
    public void registerForContextMenu(View view) {
        mActivity.registerForContextMenu(view);
    }

    @Override
    public void unregisterForContextMenu(View view) {
        mActivity.unregisterForContextMenu(view);
    }

    @Override
    public Tab createDesk(int whereToOpen) {
        return createNewDesk(null, RunType.FROM_MENU, INVALID_DESK_ID, whereToOpen);
    }

    @Override
    public void openNewDesk(String url, int whereToOpen) {
        Tab current = getCurrentDesk();
        // The current tab becomes the parent, so closing the new one goes back to it.
        createNewDesk(url, RunType.FROM_LONGPRESS, current != null ? current.getId() : INVALID_DESK_ID, whereToOpen);
    }

    @Override
    public boolean supportIntentFilters() {
        return true;
    }

    // ---- IDeskModelSelector

    @Override
    public IDeskModel getModel() {
        return this;
    }

    @Override
    public void selectModel() {
        EventBus.getDefault().post(new EvtDesk(EvtDesk.DESK_MODEL_SELECTED));
    }
}
