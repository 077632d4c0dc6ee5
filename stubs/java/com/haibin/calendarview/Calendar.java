/*
 * Stand-in for the calendar view library's day, which no registry that the build reaches serves.
 * Written from the app's callers.
 */
package com.haibin.calendarview;

/**
 * One day of a month view: year, month from 1 and day of month, and whether it belongs to the
 * month shown.
 */
public final class Calendar {
  private final int year;
  private final int month;
  private final int day;
  private final boolean currentMonth;

  Calendar(int year, int month, int day, boolean currentMonth) {
    this.year = year;
    this.month = month;
    this.day = day;
    this.currentMonth = currentMonth;
  }

  public int getYear() {
    return year;
  }

  /** The month, from 1 for January. */
  public int getMonth() {
    return month;
  }

  public int getDay() {
    return day;
  }

  /** Whether the day belongs to the month shown rather than the one before or after it. */
  public boolean isCurrentMonth() {
    return currentMonth;
  }

  /** The start of the day, in the default time zone. */
  public long getTimeInMillis() {
    java.util.Calendar c = java.util.Calendar.getInstance();
    c.clear();
    c.set(year, month - 1, day);
    return c.getTimeInMillis();
  }

  boolean sameDay(Calendar other) {
    return other != null && other.year == year && other.month == month && other.day == day;
  }

  int key() {
    return (year * 100 + month) * 100 + day;
  }
}
