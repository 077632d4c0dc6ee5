/*
 * Builds media-store cursor loaders for gallery images and videos and post-processes their
 * results. Each factory method picks a selection, creates the loader through the private
 * constructor and registers its observer on the image URI, the video URI or both. After a load,
 * filter() copies only the rows whose file still exists into an in-memory cursor. It also marks
 * the source cursor, so a repeated call with that cursor returns the earlier result.
 * getCursorByPath, getUri and getUriCursor resolve a single file to a provider row or a URI.
 */
package com.drarezo.session.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.loader.content.CursorLoader;

import com.drarezo.matisse.MimeType;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;

/**
 * Loads image and video rows from the external media store, newest modified first and, before
 * Android 11, capped at 200 rows. The content observers added by the factory methods make the loader reload when media
 * changes, and abandon() removes them.
 */
public class GalleryLoader extends CursorLoader {
    /**
     * Extra column names used in the projection; DURATION and ORIENTATION are also read by name in
     * filter().
     */
    public static final String DATE_TAKEN = "datetaken";
    public static final String ORIENTATION = "orientation";
    public static final String DURATION = "duration";
    public static final String COMPRESS_PATH = "mxCompressorFileDir";
    private static final String VOLUME_EXTERNAL = "external";
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri(VOLUME_EXTERNAL);
    /**
     * Extras key that filter() sets on a source cursor and isDirtyCursor() reads, to tell whether
     * that cursor has already been processed.
     */
    private static final String FLAG = "flag";
    /**
     * The column order here is also the value order filter() writes into each MatrixCursor row, so
     * the two must change together.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.MIME_TYPE,
            DURATION,
            ORIENTATION

    };
    private static final String ORDER_BY = MediaStore.MediaColumns.DATE_MODIFIED + " DESC ";
    private static final String LIMIT = "LIMIT 200 OFFSET 0";

    /**
     * Matches either of the two media types given in SELECTION_ALL_ARGS, image first and then
     * video.
     */
    private final static String SELECTION_ALL =
            "("
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + ")";
    private final static String SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";

