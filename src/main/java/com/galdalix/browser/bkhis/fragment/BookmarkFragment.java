/*
 * Shows the saved bookmarks in a BHListAdapter. It loads them from BookmarkAccess and leaves out
 * entries flagged mIsDeleted. Deleting goes through the adapter's delete button, which is visible
 * only in manage mode. After each deletion the list is reloaded and an EvtBookMark
 * BOOKMARK_CHANGED event is posted with the bookmark id. processBack turns off manage mode before
 * letting Back leave the screen.
 */
package com.galdalix.browser.bkhis.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.shijihaiwai.browser.R;

import com.galdalix.browser.bkhis.BaseFragment;
import com.galdalix.browser.db.access.BookmarkAccess;
import com.galdalix.browser.db.entity.BookmarkEntity;
import com.galdalix.browser.evt.EvtBookMark;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The saved bookmarks: a tap opens one; "manage" shows a delete button on each row.
 */
public class BookmarkFragment extends BaseFragment {
    private BHListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter's delete callback is this fragment's delete method.
        mAdapter = new BHListAdapter(this::delete);
        View view = mAdapter.inflateList(this, inflater, container, R.string.bh_bookmark_empty);
        load();
        return view;
    }

    private void load() {
        List<BookmarkEntity> items = new ArrayList<>();
        for (BookmarkEntity entity : BookmarkAccess.getInstance().getAllBookmarks(getContext(), 0)) {
            // Rows flagged as deleted are skipped rather than shown.
            if (!entity.mIsDeleted) items.add(entity);
        }
        mAdapter.setItems(items);
    }

    private void delete(BookmarkEntity entity) {
        // The row is deleted first and then the list is reloaded, so the page shows what is
        // stored.
        BookmarkAccess.getInstance().deleteBookmark(getContext(), entity.mId, true);
        load();
        EventBus.getDefault().post(new EvtBookMark().setState(EvtBookMark.BOOKMARK_CHANGED).setId(entity.mId));
    }

    public void manangeButtonClick() {
        // The manage button toggles between showing and hiding the delete buttons.
        mAdapter.setManaging(!mAdapter.isManaging());
    }

    @Override
    public boolean processBack() {
        // mAdapter is null until onCreateView has run. Returning true means this call used up the
        // Back press by leaving manage mode.
        if (mAdapter != null && mAdapter.isManaging()) {
            mAdapter.setManaging(false);
            return true;
        }
        return false;
    }
}
