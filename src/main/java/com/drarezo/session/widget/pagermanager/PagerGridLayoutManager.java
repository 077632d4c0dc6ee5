/*
 * Measures and places items itself rather than relying on auto-measure. onMeasure measures the
 * first page's items to find the row height. onLayoutChildren clamps the scroll offset and calls
 * fill, which lays out only the cells overlapping the list and recycles the rest. Scrolling moves
 * a single pixel offset along the paging axis, clamped to the last page's start. distanceToPage,
 * targetPosition and computeScrollVectorForPosition turn positions and flings into page distances
 * and page starts. The listener hears page counts and selections only when they change.
 */
package com.drarezo.session.widget.pagermanager;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in pages of rows x columns, filled row by row, the pages side by side
 * (HORIZONTAL) or one under the other (VERTICAL); each cell is a column's width, and a row is as
 * high as its tallest item unless the list's height is fixed. The listener hears the page count
 * and the page that a scroll stops on.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    private final int mRows;
    private final int mColumns;
    private final int mOrientation;
    private PageListener mPageListener;
    /**
     * The scroll distance in pixels from the first page's start along the paging axis, kept
     * between 0 and maxOffset().
     */
    private int mOffset;
    private int mRowHeight;
    /**
     * -1 means nothing has been reported yet, so the first layout with a listener reports both the
     * count and the page.
     */
    private int mPageCount = -1;
    private int mSelectedPage = -1;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        // Rows and columns below 1 become 1, so pageSize() and cellWidth() never divide by zero.
        mRows = Math.max(1, rows);
        mColumns = Math.max(1, columns);
        mOrientation = orientation;
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
        mPageCount = -1;
        mSelectedPage = -1;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Auto-measure is off, so onMeasure below sizes the list itself.
        return false;
    }

    private int pageSize() {
        return mRows * mColumns;
    }

    private int cellWidth() {
        // Integer division drops the remainder: 362px of content over 3 columns gives 120px cells,
        // leaving 2px unused at the right.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / mColumns;
    }

    private int pageExtent() {
        return mOrientation == HORIZONTAL ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int pageCount(int itemCount) {
        // Rounds up: 9 items on 2x4 pages make 2 pages.
        return (itemCount + pageSize() - 1) / pageSize();
    }

    private int maxOffset() {
        // This is the start of the last page. It is 0 for an empty or one-page list, and for a
        // list not yet laid out.
        return Math.max(0, (pageCount(getItemCount()) - 1) * pageExtent());
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        mRowHeight = 0;
        // The row height comes only from the first page's items, each measured at the cell width
        // and then recycled; items on later pages do not change it.
        if (state.getItemCount() > 0 && width > 0) {
            int cell = (width - getPaddingLeft() - getPaddingRight()) / mColumns;
            for (int i = 0; i < Math.min(state.getItemCount(), pageSize()); i++) {
                View child = recycler.getViewForPosition(i);
                measureCell(child, cell);
                mRowHeight = Math.max(mRowHeight, child.getMeasuredHeight());
                recycler.recycleView(child);
            }
        }
        // Without an exact height, the list asks for rows times row height plus padding: 2 rows of
        // 80px with 8px top and bottom padding is 176px. Under AT_MOST this is capped at the
        // limit.
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY) {
            int wanted = mRows * mRowHeight + getPaddingTop() + getPaddingBottom();
            height = View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.AT_MOST ? Math.min(height, wanted) : wanted;
        } else if (mRowHeight == 0 || mOrientation == VERTICAL) {
            // Reached only with an exact height. A VERTICAL list, or one whose items measured 0
            // high, splits that height among the rows: 400px minus 16px padding over 2 rows is
            // 192px.
            mRowHeight = (height - getPaddingTop() - getPaddingBottom()) / mRows;
        }
        setMeasuredDimension(width, height);
    }

    private void measureCell(View child, int cellWidth) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - lp.leftMargin - lp.rightMargin), View.MeasureSpec.EXACTLY);
        // Once the row height is known, VERTICAL items are forced to it, so stacked pages line up
        // at exact multiples; HORIZONTAL items keep their own height.
        int heightSpec = mRowHeight > 0 && mOrientation == VERTICAL
                ? View.MeasureSpec.makeMeasureSpec(mRowHeight, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            // For an empty list, clears all views, returns to the start and reports 0 pages.
            removeAndRecycleAllViews(recycler);
            mOffset = 0;
            notifyPages(0);
            return;
        }
        // Keeps the offset in range after items are removed: a list that shrinks to one page snaps
        // back to 0.
        mOffset = Math.min(mOffset, maxOffset());
        fill(recycler, state);
        notifyPages(pageCount(state.getItemCount()));
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Everything attached is scrapped first and re-added if still visible, so each fill
        // rebuilds the laid-out views from the current offset.
        detachAndScrapAttachedViews(recycler);
        int extent = pageExtent();
        int cell = cellWidth();
        for (int i = 0; i < state.getItemCount(); i++) {
            // For item 9 on 2x4 pages: page 1, index 1, row 0, column 1.
            int page = i / pageSize();
            int index = i % pageSize();
            int row = index / mColumns;
            int column = index % mColumns;
            int left = getPaddingLeft() + column * cell;
            int top = getPaddingTop() + row * mRowHeight;
            if (mOrientation == HORIZONTAL) {
                left += page * extent - mOffset;
            } else {
                top += page * extent - mOffset;
            }
            // Only cells that overlap the list's bounds get a view. The test uses the cell width
            // or row height, not the item's measured size.
            boolean visible = mOrientation == HORIZONTAL ? left + cell > 0 && left < getWidth()
                    : top + mRowHeight > 0 && top < getHeight();
            if (!visible) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            // Measured again because a reused view may not hold this cell's size.
            measureCell(child, cell);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            layoutDecorated(child, left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
        }
        // Scrap left after the loop belongs to cells now off screen. It is copied to an array
        // first because recycling removes entries from the scrap list.
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    private void notifyPages(int pageCount) {
        // Only a changed count is reported. The selected page is checked on every layout, even
        // when the count is unchanged.
        if (mPageListener != null && pageCount != mPageCount) {
            mPageCount = pageCount;
            mPageListener.onPageSizeChanged(pageCount);
        }
        selectPage(getCurrentPage());
    }

    private void selectPage(int page) {
        // Nothing is selected until a count above 0 has been reported, so there is no selection
        // with no listener or with an empty list.
        if (mPageListener != null && page != mSelectedPage && mPageCount > 0) {
            mSelectedPage = page;
            mPageListener.onPageSelect(page);
        }
    }

    public int getCurrentPage() {
        int extent = pageExtent();
        // Rounds to the nearest page: with 360px pages, an offset of 170 is page 0 and an offset
        // of 190 is page 1.
        return extent <= 0 ? 0 : Math.round((float) mOffset / extent);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamps to the range from the first page's start to the last. Asking for 50 at offset 700
        // with a maximum of 720 consumes only 20, which tells RecyclerView the edge is reached.
        int target = Math.max(0, Math.min(maxOffset(), mOffset + delta));
        int consumed = target - mOffset;
        mOffset = target;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // The page is reported once scrolling settles, not while the list passes pages.
            selectPage(getCurrentPage());
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps to the start of the page holding the position, not to the item itself; the new
        // offset is applied at the next layout.
        mOffset = Math.min(maxOffset(), position / pageSize() * pageExtent());
        requestLayout();
    }

    /**
     * How far the list must scroll for the page holding position to show, along the paging axis.
     */
    int distanceToPage(int position) {
        // Negative when the page lies before the current offset: at offset 400 with 360px pages,
        // position 0 is −400 away.
        return position / pageSize() * pageExtent() - mOffset;
    }

    /**
     * The first position of the page that a fling with this velocity should end on.
     */
    int targetPosition(int velocity) {
        int page = getCurrentPage();
        int extent = pageExtent();
        // If the rounded page starts at or before the offset, a forward fling goes to the next
        // page; otherwise the rounded page is already ahead. With 360px pages, offset 100 rounds
        // to page 0, so a positive velocity targets page 1. Offset 250 rounds to page 1, which is
        // already ahead, so the target stays page 1.
        if (velocity > 0 && page * extent <= mOffset) {
            page++;
        } else if (velocity < 0 && page * extent >= mOffset) {
            page--;
        }
        // Clamped to existing pages, then returned as that page's first position: page 1 of 2x4
        // pages is position 8.
        page = Math.max(0, Math.min(pageCount(getItemCount()) - 1, page));
        return page * pageSize();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int distance = distanceToPage(targetPosition);
        // Gives only the direction, as a unit vector toward the target page, or zero when the list
        // is already there.
        float direction = Math.signum(distance);
        return mOrientation == HORIZONTAL ? new PointF(direction, 0f) : new PointF(0f, direction);
    }
}
