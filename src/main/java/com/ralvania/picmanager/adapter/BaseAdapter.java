/*
 * Generic RecyclerView adapter base that holds a list of items and a Context for subclasses. Its
 * counting and clearing helpers tolerate a null list, and holder creation is routed to
 * createItemHolder. addAll creates the list on first use. Neither addAll nor clearAll notifies the
 * RecyclerView, so refreshing is left to the caller.
 */
package com.ralvania.picmanager.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T,VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> list;
    protected Context context;

    public BaseAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void addAll(List<T> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.addAll(list);
    }

    public void clearAll() {
        if (this.list != null)
            this.list.clear();
    }

    public boolean isEmpty() {
        return this.list == null || this.list.size() == 0;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not passed on, so each subclass builds a single kind of holder.
        return createItemHolder(parent);
    }

    public abstract VH createItemHolder(ViewGroup parent);


}
