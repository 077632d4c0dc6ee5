/*
 * Stand-in for the calendar view library's month grid, which no registry that the build reaches
 * serves. Written from the app's callers: a subclass draws each day through the hooks below, in
 * cells of mItemWidth x mItemHeight, with the paints set here.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Six weeks of seven days, Sunday first, around the month that its CalendarView shows.
 */
public abstract class MonthView extends View {
  protected int mItemWidth;
  protected int mItemHeight;
  protected float mTextBaseLine;
  protected final Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  protected final Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  protected final Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  CalendarView calendarView;

  public MonthView(Context context) {
    super(context);
    float textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
    for (Paint p : new Paint[] {mCurMonthTextPaint, mOtherMonthTextPaint, mSelectTextPaint}) {
      p.setTextAlign(Paint.Align.CENTER);
      p.setTextSize(textSize);
    }
    mCurMonthTextPaint.setColor(Color.rgb(0x21, 0x21, 0x21));
    mOtherMonthTextPaint.setColor(Color.rgb(0xbd, 0xbd, 0xbd));
    mSelectTextPaint.setColor(Color.WHITE);
    mSelectedPaint.setColor(Color.rgb(0x19, 0x76, 0xd2));
    mSelectedPaint.setStyle(Paint.Style.FILL);
  }

  /** Called before each drawing, once the cell size is known. */
  protected abstract void onPreviewHook();

  /** Draws a selected day's background; returns whether onDrawScheme may draw over it. */
  protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y,
      boolean hasScheme);

  /** Draws a day's marks; this stand-in's days have none, so it is not called. */
  protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

  /** Draws a day's number in the cell whose top left corner is (x, y). */
  protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y,
      boolean hasScheme, boolean isSelected);

  /** Whether the calendar view's interceptor refuses the day. */
  protected final boolean onCalendarIntercept(Calendar calendar) {
    return calendarView != null && calendarView.intercepts(calendar);
  }

  /** The day drawn in cell (row, column) of the shown month. */
  Calendar dayAt(int row, int column) {
    java.util.Calendar c = java.util.Calendar.getInstance();
    c.clear();
    c.set(calendarView.shownYear, calendarView.shownMonth - 1, 1);
    c.add(java.util.Calendar.DAY_OF_MONTH,
        row * 7 + column - (c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
    int month = c.get(java.util.Calendar.MONTH) + 1;
    return new Calendar(c.get(java.util.Calendar.YEAR), month,
        c.get(java.util.Calendar.DAY_OF_MONTH), month == calendarView.shownMonth);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (calendarView == null) {
      return;
    }
    mItemWidth = getWidth() / 7;
    mItemHeight = getHeight() / 6;
    Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
    mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    onPreviewHook();
    for (int row = 0; row < 6; row++) {
      for (int column = 0; column < 7; column++) {
        Calendar day = dayAt(row, column);
        int x = column * mItemWidth;
        int y = row * mItemHeight;
        boolean selected = day.sameDay(calendarView.selected);
        if (selected) {
          onDrawSelected(canvas, day, x, y, false);
        }
        onDrawText(canvas, day, x, y, false, selected);
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (calendarView == null || mItemWidth == 0 || mItemHeight == 0) {
      return false;
    }
    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
      int column = Math.min(6, (int) (event.getX() / mItemWidth));
      int row = Math.min(5, (int) (event.getY() / mItemHeight));
      calendarView.onDayClicked(dayAt(row, column));
    }
    return true;
  }
}
