/*
 * Turns a byte count into a short localized size string, choosing the unit by threshold and
 * appending that unit's string resource.
 */
package app.mail.compose;

import android.content.Context;

import com.drarezo.mail.R;

/**
 *
 *@description:文件大小格式化
 */

public class FileSizeFormatter {
    public static String formatSize(Context context, long size) {
        // one decimal place, truncated by integer division
        if (size > 1024000000L) {
            return size / 102400000L / 10.0F + context.getString(R.string.abbrev_gigabytes);
        }
        if (size > 1024000L) {
            // Example: 1536000 bytes gives 1536000 / 102400 = 15, then 1.5 with the megabyte
            // suffix.
            return size / 102400L / 10.0F + context.getString(R.string.abbrev_megabytes);
        }
        if (size > 1024L) {
            return size / 102L / 10.0F + context.getString(R.string.abbrev_kilobytes);
        }
        return size + context.getString(R.string.abbrev_bytes);
    }
}
