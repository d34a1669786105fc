package com.vallelix.controller.adapter.delegates;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows one kind of item in a {@link com.vallelix.controller.adapter.DelegatableAdapter}: the
 * adapter asks each delegate in turn whether an item is its kind, then lets it make and bind the
 * row. Java, so that delegates may declare the parent nullable or not.
 */
public interface AdapterDelegate<T, VH extends RecyclerView.ViewHolder> {

    /** A view type unique to this delegate, e.g. the hash of its item class. */
    int getViewType();

    /**
     * Return true only for items this delegate can bind. The adapter stops at the first delegate
     * that returns true.
     */
    boolean isForViewType(Object item, int adapterPosition);

    VH onCreateViewHolder(ViewGroup parent);

    /**
     * The item is one that this delegate accepted in isForViewType.
     */
    void onBindViewHolder(T item, VH holder);
}
