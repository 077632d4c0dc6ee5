/*
 * Stand-in for the media picker library that the app bundles under com.drarezo.matisse, which no
 * registry serves. Written from the app's callers: one picture or video of the media store.
 */
package com.drarezo.matisse.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/** A media store row: its id, file, type, size, length (videos), time and orientation. */
public class Item implements Parcelable {
    public final long id;
    public final String path;
    public final String mimeType;
    public final Uri uri;
    public final long size;
    public final long duration;
    public final long dateModified;
    public final int orientation;

    public Item(long id, String path, String mimeType, long size, long duration, long dateModified, int orientation) {
        this.id = id;
        this.path = path;
        this.mimeType = mimeType;
        this.size = size;
        this.duration = duration;
        this.dateModified = dateModified;
        this.orientation = orientation;
        this.uri = ContentUris.withAppendedId(contentUri(mimeType), id);
    }

    /** The item of the cursor's current row (columns of the media store's files table). */
    public static Item valueOf(Cursor cursor) {
        return new Item(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                string(cursor, MediaStore.MediaColumns.DATA),
                string(cursor, MediaStore.MediaColumns.MIME_TYPE),
                number(cursor, MediaStore.MediaColumns.SIZE),
                number(cursor, "duration"),
                number(cursor, MediaStore.MediaColumns.DATE_MODIFIED),
                (int) number(cursor, "orientation"));
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    private static Uri contentUri(String mimeType) {
        if (mimeType != null && mimeType.startsWith("image/")) return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (mimeType != null && mimeType.startsWith("video/")) return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        return MediaStore.Files.getContentUri("external");
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isImage() {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public boolean isGif() {
        return "image/gif".equals(mimeType);
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Item)) return false;
        Item other = (Item) o;
        return id == other.id && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id) * 31 + (path == null ? 0 : path.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeLong(dateModified);
        dest.writeInt(orientation);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source.readLong(), source.readString(), source.readString(), source.readLong(),
                    source.readLong(), source.readLong(), source.readInt());
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
