package dateformat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the epoch-millisecond days of the search's date filter in local time.
 */
public final class DateFormatUtils {

    private DateFormatUtils() {
    }

    /**
     * As the date picker shows a day, month and day unpadded, e.g. "2024-3-7".
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-M-d", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * For a filter chip, e.g. "2024/03/07".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(millis));
    }

    public static String format(long millis) {
        return formatDate(millis);
    }
}
