/*
 * Stand-in for the phone's calendar provider (CalendarContract, authority com.android.calendar),
 * part of the host, which Robolectric doesn't bring: a plain content provider over an in-memory
 * SQLite database with the tables calendars, events and reminders, each row with its _id, whose
 * columns are those that callers select by, write or ask for. A run registers it as the host would:
 * register().
 */
package stubs.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CalendarProvider extends ContentProvider {
    private static final List<String> TABLES = Arrays.asList("calendars", "events", "reminders");

    private SQLiteDatabase db;

    /** Registers a new, empty calendar provider for this test's application. */
    public static CalendarProvider register() {
        return Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        }
        // The columns that callers select rows by.
        columns("events", Arrays.asList(CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.CUSTOM_APP_URI,
                CalendarContract.Events.CUSTOM_APP_PACKAGE));
        columns("reminders", Arrays.asList(CalendarContract.Reminders.EVENT_ID));
        return true;
    }

    /** The table the uri names; a trailing id selects that row. */
    private static String table(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (!TABLES.contains(table)) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return table;
    }

    private static String selection(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    /** Adds the columns that the table lacks. */
    private void columns(String table, Iterable<String> names) {
        Set<String> have = new HashSet<>();
        try (Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (info.moveToNext()) {
                have.add(info.getString(info.getColumnIndexOrThrow("name")));
            }
        }
        for (String name : names) {
            if (have.add(name)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + name + "\"");
            }
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (projection != null) {
            columns(table, Arrays.asList(projection));
        }
        return db.query(table, projection, selection(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        columns(table, values.keySet());
        long id = db.insert(table, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        columns(table, values.keySet());
        return db.update(table, values, selection(uri, selection), selectionArgs);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
