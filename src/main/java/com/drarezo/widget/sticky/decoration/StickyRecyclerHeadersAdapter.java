package com.drarezo.widget.sticky.decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose items fall into sections with a header each, drawn by
 * StickyRecyclerHeadersDecoration. Items with the same header id share a section; a negative id
 * means no header.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();

    /** How many items stand side by side in a row under one header. */
    int getNumColumns();
}
