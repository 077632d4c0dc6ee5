/*
 * Wraps the grid layout with a StickyHeaderHandler that keeps one pinned header view among the
 * children. Every layout and scroll runs as detach, then the grid's own work, then attach. That
 * way the grid never meets the pinned view while placing rows, and the pin is rebuilt from the new
 * first child. The last-visible lookups detach it for the length of the call, so it is not counted
 * as a row.
 */
package com.drarezo.widget.sticky.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical grid whose adapter's StickyHeaders stay pinned at the top while their section
 * scrolls under them.
 */
public class StickyHeadersGridLayoutManager<T extends RecyclerView.Adapter & StickyHeaders> extends GridLayoutManager {

    /**
     * Passing this lets the handler add, measure and remove the pinned view as one of this
     * manager's children.
     */
    private final StickyHeaderHandler handler = new StickyHeaderHandler(this);

    public StickyHeadersGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public StickyHeadersGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /** The position of the header pinned now, or NO_POSITION. */
    public int getStickyHeaderPosition() {
        return handler.getHeaderPosition();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The handler keeps the adapter only if it implements StickyHeaders; otherwise no header
        // is pinned.
        handler.setAdapter(view.getAdapter());
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        handler.setAdapter(newAdapter);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        handler.detach(recycler);
        super.onLayoutChildren(recycler, state);
        // Skipped in the predictive pre-layout pass, so the pin is placed only against the final
        // children.
        if (!state.isPreLayout()) handler.attach(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        handler.detach(recycler);
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        handler.attach(recycler);
        return scrolled;
    }

    @Override
    public int findLastVisibleItemPosition() {
        // The pinned view is added after the items, where the search for the last visible item
        // starts.
        handler.hide();
        int position = super.findLastVisibleItemPosition();
        handler.show();
        return position;
    }

    @Override
    public int findLastCompletelyVisibleItemPosition() {
        handler.hide();
        int position = super.findLastCompletelyVisibleItemPosition();
        handler.show();
        return position;
    }
}
