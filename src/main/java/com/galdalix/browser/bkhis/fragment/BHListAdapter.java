/*
 * A list adapter shared by the bookmark and history pages, holding a list of BookmarkEntity rows.
 * A fragment builds it with a delete callback, then calls inflateList to get a ListView bound to
 * it with an empty-text view. It supplies rows through setItems. setManaging shows or hides a
 * delete button on every row. Each row's favicon is loaded asynchronously by UrlImageLoader, keyed
 * on the row's url.
 */
package com.galdalix.browser.bkhis.fragment;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.shijihaiwai.browser.R;

import com.galdalix.browser.db.entity.BookmarkEntity;
import com.galdalix.browser.utils.UrlImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the bookmark and history pages: favicon, title, url and, while managing, a delete button.
 */
class BHListAdapter extends BaseAdapter {
    interface OnDeleteListener {
        void onDelete(BookmarkEntity entity);
    }

    /**
     * Starts empty so getCount works before the first setItems.
     */
    private List<BookmarkEntity> mItems = new ArrayList<>();
    private boolean mManaging;
    private final OnDeleteListener mDeleteListener;

    BHListAdapter(OnDeleteListener deleteListener) {
        mDeleteListener = deleteListener;
    }

    void setItems(List<BookmarkEntity> items) {
        // The caller's list is kept as given, not copied, so the caller should not change it
        // afterwards.
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Re-renders every visible row so the delete buttons appear or disappear together.
     */
    void setManaging(boolean managing) {
        mManaging = managing;
        notifyDataSetChanged();
    }

    boolean isManaging() {
        return mManaging;
    }

    /**
     * The page both tabs share: this adapter's list with the given empty text; a tap opens the row's page.
     */
    View inflateList(Fragment owner, LayoutInflater inflater, ViewGroup container, int emptyText) {
        View view = inflater.inflate(R.layout.bh_list_fragment, container, false);
        ListView list = view.findViewById(R.id.bh_list);
        TextView empty = view.findViewById(R.id.bh_empty);
        empty.setText(emptyText);
        // The ListView swaps in the empty text whenever getCount is 0.
        list.setEmptyView(empty);
        list.setAdapter(this);
        list.setOnItemClickListener((parent, v, position, id) ->
                FragmentsUtils.openUrl(owner.getActivity(), getItem(position).mUrl));
        return view;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public BookmarkEntity getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The entity's own id is used, which for history rows is the _id column read by
        // HistoryFragment.
        return mItems.get(position).mId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so each field below is reset from the item at this position.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bh_list_item, parent, false);
        }
        final BookmarkEntity item = mItems.get(position);
        ((TextView) convertView.findViewById(R.id.bh_item_title)).setText(item.mTitle);
        ((TextView) convertView.findViewById(R.id.bh_item_url)).setText(item.mUrl);
        ImageView icon = convertView.findViewById(R.id.bh_item_icon);
        // The default icon goes in first so a recycled row doesn't keep the previous url's favicon
        // while the new one loads.
        icon.setImageResource(R.drawable.default_web_icon);
        // The tag marks which url this ImageView currently belongs to.
        icon.setTag(item.mUrl);
        UrlImageLoader.getInstance().loadImage(item.mUrl, icon, new UrlImageLoader.OnImageLoadListener() {
            @Override
            public void onImageLoad(ImageView t, Drawable drawable) {
                // The load finishes later, and by then the row may be showing another url. The
                // image is applied only while the tag still equals this item's url. A null url
                // never gets an icon.
                if (item.mUrl != null && item.mUrl.equals(t.getTag())) t.setImageDrawable(drawable);
            }

            @Override
            public void onError(ImageView t) {
            }
        });
        View delete = convertView.findViewById(R.id.bh_item_delete);
        delete.setVisibility(mManaging ? View.VISIBLE : View.GONE);
        // The callback captures this position's item, so the button deletes the row it sits on.
        delete.setOnClickListener(v -> mDeleteListener.onDelete(item));
        return convertView;
    }
}
