/*
 * A cursor adapter whose rows swipe open to show their options. Each bind hands the row view and
 * its position to mItemManger before the row content is bound, and the open and close calls pass
 * straight to that same manager, so the record of open rows lives there.
 */
package com.drarezo.widget.adapter;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.List;

/**
 * A cursor adapter whose rows swipe open to show their options; mItemManger keeps track of the
 * open rows, and each row is tied to it as it is bound.
 */
public abstract class RecyclerViewCursorSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerViewCursorAdapter<VH>
        implements SwipeItemMangerInterface, SwipeAdapterInterface {

    /**
     * Field initializers run only after the superclass constructor returns, so this is still null
     * while RecyclerViewCursorAdapter's constructor calls swapCursor; nothing reached from that
     * constructor may use it.
     */
    public SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    public RecyclerViewCursorSwipeAdapter(@Nullable Cursor cursor) {
        super(cursor);
    }

    /** Items per row, for grids of swipe rows; 1 in a list. */
    public int getNumColumns() {
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The manager gets the row before the cursor content is bound, so the swipe layout is tied
        // to its new position even when the row is a recycled one.
        mItemManger.bindView(holder.itemView, position);
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        // Partial rebinds with payloads tie the row to the manager too, so the row's swipe state
        // stays with the right position.
        mItemManger.bindView(holder.itemView, position);
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Every interface method from here on, except closeItem(SwipeLayout), only forwards to
     * mItemManger.
     */
    @Override
    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    /** Closes the row that this swipe layout shows. */
    public void closeItem(SwipeLayout layout) {
        // This works on the layout directly and needs no position, so it skips the manager's
        // lookup by position.
        layout.close();
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    @Override
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mItemManger.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }
}
