package com.drarezo.widget.sticky.layoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pins the header of the topmost section at the top of a vertical list: a view of the header item
 * is laid over the list's top, pushed up by the next section's header as it arrives. The layout
 * manager takes it away before its own work and puts it back after, and takes it out while it
 * looks for the last visible item, so that it never counts as one of the list's children.
 */
final class StickyHeaderHandler {

    private final RecyclerView.LayoutManager manager;
    private RecyclerView.Adapter<?> adapter;
    private View header;
    private int headerPosition = RecyclerView.NO_POSITION;
    private boolean hidden;

    StickyHeaderHandler(RecyclerView.LayoutManager manager) {
        this.manager = manager;
    }

    void setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter instanceof StickyHeaders ? adapter : null;
        headerPosition = RecyclerView.NO_POSITION;
    }

    /** Takes the pinned view away before the layout manager lays out or scrolls. */
    void detach(RecyclerView.Recycler recycler) {
        if (header == null) return;
        if (adapter instanceof StickyHeaders.ViewSetup) ((StickyHeaders.ViewSetup) adapter).teardownStickyHeaderView(header);
        header.setTranslationY(0);
        manager.removeAndRecycleView(header, recycler);
        header = null;
    }

    /** Pins the header of the section at the top, if its own item isn't fully in sight. */
    void attach(RecyclerView.Recycler recycler) {
        if (adapter == null || manager.getChildCount() == 0) {
            headerPosition = RecyclerView.NO_POSITION;
            return;
        }
        View first = manager.getChildAt(0);
        int firstPosition = manager.getPosition(first);
        StickyHeaders sticky = (StickyHeaders) adapter;
        int position = firstPosition;
        while (position >= 0 && !sticky.isStickyHeader(position)) position--;
        if (position < 0 || position == firstPosition && manager.getDecoratedTop(first) >= 0) {
            headerPosition = RecyclerView.NO_POSITION;
            return;
        }
        headerPosition = position;
        header = recycler.getViewForPosition(position);
        manager.addView(header);
        manager.measureChildWithMargins(header, 0, 0);
        int height = manager.getDecoratedMeasuredHeight(header);
        int width = manager.getDecoratedMeasuredWidth(header);
        int top = 0;
        // The next section's header pushes the pinned one up as it reaches it.
        for (int i = 0; i < manager.getChildCount(); i++) {
            View child = manager.getChildAt(i);
            if (child == header) continue;
            int childPosition = manager.getPosition(child);
            if (childPosition > position && sticky.isStickyHeader(childPosition)) {
                top = Math.min(0, manager.getDecoratedTop(child) - manager.getPaddingTop() - height);
                break;
            }
        }
        manager.layoutDecoratedWithMargins(header, manager.getPaddingLeft(), manager.getPaddingTop(),
                manager.getPaddingLeft() + width, manager.getPaddingTop() + height);
        header.setTranslationY(top);
        if (adapter instanceof StickyHeaders.ViewSetup) ((StickyHeaders.ViewSetup) adapter).setupStickyHeaderView(header);
    }

    /** Takes the pinned view out of the children for a look at them, until show puts it back. */
    void hide() {
        hidden = header != null && header.getParent() != null;
        if (hidden) manager.detachView(header);
    }

    void show() {
        if (hidden) manager.attachView(header);
        hidden = false;
    }

    int getHeaderPosition() {
        return headerPosition;
    }

    boolean isHeader(View view) {
        return view != null && view == header;
    }
}
