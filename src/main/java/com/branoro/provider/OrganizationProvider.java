/*
 * Serves read-only queries over two organization tables, users and departments, through content
 * URIs under this package's authority. onCreate builds the authority and registers five path
 * patterns. query maps each URI to a table and, for id and search paths, puts its own clause and
 * bound arguments first and the caller's after them. applyBatch runs the base class's batch inside
 * one database transaction.
 */
package com.branoro.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.util.SqlUtils;
import com.branoro.database.OrgDatabaseHelper;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class OrganizationProvider extends ContentProvider {
    public static final String TAG = OrganizationProvider.class.getSimpleName();
    /**
     * Both stay null until onCreate runs, because they need the package name from the Context.
     */
    private static String AUTHORITY;
    public static Uri CONTENT_URI;
    private static final int ORGANIZATION_BASE = 0;
    private static final int ORGANIZATION_USER = ORGANIZATION_BASE;
    private static final int ORGANIZATION_USER_ID = ORGANIZATION_BASE + 1;
    private static final int ORGANIZATION_SEARCH_USER = ORGANIZATION_BASE + 2;
    private static final int ORGANIZATION_DEPT = ORGANIZATION_BASE + 3;
    private static final int ORGANIZATION_DEPT_ID = ORGANIZATION_BASE + 4;
    /**
     * Static, so the patterns added in onCreate are held by the class, not by each provider
     * object.
     */
    private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Every query and batch asks the helper for the writable database, even for reads.
     */
    private SQLiteDatabase getDatabase() {
        return OrgDatabaseHelper.getHelper(getContext()).getWritableDatabase();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new RuntimeException("not implemented yet");
    }

    /**
     * The caller's clause is appended after s1 in parentheses, so s1's placeholders come first and
     * an OR in it stays inside s1's restriction. This order must match mergeSelectionArgs. Example:
     * " uid = ? " plus "name = ?" gives " uid = ?  AND (name = ?)". An empty s2 leaves s1 unchanged.
     */
    private String mergeSelection(String s1, String s2) {
        return s1 + (TextUtils.isEmpty(s2) ? "" : " AND (" + s2 + ")");
    }

    /**
     * When one side is null or empty, the other array itself is returned, not a copy. Example:
     * {"42"} and {"bob"} give {"42", "bob"}, in the same order as mergeSelection builds its
     * placeholders.
     */
    private String[] mergeSelectionArgs(String[] args1, String[] args2) {
        if (args1 == null || args1.length == 0) return args2;
        if (args2 == null || args2.length == 0) return args1;
        String[] args = new String[args1.length + args2.length];
        System.arraycopy(args1, 0, args, 0, args1.length);
        System.arraycopy(args2, 0, args, args1.length, args2.length);
        return args;
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] result;
        SQLiteDatabase db = getDatabase();
        // If any operation throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back the transaction begun here.
        db.beginTransaction();
        try {
            result = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Only reached when the batch finished, so result is always assigned here.
        return result;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new RuntimeException("not implemented yet");
    }

    @Override
    public boolean onCreate() {
        AUTHORITY= getContext().getPackageName() + ".provider.organization";
        CONTENT_URI = Uri.parse("content://" + AUTHORITY);
        // "*" matches a single path segment, so "user/42" matches ORGANIZATION_USER_ID but
        // "user/42/x" matches no pattern.
        mUriMatcher.addURI(AUTHORITY, "user", ORGANIZATION_USER);
        mUriMatcher.addURI(AUTHORITY, "user/*", ORGANIZATION_USER_ID);
        mUriMatcher.addURI(AUTHORITY, "search/user/*", ORGANIZATION_SEARCH_USER);
        mUriMatcher.addURI(AUTHORITY, "dept", ORGANIZATION_DEPT);
        mUriMatcher.addURI(AUTHORITY, "dept/*", ORGANIZATION_DEPT_ID);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (mUriMatcher.match(uri)) {
            case ORGANIZATION_USER: {
                return getDatabase().query("OrganizationUserTable", projection, selection, selectionArgs, null, null, sortOrder);
            }
            case ORGANIZATION_USER_ID: {
                // Segment 0 is "user"; segment 1 is the uid, already URI-decoded by
                // getPathSegments.
                String uid = uri.getPathSegments().get(1);
                return getDatabase().query("OrganizationUserTable", projection,
                        mergeSelection(String.format(" %s = ? ", "uid"), selection),
                        mergeSelectionArgs(new String[]{uid}, selectionArgs), null, null, sortOrder);
            }
            case ORGANIZATION_SEARCH_USER: {
                // Segment 2 follows "search/user". The text is escaped and wrapped in "%" for a
                // match anywhere; for example "li" becomes "%li%", bound three times, against
                // mail, py and uid.
                String key = "%" + SqlUtils.sqliteEscape(uri.getPathSegments().get(2)) + "%";
                return getDatabase().query("OrganizationUserTable", projection,
                        mergeSelection(String.format("(%s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/' OR %s LIKE ? ESCAPE '/') ",
                                "mail", "py", "uid"), selection),
                        mergeSelectionArgs(new String[]{key, key, key}, selectionArgs), null, null, sortOrder);
            }
            case ORGANIZATION_DEPT: {
                return getDatabase().query("OrganizationDepartTable", projection, selection, selectionArgs, null, null, sortOrder);
            }
            case ORGANIZATION_DEPT_ID: {
                String id = uri.getPathSegments().get(1);
                return getDatabase().query("OrganizationDepartTable", projection,
                        mergeSelection(String.format(" %s = ? ", "id"), selection),
                        mergeSelectionArgs(new String[]{id}, selectionArgs), null, null, sortOrder);
            }
        }
        // Any URI that matched no pattern gets a null cursor rather than an exception.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new RuntimeException("not implemented yet");
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }
}
