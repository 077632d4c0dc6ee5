/*
 * Resolves a uri to a readable local path in up to three steps. A file or schemeless uri gives its
 * own path. A content uri whose media data column names a readable file gives that path. Otherwise
 * the content is copied into the app's cache directory and the copy's path is returned. The result
 * is null for a null uri or a failed copy.
 */
package util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file path behind a uri: a file uri's path, a media item's data column, or else a copy of the
 * content in the app's cache.
 */
public final class UriUtils {

    private UriUtils() {
    }

    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        // A schemeless uri such as "/sdcard/a.jpg" is taken as a plain path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A listed path the app cannot read falls through to copying, as does a missing
                // column.
                if (index != -1 && cursor.getString(index) != null && new File(cursor.getString(index)).canRead()) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException ignored) {
            // The provider has no data column: copy the content below.
        }
        // The name comes from the uri's hash, so the same uri reuses and overwrites the same cache
        // file.
        String name = "uri_" + Math.abs(uri.toString().hashCode());
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                // getName strips any directories from the display name, and "." and ".." are
                // refused, so the copy always lands directly in the cache directory.
                String display = new File(cursor.getString(0)).getName();
                if (!display.isEmpty() && !".".equals(display) && !"..".equals(display)) name = display;
            }
        } catch (RuntimeException ignored) {
            // Keep the made-up name.
        }
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            // The content is copied in 8 KB chunks; any exception while opening or copying returns
            // null.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
