/*
 * Serves a read-only content provider with a single query path, account/<uuid>/messages. It looks
 * up the account, wraps that account's message table joined with its folders in a subquery, and
 * applies the caller's projection, selection, arguments and sort order to that subquery. The
 * subquery adds folder_name and a constant account_uuid column, so callers can select and filter
 * on them like message columns. Each returned cursor is registered for change notifications on the
 * queried URI, and every write method throws.
 */
package com.drarezo.mail.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melletix.k9.mail.MessagingException;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.BuildConfig;

import java.util.List;

/**
 * Gives the stored messages of an account, "account/<uuid>/messages", with their folder name and
 * account uuid, for the message lists. Read only.
 */
public class EmailProvider extends ContentProvider {
    /**
     * Built from the application id, so each build with its own id gets its own authority.
     */
    public static final String AUTHORITY = BuildConfig.APPLICATION_ID + ".provider.email";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // The path must have exactly three segments, as in account/abc/messages; account/abc and
        // account/abc/folders both throw here.
        if (segments.size() != 3 || !"account".equals(segments.get(0)) || !"messages".equals(segments.get(2))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Account account = AccountManager.getInstance(getContext()).getAccount(segments.get(1));
        // An unknown uuid gives a null cursor instead of an exception.
        if (account == null) {
            return null;
        }
        // Projection, selection and sort order are applied outside the subquery, so they may name
        // folder_name and account_uuid. The uuid is quoted as an SQL string literal, and deleted =
        // 0 keeps only messages not marked deleted.
        String columns = projection == null ? "*" : TextUtils.join(", ", projection);
        String sql = "SELECT " + columns + " FROM (SELECT messages.*, folders.name AS folder_name, "
                + DatabaseUtils.sqlEscapeString(account.getUuid()) + " AS account_uuid"
                + " FROM messages JOIN folders ON messages.folder_id = folders.id WHERE messages.deleted = 0)"
                + (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection)
                + (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
        try {
            Cursor cursor = account.getLocalStore().getDatabase().execute(false, db -> db.rawQuery(sql, selectionArgs));
            // Anyone who calls notifyChange on this URI marks the returned cursor as changed.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        } catch (MessagingException e) {
            // A store failure surfaces as an unchecked exception, because query can't declare
            // MessagingException.
            throw new RuntimeException("Couldn't read the messages of " + account.getUuid(), e);
        }
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("not implemented");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("not implemented");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("not implemented");
    }
}
