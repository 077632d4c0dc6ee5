/*
 * Formats millisecond timestamps for lists in the default locale, choosing by age: HH:mm for
 * today, MM-dd within the current calendar year, else yyyy-MM-dd.
 */
package utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the mail lists: the time for today, the day and month within the year, else the full
 * date.
 */
public final class DateFormatUtils {
    private DateFormatUtils() {
    }

    public static String format(long time, String pattern) {
        // A new SimpleDateFormat for each call, so no formatter is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatDate(Context context, long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Today is checked first because it also lies in the current year; a time from last year
        // gives the full yyyy-MM-dd.
        if (DateUtils.isToday(time)) {
            return format(time, "HH:mm");
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format(time, "MM-dd");
        }
        return format(time, "yyyy-MM-dd");
    }

    public static String formatShortDate(Context context, long time) {
        // Gives the same text as formatDate.
        return formatDate(context, time);
    }
}
