/*
 * Generic RecyclerView adapter. Subclasses supply a layout per view type and fill each row in
 * convert through VH, which caches child views by id. Checked state is stored on the items
 * themselves, so setItemChecked and a subclass's convert read and write the same objects. Clicks
 * resolve to the holder's position at click time, check the item first in single mode, and then
 * notify the listener.
 */
package com.ralvania.picmanager.widget.recyclerview.adpter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of checkable items. In single-choice mode a click checks the clicked item
 * and unchecks all others before the listener is told.
 */
public abstract class AbsRecycleAdapter<T extends Checkable> extends RecyclerView.Adapter<AbsRecycleAdapter.VH> {
    /**
     * In NONE mode clicks only reach the listener and nothing is checked.
     */
    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;

    /**
     * setData keeps the caller's list itself, so later outside changes appear after the next
     * notify.
     */
    private List<T> mData = new ArrayList<>();
    private int mChoiceMode = CHOICE_MODE_NONE;
    private OnItemClickListener mListener;

    public abstract int getLayoutId(int viewType);

    public abstract void convert(VH holder, T item, int position);

    public void setChoiceMode(int choiceMode) {
        mChoiceMode = choiceMode;
    }

    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored. Checking in single mode first clears every item:
     * checking 2 while 0 is checked leaves only 2. Unchecking never touches the other items.
     */
    public void setItemChecked(int position, boolean checked) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        if (checked && mChoiceMode == CHOICE_MODE_SINGLE) {
            for (T item : mData) {
                item.setChecked(false);
            }
        }
        mData.get(position).setChecked(checked);
        // Refreshes the whole list, since in single mode any row may have changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        convert(holder, mData.get(position), position);
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at click time, so rows that moved since binding still report the
            // right item; NO_POSITION means the row is being removed.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (mChoiceMode == CHOICE_MODE_SINGLE) {
                // Runs before the listener, so the listener already sees the new checked state.
                setItemChecked(pos, true);
            }
            if (mListener != null) {
                mListener.onItemClick(pos, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return mData == null ? 0 : mData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public static class VH extends RecyclerView.ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();

        public VH(View itemView) {
            super(itemView);
        }

        /**
         * The first lookup for an id uses findViewById and later ones come from the cache. A
         * missing id is stored as null and looked up again on the next call.
         */
        public View getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }

        /**
         * Casts, so the id must name a TextView.
         */
        public void setText(int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
        }

        public void setTextColor(int id, int color) {
            ((TextView) getView(id)).setTextColor(color);
        }

        public void setBackgroundResource(int id, int res) {
            getView(id).setBackgroundResource(res);
        }

        public void setViewShow(int id, boolean show) {
            getView(id).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
