/*
 * Stand-in for the CalendarView library (not served by any registry): draws one month as a grid
 * of six weeks, Sunday first, through the subclass's hooks. A tap selects a day unless
 * onCalendarIntercept refuses it.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends View {
    private static final int WEEKS = 6;

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();

    private final List<Calendar> items = new ArrayList<>();
    private Calendar selected;
    private Interceptor interceptor;
    private OnDaySelectListener onDaySelectListener;

    /** Whether a day may not be picked. */
    public interface Interceptor {
        boolean onCalendarIntercept(Calendar calendar);
    }

    public interface OnDaySelectListener {
        void onDaySelect(Calendar calendar);
    }

    public MonthView(Context context) {
        super(context);
        float textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSelectTextPaint}) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
        }
        mOtherMonthTextPaint.setColor(0xffc0c0c0);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
    }

    /** Shows the month (1-based), keeping the selected day if it is in it. */
    public void setup(int year, int month, Calendar selected) {
        items.clear();
        this.selected = selected;
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        first.add(java.util.Calendar.DAY_OF_MONTH, 1 - first.get(java.util.Calendar.DAY_OF_WEEK));
        for (int i = 0; i < WEEKS * 7; i++) {
            int m = first.get(java.util.Calendar.MONTH) + 1;
            items.add(new Calendar(first.get(java.util.Calendar.YEAR), m, first.get(java.util.Calendar.DAY_OF_MONTH), m == month));
            first.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setOnDaySelectListener(OnDaySelectListener onDaySelectListener) {
        this.onDaySelectListener = onDaySelectListener;
    }

    protected boolean onCalendarIntercept(Calendar calendar) {
        return interceptor != null && interceptor.onCalendarIntercept(calendar);
    }

    /** Sets the subclass's paints before drawing. */
    protected abstract void onPreviewHook();

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
        mItemHeight = h / WEEKS;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onPreviewHook();
        for (int i = 0; i < items.size(); i++) {
            Calendar calendar = items.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            // Each day is drawn with hasScheme false and onDrawScheme is never called, since this
            // stub keeps no schemes; the CalendarView library passes each day's scheme and calls
            // onDrawScheme for the days that have one.
            boolean isSelected = calendar.equals(selected);
            if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, false, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            int index = (int) (event.getY() / mItemHeight) * 7 + (int) (event.getX() / mItemWidth);
            // A tap on a refused day is dropped silently in this stub, whereas the library reports
            // it through the interceptor listener's onCalendarInterceptClick.
            if (index >= 0 && index < items.size() && !onCalendarIntercept(items.get(index))) {
                selected = items.get(index);
                invalidate();
                if (onDaySelectListener != null) {
                    onDaySelectListener.onDaySelect(selected);
                }
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
