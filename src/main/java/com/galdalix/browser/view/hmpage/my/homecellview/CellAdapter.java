/*
 * Adapts a copied list of site cells for CellLayer, adding one trailing position for the "add"
 * entry. CellLayer calls getView for every position when it rebuilds. It reads getCellCount to
 * tell real cells from the add entry, and it calls moveCell while a drag runs. Changes made
 * through addCell and deleteCell notify observers, which makes CellLayer rebuild. The delete badge
 * on each cell follows CellLayer's editing flag at the moment a view is built.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.shijihaiwai.browser.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the grid followed by one "add" entry (the last position).
 */
public class CellAdapter extends BaseAdapter {
    /**
     * Icons are cached in memory and on disk, and a failed load falls back to the default web
     * icon.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.default_web_icon)
            .build();

    private final Context mContext;
    private final List<CellItemInfo> mCells;
    private final CellLayer mCellLayer;

    public CellAdapter(Context context, List<CellItemInfo> cells, CellLayer cellLayer) {
        mContext = context;
        // A copy is kept, so adding, deleting or moving cells never changes the caller's list.
        mCells = new ArrayList<>(cells);
        mCellLayer = cellLayer;
    }

    @Override
    public int getCount() {
        // The extra position is the add entry, so an empty list still gives a count of 1.
        return mCells.size() + 1;
    }

    int getCellCount() {
        return mCells.size();
    }

    @Override
    public Object getItem(int position) {
        return getCellItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This returns null for the add entry (position == size) and for any out-of-range position;
     * getView relies on that null to draw the add entry.
     */
    public CellItemInfo getCellItem(int position) {
        return position >= 0 && position < mCells.size() ? mCells.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new view; CellLayer passes null anyway.
        CellItemView view = (CellItemView) LayoutInflater.from(mContext).inflate(R.layout.home_cell_item, parent, false);
        CellItemInfo info = getCellItem(position);
        if (info == null) {
            view.setTitle(mContext.getString(R.string.hp_cell_add));
            view.mImageView.setImageResource(R.drawable.hp_cell_add);
            view.mDeleteView.setVisibility(View.GONE);
        } else {
            view.setTitle(info.title);
            // The default icon shows first and stays if iconPath is empty; otherwise the loader
            // replaces it once the image arrives.
            view.mImageView.setImageResource(R.drawable.default_web_icon);
            if (!TextUtils.isEmpty(info.iconPath)) {
                ImageLoader.getInstance().displayImage(info.iconPath, view.mImageView, OPTIONS);
            }
            view.mDeleteView.setVisibility(mCellLayer.isEditing() ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    public void addCell(CellItemInfo cell) {
        mCells.add(cell);
        notifyDataSetChanged();
    }

    /**
     * Removes the cells with the same url.
     */
    public void deleteCell(CellItemInfo cell) {
        // The loop walks backwards so that removing an element does not shift the indices still to
        // be checked. Every cell whose url matches is removed, and two null urls count as equal.
        for (int i = mCells.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mCells.get(i).url, cell.url)) {
                mCells.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Observers are not notified here, because CellLayer moves the matching child view itself; a
     * rebuild would detach the view being dragged.
     */
    void moveCell(int from, int to) {
        mCells.add(to, mCells.remove(from));
    }

    /**
     * Comma-separated idStr of the cells, in grid order.
     */
    public String getCellIdsList() {
        // For example, cells with idStr "a", "b" and "c" give "a,b,c"; an empty list gives "".
        StringBuilder ids = new StringBuilder();
        for (CellItemInfo cell : mCells) {
            if (ids.length() > 0) ids.append(',');
            ids.append(cell.idStr);
        }
        return ids.toString();
    }

    /**
     * The cells in their current grid order.
     */
    public List<CellItemInfo> saveCellListOrder() {
        // The result is a new list, so callers may keep or change it without affecting the
        // adapter.
        return new ArrayList<>(mCells);
    }
}
