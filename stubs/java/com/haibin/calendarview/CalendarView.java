/*
 * Stand-in for the calendar view library's view, which no registry that the build reaches serves.
 * Written from the app's callers: one month at a time, moved a month back or forward, single
 * selection within a range of days, and listeners for the month shown, the day picked and the
 * days refused. The month grid is the MonthView subclass named by the layout's month_view
 * attribute, or a plain one; the grid refuses taps on intercepted days itself.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A month of days from which the user picks one.
 */
public class CalendarView extends FrameLayout {
  /** Refuses days, which are then drawn and answered as out of reach. */
  public interface OnCalendarInterceptListener {
    boolean onCalendarIntercept(Calendar calendar);

    void onCalendarInterceptClick(Calendar calendar, boolean isClick);
  }

  /** Told of the month shown, month from 1. */
  public interface OnMonthChangeListener {
    void onMonthChange(int year, int month);
  }

  /** Told of the day picked, or of a tap on a day outside the range. */
  public interface OnCalendarSelectListener {
    void onCalendarOutOfRange(Calendar calendar);

    void onCalendarSelect(Calendar calendar, boolean isClick);
  }

  int shownYear;
  int shownMonth;
  Calendar selected;
  private Calendar rangeStart;
  private Calendar rangeEnd;
  private final MonthView monthView;
  private OnCalendarInterceptListener interceptListener;
  private OnMonthChangeListener monthChangeListener;
  private OnCalendarSelectListener selectListener;

  public CalendarView(Context context) {
    this(context, null);
  }

  public CalendarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    String monthViewClass = attrs == null ? null
        : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "month_view");
    monthView = createMonthView(context, monthViewClass);
    monthView.setInterceptor(this::intercepts);
    monthView.setOnDaySelectListener(this::onDayClicked);
    addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    shownYear = getCurYear();
    shownMonth = getCurMonth();
    monthView.setup(shownYear, shownMonth, null);
  }

  private static MonthView createMonthView(Context context, String className) {
    if (className != null) {
      try {
        return (MonthView) Class.forName(className).getConstructor(Context.class)
            .newInstance(context);
      } catch (ReflectiveOperationException e) {
        throw new IllegalArgumentException("month_view " + className, e);
      }
    }
    return new PlainMonthView(context);
  }

  public int getCurYear() {
    return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
  }

  public int getCurMonth() {
    return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
  }

  public int getCurDay() {
    return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
  }

  /** Only one day is selected at a time. */
  public void setSelectSingleMode() {
    selected = null;
    monthView.setup(shownYear, shownMonth, null);
  }

  /** Days from the first date to the second, both kept, can be picked; months from 1. */
  public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth,
      int maxDay) {
    rangeStart = new Calendar(minYear, minMonth, minDay, true);
    rangeEnd = new Calendar(maxYear, maxMonth, maxDay, true);
  }

  public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
    interceptListener = listener;
    monthView.invalidate();
  }

  public void setOnMonthChangeListener(OnMonthChangeListener listener) {
    monthChangeListener = listener;
  }

  public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
    selectListener = listener;
  }

  /** Shows the month before the one shown, unless that lies before the range. */
  public void scrollToPre(boolean smoothScroll) {
    int year = shownMonth == 1 ? shownYear - 1 : shownYear;
    int month = shownMonth == 1 ? 12 : shownMonth - 1;
    if (rangeStart == null || year * 100 + month >= key(rangeStart) / 100) {
      show(year, month);
    }
  }

  /** Shows the month after the one shown, unless that lies after the range. */
  public void scrollToNext(boolean smoothScroll) {
    int year = shownMonth == 12 ? shownYear + 1 : shownYear;
    int month = shownMonth == 12 ? 1 : shownMonth + 1;
    if (rangeEnd == null || year * 100 + month <= key(rangeEnd) / 100) {
      show(year, month);
    }
  }

  /** Shows the current month and selects today, which is not a click. */
  public void scrollToCurrent() {
    show(getCurYear(), getCurMonth());
    Calendar today = new Calendar(getCurYear(), getCurMonth(), getCurDay(), true);
    if (inRange(today) && !intercepts(today)) {
      selected = today;
      monthView.setup(shownYear, shownMonth, selected);
      if (selectListener != null) {
        selectListener.onCalendarSelect(today, false);
      }
    }
  }

  private void show(int year, int month) {
    shownYear = year;
    shownMonth = month;
    monthView.setup(year, month, selected);
    if (monthChangeListener != null) {
      monthChangeListener.onMonthChange(year, month);
    }
  }

  private boolean intercepts(Calendar day) {
    return interceptListener != null && interceptListener.onCalendarIntercept(day);
  }

  private static int key(Calendar day) {
    return (day.getYear() * 100 + day.getMonth()) * 100 + day.getDay();
  }

  private boolean inRange(Calendar day) {
    return (rangeStart == null || key(day) >= key(rangeStart))
        && (rangeEnd == null || key(day) <= key(rangeEnd));
  }

  /** A day the month grid let through: its interceptor has already refused the others. */
  private void onDayClicked(Calendar day) {
    if (!inRange(day)) {
      monthView.setup(shownYear, shownMonth, selected);
      if (selectListener != null) {
        selectListener.onCalendarOutOfRange(day);
      }
      return;
    }
    selected = day;
    if (!day.isCurrentMonth()) {
      show(day.getYear(), day.getMonth());
    }
    if (selectListener != null) {
      selectListener.onCalendarSelect(day, true);
    }
  }

  /** The month grid used when the layout names none: a filled circle behind the selected day. */
  private static final class PlainMonthView extends MonthView {
    PlainMonthView(Context context) {
      super(context);
    }

    @Override
    protected void onPreviewHook() {
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y,
        boolean hasScheme) {
      canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f,
          Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
      return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
        boolean isSelected) {
      canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
          isSelected ? mSelectTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint
              : mOtherMonthTextPaint);
    }
  }
}
