/*
 * Draws count dots of a 3 dp radius whose centres are three radii apart, with the dot at selection
 * in the selected paint. setCount and setSelection store state and redraw. setViewPager copies the
 * adapter's count and current item once, then updates only the selection as pages are selected, so
 * a later change in page count needs its own setCount.
 */
package com.drarezo.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page, with the current page's dot filled in another colour. Bound to a
 * pager, it follows it.
 */
public class PageIndicatorView extends View {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count;
    private int selection;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // Spacing is measured centre to centre, which leaves a gap of one radius between
        // neighbouring dots.
        spacing = radius * 3;
        selectedPaint.setColor(0xFF1F6FD0);
        unselectedPaint.setColor(0xFFCCCCCC);
    }

    public void setCount(int count) {
        this.count = count;
        // The selection is clamped into range. For example, selection 4 with a new count of 3
        // becomes 2, and a count of 0 gives 0.
        if (selection >= count) selection = Math.max(0, count - 1);
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public void setSelection(int selection) {
        // The value is not clamped. A selection outside 0 to count-1 fills no dot.
        this.selection = selection;
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    /** Takes the pager's page count and follows its page changes. */
    public void setViewPager(ViewPager pager) {
        // Without an adapter the current count stays.
        if (pager.getAdapter() != null) setCount(pager.getAdapter().getCount());
        setSelection(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelection(position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is count diameters plus count-1 gaps of one radius. At radius 3 px, a count of
        // 4 gives 4*6 + 3*3 = 33 px plus padding. A count of 0 gives only the padding.
        int width = (int) (count * radius * 2 + Math.max(0, count - 1) * (spacing - radius * 2)) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = count * radius * 2 + Math.max(0, count - 1) * (spacing - radius * 2);
        // x is the first centre. The row is centred in the full width, so padding affects only
        // measuring.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * spacing, y, radius, i == selection ? selectedPaint : unselectedPaint);
        }
    }
}