    private final static String[] SELECTION_ALL_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
    };

    /**
     * One observer per loader, shared by every content URI a factory registers it on, so the
     * single unregister in abandon() detaches it from all of them.
     */
    private final ForceLoadContentObserver mGalleryObserver = new ForceLoadContentObserver();

    private GalleryLoader(Context context, String selection, String[] selectionArgs) {
        // Before Android 11 the sort order string also carries the LIMIT clause, so the provider
        // receives "date_modified DESC LIMIT 200 OFFSET 0". Android 11 and newer get ORDER_BY only.
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs,
                Build.VERSION.SDK_INT >= 30 ? ORDER_BY
                        : MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC " + LIMIT);
    }

    /**
     * 过滤掉已删除的文件
     */
    @Nullable
    public static Cursor filter(@Nullable Cursor oldCursor, Cursor cursor, long
            videoId) {
        // A null cursor, or one already marked by an earlier call, leaves the previous result in
        // place.
        if (cursor == null || isDirtyCursor(cursor)) {
            return oldCursor;
        }
        // Marking happens before the copy, so passing the same cursor in again returns oldCursor
        // instead of rebuilding the result.
        cursor.getExtras().putBoolean(FLAG, true);
        MatrixCursor newCursor = new MatrixCursor(PROJECTION);
        // position stays 0 when no kept row has videoId. pos counts kept rows from 1, so a match
        // on the first surviving row sets position to 1 and a match on the third sets it to 3.
        int position = 0;
        int pos = 1;
        if (cursor.moveToFirst()) {
            do {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                File file = new File(path);
                // Rows whose file is gone from disk are dropped and do not advance pos.
                if (file.exists()) {
                    Long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    Long size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore
                            .MediaColumns.DISPLAY_NAME));
                    String mineType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns
                            .MIME_TYPE));
                    Long addDate = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns
                            .DATE_ADDED));
                    Long modifyDate = cursor.getLong(cursor.getColumnIndex(MediaStore
                            .MediaColumns.DATE_MODIFIED));
                    Long duration = cursor.getLong(cursor.getColumnIndex(DURATION));
                    int orientation = cursor.getInt(cursor.getColumnIndex(ORIENTATION));

                    newCursor.addRow(new Object[]{id, displayName, path, size, addDate,
                            modifyDate, mineType, duration, orientation});
                    // The boxed id is unboxed here, so this is a numeric comparison with videoId.
                    if(videoId==id){
                        position = pos;
                    }
                    pos++;

                }

            } while (cursor.moveToNext());
        }
        // Leaves the returned cursor at index position, for example 1 when the match was the first
        // kept row, or 0 when nothing matched.
        newCursor.moveToPosition(position);
        return newCursor;
    }

    /**
     * 从路径获取数据库provider中对应的Cursor
     */
    public static Cursor getCursorByPath(Context context, String path, Uri uri) {
        Cursor cursor = null;
        // Only the file name is queried, so a row with the same display name in another folder can
        // also match. With no slash, lastIndexOf gives -1 and the whole path is used.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        cursor = context.getContentResolver()
                .query(uri, null, MediaStore.MediaColumns.DISPLAY_NAME + "= ?",
                        new String[]{fileName}, null);

        // A returned cursor is already on its first row, and the caller must close it; an empty
        // result is closed here and null is returned.
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    private static String[] getSelectionArgsForSingleMediaType(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    public static Uri getUri(Context context, String path) {
        File file = new File(path);
        Uri data =null;
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                // Any failure, such as a file outside the provider's configured paths, is printed
                // and leaves data null, so callers on API 24 and up can receive null.
                data = FileProvider.getUriForFile(context, "com.goertek.im.fileProvider", file);
            }catch ( Exception e){
                e.printStackTrace();
            }

        } else {
            // Below API 24 a plain file URI is built with no provider lookup.
            data = Uri.fromFile(file);

        }
        return data;
    }

    @Nullable
    public static Cursor getUriCursor(@NonNull Context context, @NonNull Uri uri) {
        return context.getContentResolver().query(uri, PROJECTION, null, null, null);
    }

    public static boolean isDirtyCursor(@NonNull Cursor cursor) {
        return cursor.getExtras().getBoolean(FLAG, false);
    }

    public static CursorLoader onlyShowByMime(@NonNull Context context, MimeType type,
                                              MimeType... mimeTypes) {
        // EnumSet drops duplicates and iterates in enum declaration order, so the arguments follow
        // that order rather than the order of the call.
        final Set<MimeType> mimeTypeSet = EnumSet.of(type, mimeTypes);
        StringBuilder selection = new StringBuilder();
        String[] selectionAll = new String[mimeTypeSet.size()];
        int index = 0;
        for (MimeType mimeType : mimeTypeSet) {
            // For two types this builds "mime_type=? OR mime_type=?" with one argument per type,
            // each taken from that MimeType's toString().
            selectionAll[index] = mimeType.toString();
            if (index > 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.MediaColumns.MIME_TYPE).append("=?");
            index++;
        }
        GalleryLoader galleryLoader = new GalleryLoader(context, selection.toString(),
                selectionAll);
        // Both the image and video URIs are observed, whatever MIME types were requested.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media
                .getContentUri(VOLUME_EXTERNAL), true, galleryLoader.mGalleryObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Video.Media
                .getContentUri(VOLUME_EXTERNAL), true, galleryLoader.mGalleryObserver);
        return galleryLoader;
    }

    public static CursorLoader onlyShowImages(@NonNull Context context) {
        String[] selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns
                .MEDIA_TYPE_IMAGE);
        GalleryLoader galleryLoader =
                new GalleryLoader(context, SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE, selectionArgs);
        // Only the image URI is observed, so video changes do not trigger a reload.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media
                .getContentUri(VOLUME_EXTERNAL), true, galleryLoader.mGalleryObserver);
        return galleryLoader;
    }

    public static CursorLoader onlyShowVideos(@NonNull Context context) {
        String[] selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns
                .MEDIA_TYPE_VIDEO);
        GalleryLoader galleryLoader =
                new GalleryLoader(context, SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE, selectionArgs);
        // Only the video URI is observed, so image changes do not trigger a reload.
        context.getContentResolver().registerContentObserver(MediaStore.Video.Media
                .getContentUri(VOLUME_EXTERNAL), true, galleryLoader.mGalleryObserver);

        return galleryLoader;
    }

    public static CursorLoader showAll(@NonNull Context context) {
        GalleryLoader galleryLoader =
                new GalleryLoader(context, SELECTION_ALL, SELECTION_ALL_ARGS);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media
                .getContentUri(VOLUME_EXTERNAL), true, galleryLoader.mGalleryObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Video.Media
                .getContentUri(VOLUME_EXTERNAL), true, galleryLoader.mGalleryObserver);

        return galleryLoader;
    }

    @Override
    public void abandon() {
        super.abandon();
        // Without this the content resolver keeps the observer registered after the loader is
        // abandoned.
        getContext().getContentResolver().unregisterContentObserver(mGalleryObserver);
    }
}
