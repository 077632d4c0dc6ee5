/*
 * Stand-in for OrmLite's cursor loader on encrypted (WCDB) databases with the AndroidX loaders,
 * which no registry serves. Like OrmLite's own OrmLiteCursorLoader, it runs a prepared query in
 * the background and loads again whenever the DAO reports a change.
 */
package com.j256.ormlite.android.compat;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;

/**
 * getCount runs on the background thread, so the query's rows are read there before the cursor
 * reaches the caller. The loader keeps one current cursor and closes each cursor it replaces or
 * that is cancelled. onReset closes the current cursor and stops observing the DAO.
 */
public class OrmLiteCipherCursorLoader<T> extends AsyncTaskLoader<Cursor> implements Dao.DaoObserver {

    protected Dao<T, ?> dao;
    protected PreparedQuery<T> query;
    protected Cursor cursor;

    public OrmLiteCipherCursorLoader(Context context, Dao<T, ?> dao, PreparedQuery<T> query) {
        super(context);
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Cursor loadInBackground() {
        try {
            DatabaseConnection connection = dao.getConnectionSource().getReadOnlyConnection(dao.getTableName());
            AndroidCompiledStatement statement = (AndroidCompiledStatement) query.compile(connection, StatementBuilder.StatementType.SELECT);
            Cursor result = statement.getCursor();
            result.getCount();
            return result;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void deliverResult(Cursor newCursor) {
        if (isReset()) {
            if (newCursor != null) {
                newCursor.close();
            }
            return;
        }
        Cursor oldCursor = cursor;
        cursor = newCursor;
        if (isStarted()) {
            super.deliverResult(newCursor);
        }
        if (oldCursor != null && oldCursor != newCursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        dao.registerObserver(this);
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor canceled) {
        if (canceled != null && !canceled.isClosed()) {
            canceled.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            cursor = null;
        }
        dao.unregisterObserver(this);
    }

    @Override
    public void onChange() {
        onContentChanged();
    }

    public PreparedQuery<T> getQuery() {
        return query;
    }

    public void setQuery(PreparedQuery<T> query) {
        this.query = query;
    }
}
