/*
 * Formats epoch milliseconds as text in the default locale and time zone. The fixed patterns go
 * straight through formatMessageTime. The transform methods choose a shorter or longer form by how
 * many local calendar days lie between the time and now, and take the word for yesterday from the
 * app's string resources.
 */
package com.drarezo.util;

import android.content.Context;

import com.goertek.im.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats timestamps (milliseconds) for lists and messages.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    public static long getTimeInMillis() {
        return System.currentTimeMillis();
    }

    public static String formatMessageTime(long millis, String pattern) {
        // Each call builds a new formatter, so callers share no formatter state; a pattern that
        // SimpleDateFormat can't read throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDateToYMDHMS(long millis) {
        return formatMessageTime(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDateYMD(long millis) {
        return formatMessageTime(millis, "yyyy-MM-dd");
    }

    public static String formatDateMDHM(long millis) {
        return formatMessageTime(millis, "MM-dd HH:mm");
    }

    /** Today "HH:mm", yesterday "Yesterday HH:mm", this year "MM-dd HH:mm", else with the year. */
    public static String transformMessageTime(Context context, long millis) {
        return transform(context, millis, "HH:mm", true);
    }

    /** As transformMessageTime with a 12-hour clock. */
    public static String transformMessageTimeFor12(Context context, long millis) {
        return transform(context, millis, "h:mm a", true);
    }

    /** Today "HH:mm", yesterday "Yesterday", this year "MM-dd", else "yyyy-MM-dd". */
    public static String transformMessageTime2(Context context, long millis) {
        return transform(context, millis, "HH:mm", false);
    }

    /** As transformMessageTime2, for a time kept as the text of its milliseconds. */
    public static String transformMessageTime2(Context context, String millis) {
        // Long.parseLong throws NumberFormatException for null or for text that isn't a whole
        // number.
        return transformMessageTime2(context, Long.parseLong(millis));
    }

    private static String transform(Context context, long millis, String clock, boolean withClock) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String time = formatMessageTime(millis, clock);
        // This counts local calendar days, not 24-hour spans, so 23:50 yesterday is 1 day before
        // 00:10 today; a future time gives a negative count and falls through to the date forms.
        int days = dayIndex(now) - dayIndex(then);
        if (days == 0) {
            return time;
        }
        String suffix = withClock ? " " + time : "";
        if (days == 1) {
            return context.getString(R.string.mc_time_yesterday) + suffix;
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return formatMessageTime(millis, "MM-dd") + suffix;
        }
        return formatMessageTime(millis, "yyyy-MM-dd") + suffix;
    }

    private static int dayIndex(Calendar calendar) {
        // Adding the zone and daylight offsets before dividing by a day's milliseconds makes days
        // change at local midnight: at UTC+8, 57,600,000 ms becomes 86,400,000, which is day 1;
        // floor puts times before the epoch on negative days.
        long local = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return (int) Math.floor(local / 86400000d);
    }
}
