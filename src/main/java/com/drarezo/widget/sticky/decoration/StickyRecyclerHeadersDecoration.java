package com.drarezo.widget.sticky.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws each section's header above its first item (in a grid, above its first row), and the
 * header of the topmost section pinned at the top of a vertical list, pushed up by the next one as
 * it arrives.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    /** Told when another section's header becomes the pinned one. */
    public interface OnStickyHeaderChangedListener {
        void onStickyHeaderChanged(View headerView, int previousHeaderPosition, int headerPosition);
    }

    private final StickyRecyclerHeadersAdapter adapter;
    private final LongSparseArray<RecyclerView.ViewHolder> headers = new LongSparseArray<>();
    private OnStickyHeaderChangedListener listener;
    private int stickyPosition = RecyclerView.NO_POSITION;

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        this.listener = listener;
    }

    /** Drops the header views made so far, after the sections have changed. */
    public void invalidateHeaders() {
        headers.clear();
    }

    /** Whether the item opens a section and so has its header above it. */
    public boolean hasNewHeader(int position) {
        if (position < 0 || position >= adapter.getItemCount()) return false;
        long id = adapter.getHeaderId(position);
        return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id);
    }

    /** The header view of the item's section, made and laid out for the list's width. */
    public View getHeaderView(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            headers.put(id, holder);
        }
        View header = holder.itemView;
        adapter.onBindHeaderViewHolder(holder, position);
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(ViewGroup.getChildMeasureSpec(widthSpec, 0, header.getLayoutParams().width),
                ViewGroup.getChildMeasureSpec(heightSpec, 0, header.getLayoutParams().height));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int first = firstOfRow(parent, position);
        if (hasNewHeader(first)) {
            outRect.set(0, getHeaderView(parent, first).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * The first item of the position's row in a grid, where every item of a section's first row
     * stands under the section's header; in a list, the position itself.
     */
    private static int firstOfRow(RecyclerView parent, int position) {
        if (position < 0 || !(parent.getLayoutManager() instanceof GridLayoutManager)) return position;
        GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spans = grid.getSpanSizeLookup();
        int row = spans.getSpanGroupIndex(position, grid.getSpanCount());
        int first = position;
        while (first > 0 && spans.getSpanGroupIndex(first - 1, grid.getSpanCount()) == row) first--;
        return first;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        int left = parent.getPaddingLeft();
        // Headers of sections that start on screen, above their first item.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (i > 0 && hasNewHeader(position)) {
                View header = getHeaderView(parent, position);
                draw(canvas, header, left, child.getTop() - header.getHeight());
            }
        }
        // The pinned header of the topmost section.
        View first = parent.getChildAt(0);
        int firstPosition = parent.getChildAdapterPosition(first);
        if (firstPosition == RecyclerView.NO_POSITION || adapter.getHeaderId(firstPosition) < 0) return;
        View header = getHeaderView(parent, firstPosition);
        int top = Math.max(parent.getPaddingTop(), first.getTop() - header.getHeight());
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (hasNewHeader(position)) {
                top = Math.min(top, child.getTop() - header.getHeight() * 2);
                break;
            }
        }
        draw(canvas, header, left, top);
        int sectionStart = firstPosition;
        long id = adapter.getHeaderId(firstPosition);
        while (sectionStart > 0 && adapter.getHeaderId(sectionStart - 1) == id) sectionStart--;
        if (sectionStart != stickyPosition) {
            int previous = stickyPosition;
            stickyPosition = sectionStart;
            if (listener != null) listener.onStickyHeaderChanged(header, previous, sectionStart);
        }
    }

    private static void draw(Canvas canvas, View header, int left, int top) {
        canvas.save();
        canvas.translate(left, top);
        header.draw(canvas);
        canvas.restore();
    }
}
