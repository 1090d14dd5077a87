/*
 * Lists browser history from the BrowserContract.History provider, newest first, in a
 * BHListAdapter. Each clear action deletes rows through the ContentResolver, reloads the list and
 * posts an EvtBookMark HISTORY_CLEARED event. "Today" means any row whose date is at or after
 * local midnight.
 */
package com.galdalix.browser.bkhis.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.shijihaiwai.browser.R;

import com.galdalix.browser.bkhis.BaseFragment;
import com.galdalix.browser.db.access.BrowserContract;
import com.galdalix.browser.db.entity.BookmarkEntity;
import com.galdalix.browser.evt.EvtBookMark;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The visited pages, newest first: a tap opens one; today's or all of them can be cleared.
 */
public class HistoryFragment extends BaseFragment {
    private BHListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No delete callback is given, and this page never turns on managing, so the per-row
        // delete button stays hidden.
        mAdapter = new BHListAdapter(null);
        View view = mAdapter.inflateList(this, inflater, container, R.string.bh_history_empty);
        load();
        return view;
    }

    private void load() {
        List<BookmarkEntity> items = new ArrayList<>();
        Cursor cursor = getContext().getContentResolver().query(BrowserContract.History.CONTENT_URI,
                new String[]{"_id", "title", "url"}, null, null, "date DESC");
        // query() may return null, in which case the list is simply shown empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BookmarkEntity entity = new BookmarkEntity();
                // Column indexes follow the projection order: 0 is _id, 1 is title, 2 is url.
                entity.mId = cursor.getLong(0);
                entity.mTitle = cursor.getString(1);
                entity.mUrl = cursor.getString(2);
                items.add(entity);
            }
            cursor.close();
        }
        mAdapter.setItems(items);
    }

    private void clear(String selection, String[] args) {
        // A null selection deletes every history row. Otherwise only rows that match the selection
        // are deleted.
        getContext().getContentResolver().delete(BrowserContract.History.CONTENT_URI, selection, args);
        load();
        EventBus.getDefault().post(new EvtBookMark().setState(EvtBookMark.HISTORY_CLEARED));
    }

    public void clearTodayButtonClick() {
        // Sets the calendar back to 00:00:00.000 today in the device's time zone. For example, at
        // 15:20 this gives the start of the day, and visits since then are removed.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // The cutoff is sent as a bound argument in epoch milliseconds, the same unit the
        // comparison expects for date.
        clear("date >= ?", new String[]{String.valueOf(today.getTimeInMillis())});
    }

    public void clearButtonClick() {
        clear(null, null);
    }
}
