/*
 * Stores sticker packages and their per-package config rows in a Room SQLite database, and reads
 * them back as model objects. The constructor builds each insert, update and fixed-SQL statement
 * once against the shared database, and the public methods reuse them. Each write runs inside its
 * own begin/commit/end transaction, so a failure leaves nothing half applied. Reads map cursor
 * columns to setters by column name, turning 1/0 back into booleans and the JSON text in `names`
 * and `summarys` back into objects through the shared converter. The two LiveData queries re-run
 * whenever the StickerPackage table changes.
 */
package com.drarezo.sticker.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.drarezo.sticker.model.PackageConfig;
import com.drarezo.sticker.model.StickerPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class StickerPackageDaoImpl implements StickerPackageDao {
    /**
     * Database that every adapter, shared statement and query in this class is bound to; all
     * transactions below are opened and closed on it.
     */
    private final RoomDatabase __db;

    /**
     * Shared converter that writes `names` and `summarys` as strings in the insert and update
     * binds and parses them back in every read, so both directions must keep the same text format.
     */
    private final StickerLocaleMapConverter converters = new StickerLocaleMapConverter();

    /**
     * Upserts StickerPackage rows: a package whose id already exists replaces the stored row
     * instead of failing.
     */
    private final EntityInsertionAdapter<StickerPackage> __insertionAdapterOfStickerPackage;

    /**
     * Upserts package_config rows keyed by id, so saving a config for a known id overwrites its
     * timestamp.
     */
    private final EntityInsertionAdapter<PackageConfig> __insertionAdapterOfPackageConfig;

    /**
     * Rewrites every column of an existing StickerPackage row, matched by id; rows with no match
     * are left alone and count as zero changes.
     */
    private final EntityDeletionOrUpdateAdapter<StickerPackage> __updateAdapterOfStickerPackage;

    /**
     * Reusable statement with no parameters; callers must pair each acquire with a release so it
     * can be handed out again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeprecateAll;

    /**
     * Reusable two-parameter statement (flag, then id); it is rebound on every call before it
     * runs.
     */
    private final SharedSQLiteStatement __preparedStmtOfUserAdd;


    /**
     * Prepares every writer once so later calls only bind values; the SQL text of each one fixes
     * which bind index goes with which column.
     */
    public StickerPackageDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStickerPackage = new EntityInsertionAdapter<StickerPackage>(__db) {
            @Override
            public String createQuery() {
                // Column order here sets bind indexes 1 to 13 below, so adding or moving a column
                // means renumbering every bind. OR REPLACE deletes a conflicting row and writes
                // the new one, so every column, deprecated and userAdd included, takes the passed
                // object's value.
                return "INSERT OR REPLACE INTO `StickerPackage` (`id`,`lastUpdateTime`,`name`,`packUrl`,`bigPicUrl`,`smallPicUrl`,`size`,`summary`,`deprecated`,`userAdd`,`seq`,`names`,`summarys`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerPackage value) {
                // Each nullable string is bound as SQL NULL when absent; a bindString call with a
                // null value would throw instead.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getLastUpdateTime() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLastUpdateTime());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getPackUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPackUrl());
                }
                if (value.getBigPicUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBigPicUrl());
                }
                if (value.getSmallPicUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSmallPicUrl());
                }
                if (value.getSize() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSize());
                }
                if (value.getSummary() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getSummary());
                }
                // Booleans are stored as 1 or 0; the read paths treat any non-zero value as true.
                final int _tmp;
                _tmp = value.isDeprecated() ? 1 : 0;
                stmt.bindLong(9, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isUserAdd() ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                // seq is a primitive int, so it is always bound and never NULL on insert.
                stmt.bindLong(11, value.getSeq());
                // The converter's string form of names goes into column 12; a null result is
                // stored as NULL and is handed back to fromJson2 on read.
                final String _tmp_2 = converters.toJson2(value.getNames());
                if (_tmp_2 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_2);
                }
                // Same conversion for summarys into column 13.
                final String _tmp_3 = converters.toJson2(value.getSummarys());
                if (_tmp_3 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_3);
                }
            }
        };
        this.__insertionAdapterOfPackageConfig = new EntityInsertionAdapter<PackageConfig>(__db) {
            @Override
            public String createQuery() {
                // Upsert of the config row; the timestamp is a primitive long and so is always
                // bound.
                return "INSERT OR REPLACE INTO `package_config` (`id`,`lastQueryTimestamp`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PackageConfig value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                stmt.bindLong(2, value.getLastQueryTimestamp());
            }
        };
        this.__updateAdapterOfStickerPackage = new EntityDeletionOrUpdateAdapter<StickerPackage>(__db) {
            @Override
            public String createQuery() {
                // Fourteen parameters: 1 to 13 set the columns in the same order as the insert,
                // and 14 is the id in WHERE. OR ABORT makes a constraint violation fail the
                // statement, which rolls back the transaction in updatePackages.
                return "UPDATE OR ABORT `StickerPackage` SET `id` = ?,`lastUpdateTime` = ?,`name` = ?,`packUrl` = ?,`bigPicUrl` = ?,`smallPicUrl` = ?,`size` = ?,`summary` = ?,`deprecated` = ?,`userAdd` = ?,`seq` = ?,`names` = ?,`summarys` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerPackage value) {
                // The id is written back into its own column as well as matched in WHERE; both
                // come from the same getter, so an update never moves a row to a different id.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getLastUpdateTime() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLastUpdateTime());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getPackUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPackUrl());
                }
                if (value.getBigPicUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBigPicUrl());
                }
                if (value.getSmallPicUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSmallPicUrl());
                }
                if (value.getSize() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSize());
                }
                if (value.getSummary() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getSummary());
                }
                final int _tmp;
                _tmp = value.isDeprecated() ? 1 : 0;
                stmt.bindLong(9, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isUserAdd() ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                stmt.bindLong(11, value.getSeq());
                final String _tmp_2 = converters.toJson2(value.getNames());
                if (_tmp_2 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_2);
                }
                final String _tmp_3 = converters.toJson2(value.getSummarys());
                if (_tmp_3 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_3);
                }
                // Parameter 14 selects the row. If the id is null, `id = NULL` is never true in
                // SQL, so the update changes no row and reports 0.
                if (value.getId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeprecateAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every package row is flagged, user-added ones included; the
                // statement's row count is the number of rows in the table.
                final String _query = "UPDATE StickerPackage SET deprecated = 1";
                return _query;
            }
        };
        this.__preparedStmtOfUserAdd = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The subquery reads the whole table, the target row included, before the update.
                // Example: if the largest seq is 7, the target gets 8 and lists first in
                // getUserPackages, which sorts by seq descending. The bump happens whether the
                // flag is set to 1 or 0.
                final String _query = "UPDATE StickerPackage SET userAdd = ? , seq = (SELECT max(seq) + 1 FROM StickerPackage)" +
                    " WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final StickerPackage stickerPackage) {
        // Throws if the calling thread is inside a suspending Room transaction, where a blocking
        // write on this thread is not allowed.
        __db.assertNotSuspendingTransaction();
        // Without the setTransactionSuccessful call, endTransaction rolls back. So if the adapter
        // throws, the finally block ends the transaction with nothing committed.
        __db.beginTransaction();
        try {
            __insertionAdapterOfStickerPackage.insert(stickerPackage);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<? extends StickerPackage> packageList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfStickerPackage.insert(packageList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deprecateAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction starts, and both are undone in the
        // finally block: the transaction is ended first, then the statement is released for reuse.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeprecateAll.acquire();
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeprecateAll.release(_stmt);
        }
    }

    @Override
    public LiveData<List<StickerPackage>> getUserPackages() {
        // Only packages the user has added and that are not deprecated, with the highest seq
        // first, so the most recently bumped package by setUserAdded leads.
        final String _sql = "SELECT * FROM StickerPackage WHERE userAdd = 1 AND deprecated = 0 ORDER BY seq DESC";
        // Zero bind arguments, since the filter values are literals in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The invalidation tracker re-runs the callable each time the StickerPackage table changes
        // while the LiveData is observed. The false flag means the query is not wrapped in a
        // transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] { "StickerPackage" }, false, new Callable<List<StickerPackage>>() {
            @Override
            public List<StickerPackage> call() throws Exception {
                // A new cursor is opened on each re-run and closed in the finally block. The
                // statement is not released here, because later re-runs still need it.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name on each run, so the mapping does not
                    // depend on the table's column order. A missing column throws instead of
                    // reading the wrong field.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "packUrl");
                    final int _cursorIndexOfBigPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicUrl");
                    final int _cursorIndexOfSmallPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallPicUrl");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
                    final int _cursorIndexOfDeprecated = CursorUtil.getColumnIndexOrThrow(_cursor, "deprecated");
                    final int _cursorIndexOfUserAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "userAdd");
                    final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
                    final int _cursorIndexOfNames = CursorUtil.getColumnIndexOrThrow(_cursor, "names");
                    final int _cursorIndexOfSummarys = CursorUtil.getColumnIndexOrThrow(_cursor, "summarys");
                    // Capacity is preset from the row count, so the list does not grow while rows
                    // are added.
                    final List<StickerPackage> _result = new ArrayList<StickerPackage>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final StickerPackage _item;
                        _item = new StickerPackage();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpLastUpdateTime;
                        _tmpLastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
                        _item.setLastUpdateTime(_tmpLastUpdateTime);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpPackUrl;
                        _tmpPackUrl = _cursor.getString(_cursorIndexOfPackUrl);
                        _item.setPackUrl(_tmpPackUrl);
                        final String _tmpBigPicUrl;
                        _tmpBigPicUrl = _cursor.getString(_cursorIndexOfBigPicUrl);
                        _item.setBigPicUrl(_tmpBigPicUrl);
                        final String _tmpSmallPicUrl;
                        _tmpSmallPicUrl = _cursor.getString(_cursorIndexOfSmallPicUrl);
                        _item.setSmallPicUrl(_tmpSmallPicUrl);
                        final String _tmpSize;
                        _tmpSize = _cursor.getString(_cursorIndexOfSize);
                        _item.setSize(_tmpSize);
                        final String _tmpSummary;
                        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                        _item.setSummary(_tmpSummary);
                        final boolean _tmpDeprecated;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDeprecated);
                        // Any non-zero stored value reads as true, which matches the 1/0 encoding
                        // used by the binds.
                        _tmpDeprecated = _tmp != 0;
                        _item.setDeprecated(_tmpDeprecated);
                        final boolean _tmpUserAdd;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfUserAdd);
                        _tmpUserAdd = _tmp_1 != 0;
                        _item.setUserAdd(_tmpUserAdd);
                        final int _tmpSeq;
                        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
                        _item.setSeq(_tmpSeq);
                        final String _json2;
                        _json2 = _cursor.getString(_cursorIndexOfNames);
                        // The names column is parsed back from its stored text by the same
                        // converter that wrote it; a NULL column is passed on as a null string.
                        _item.setNames(converters.fromJson2(_json2));
                        final String _json2_1;
                        _json2_1 = _cursor.getString(_cursorIndexOfSummarys);
                        _item.setSummarys(converters.fromJson2(_json2_1));
                        // Rows are added in cursor order, which is the seq DESC order from the
                        // SQL.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement is returned to the pool only when this callable is finalized, since
            // every re-run reuses the same bound statement.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public StickerPackage getPackage(final String id) {
        // Looks up one package by id on the calling thread and returns null when no row matches.
        final String _sql = "SELECT * FROM StickerPackage WHERE id = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL, which no row equals, so the method then returns null rather
        // than throwing.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        // Runs the query synchronously, so callers must stay off threads where blocking database
        // work is not allowed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "packUrl");
            final int _cursorIndexOfBigPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicUrl");
            final int _cursorIndexOfSmallPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallPicUrl");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            final int _cursorIndexOfDeprecated = CursorUtil.getColumnIndexOrThrow(_cursor, "deprecated");
            final int _cursorIndexOfUserAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "userAdd");
            final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
            final int _cursorIndexOfNames = CursorUtil.getColumnIndexOrThrow(_cursor, "names");
            final int _cursorIndexOfSummarys = CursorUtil.getColumnIndexOrThrow(_cursor, "summarys");
            final StickerPackage _result;
            // Only the first row is read. Any further rows with the same id would be ignored,
            // though the replace-on-insert upsert keeps the id unique in practice.
            if(_cursor.moveToFirst()) {
                _result = new StickerPackage();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpLastUpdateTime;
                _tmpLastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
                _result.setLastUpdateTime(_tmpLastUpdateTime);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpPackUrl;
                _tmpPackUrl = _cursor.getString(_cursorIndexOfPackUrl);
                _result.setPackUrl(_tmpPackUrl);
                final String _tmpBigPicUrl;
                _tmpBigPicUrl = _cursor.getString(_cursorIndexOfBigPicUrl);
                _result.setBigPicUrl(_tmpBigPicUrl);
                final String _tmpSmallPicUrl;
                _tmpSmallPicUrl = _cursor.getString(_cursorIndexOfSmallPicUrl);
                _result.setSmallPicUrl(_tmpSmallPicUrl);
                final String _tmpSize;
                _tmpSize = _cursor.getString(_cursorIndexOfSize);
                _result.setSize(_tmpSize);
                final String _tmpSummary;
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                _result.setSummary(_tmpSummary);
                final boolean _tmpDeprecated;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDeprecated);
                _tmpDeprecated = _tmp != 0;
                _result.setDeprecated(_tmpDeprecated);
                final boolean _tmpUserAdd;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfUserAdd);
                _tmpUserAdd = _tmp_1 != 0;
                _result.setUserAdd(_tmpUserAdd);
                final int _tmpSeq;
                _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
                _result.setSeq(_tmpSeq);
                final String _json2;
                _json2 = _cursor.getString(_cursorIndexOfNames);
                _result.setNames(converters.fromJson2(_json2));
                final String _json2_1;
                _json2_1 = _cursor.getString(_cursorIndexOfSummarys);
                _result.setSummarys(converters.fromJson2(_json2_1));
            } else {
                // No matching row gives null, so callers must check before using the result.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the one-shot statement released on every path, including
            // when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PackageConfig getPackageConfig(final String id) {
        // The table name is written in capitals here but lower case in the insert; SQLite matches
        // table names without regard to case, so both refer to package_config.
        final String _sql = "SELECT * FROM PACKAGE_CONFIG WHERE id = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Only two columns are mapped. Any other column in the row is ignored.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLastQueryTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastQueryTimestamp");
            final PackageConfig _result;
            if(_cursor.moveToFirst()) {
                _result = new PackageConfig();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmpId);
                final long _tmpLastQueryTimestamp;
                // The timestamp is read as a long, matching the bindLong in the config insert.
                _tmpLastQueryTimestamp = _cursor.getLong(_cursorIndexOfLastQueryTimestamp);
                _result.setLastQueryTimestamp(_tmpLastQueryTimestamp);
            } else {
                // Null means no config has been saved for this id yet.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<StickerPackage>> getActivePackages() {
        // Every non-deprecated package, user-added or not. There is no ORDER BY, so list order is
        // whatever SQLite returns and may change between runs.
        final String _sql = "SELECT * FROM StickerPackage WHERE deprecated = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Like getUserPackages, it re-runs on every change to StickerPackage, including the flag
        // changes made by deprecateAll and setUserAdded.
        return __db.getInvalidationTracker().createLiveData(new String[] { "StickerPackage" }, false, new Callable<List<StickerPackage>>() {
            @Override
            public List<StickerPackage> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "packUrl");
                    final int _cursorIndexOfBigPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicUrl");
                    final int _cursorIndexOfSmallPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallPicUrl");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
                    final int _cursorIndexOfDeprecated = CursorUtil.getColumnIndexOrThrow(_cursor, "deprecated");
                    final int _cursorIndexOfUserAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "userAdd");
                    final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
                    final int _cursorIndexOfNames = CursorUtil.getColumnIndexOrThrow(_cursor, "names");
                    final int _cursorIndexOfSummarys = CursorUtil.getColumnIndexOrThrow(_cursor, "summarys");
                    final List<StickerPackage> _result = new ArrayList<StickerPackage>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final StickerPackage _item;
                        _item = new StickerPackage();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpLastUpdateTime;
                        _tmpLastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
                        _item.setLastUpdateTime(_tmpLastUpdateTime);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpPackUrl;
                        _tmpPackUrl = _cursor.getString(_cursorIndexOfPackUrl);
                        _item.setPackUrl(_tmpPackUrl);
                        final String _tmpBigPicUrl;
                        _tmpBigPicUrl = _cursor.getString(_cursorIndexOfBigPicUrl);
                        _item.setBigPicUrl(_tmpBigPicUrl);
                        final String _tmpSmallPicUrl;
                        _tmpSmallPicUrl = _cursor.getString(_cursorIndexOfSmallPicUrl);
                        _item.setSmallPicUrl(_tmpSmallPicUrl);
                        final String _tmpSize;
                        _tmpSize = _cursor.getString(_cursorIndexOfSize);
                        _item.setSize(_tmpSize);
                        final String _tmpSummary;
                        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                        _item.setSummary(_tmpSummary);
                        final boolean _tmpDeprecated;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDeprecated);
                        _tmpDeprecated = _tmp != 0;
                        _item.setDeprecated(_tmpDeprecated);
                        final boolean _tmpUserAdd;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfUserAdd);
                        _tmpUserAdd = _tmp_1 != 0;
                        _item.setUserAdd(_tmpUserAdd);
                        final int _tmpSeq;
                        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
                        _item.setSeq(_tmpSeq);
                        final String _json2;
                        _json2 = _cursor.getString(_cursorIndexOfNames);
                        _item.setNames(converters.fromJson2(_json2));
                        final String _json2_1;
                        _json2_1 = _cursor.getString(_cursorIndexOfSummarys);
                        _item.setSummarys(converters.fromJson2(_json2_1));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Releases the statement once the LiveData's callable is collected, for the same
                // reason as in getUserPackages.
                _statement.release();
            }
        });
    }

    @Override
    public int updatePackages(final List<? extends StickerPackage> packages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final int _total;
            // handleMultiple runs the update once per element and adds up each statement's change
            // count. An abort on any element throws before the commit, and the whole batch rolls
            // back.
            _total = __updateAdapterOfStickerPackage.handleMultiple(packages);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int setUserAdded(final String id, final boolean add) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUserAdd.acquire();
        int _argIndex = 1;
        final int _tmp;
        // The flag is bound as 1 or 0 at parameter 1, matching the order of the placeholders in
        // the SQL.
        _tmp = add ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // Parameter 2 is the WHERE id; a null id binds NULL, matches no row, and the call returns
        // 0.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
            // The update and the max(seq) subquery inside it run as one statement in the
            // transaction, so the new seq is computed from the table as it stands at that moment.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after the transaction ends, so the same prepared statement can serve the
            // next call with new bindings.
            __preparedStmtOfUserAdd.release(_stmt);
        }
    }

    @Override
    public void insertPackageConfig(final PackageConfig packageConfig) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPackageConfig.insert(packageConfig);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<StickerPackage> queryForAll() {
        final String _sql = "SELECT * FROM StickerPackage WHERE deprecated = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "packUrl");
            final int _cursorIndexOfBigPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicUrl");
            final int _cursorIndexOfSmallPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallPicUrl");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            final int _cursorIndexOfDeprecated = CursorUtil.getColumnIndexOrThrow(_cursor, "deprecated");
            final int _cursorIndexOfUserAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "userAdd");
            final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
            final int _cursorIndexOfNames = CursorUtil.getColumnIndexOrThrow(_cursor, "names");
            final int _cursorIndexOfSummarys = CursorUtil.getColumnIndexOrThrow(_cursor, "summarys");
            // An empty table or no active packages gives an empty list, never null.
            final List<StickerPackage> _result = new ArrayList<StickerPackage>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final StickerPackage _item;
                _item = new StickerPackage();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpLastUpdateTime;
                _tmpLastUpdateTime = _cursor.getString(_cursorIndexOfLastUpdateTime);
                _item.setLastUpdateTime(_tmpLastUpdateTime);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpPackUrl;
                _tmpPackUrl = _cursor.getString(_cursorIndexOfPackUrl);
                _item.setPackUrl(_tmpPackUrl);
                final String _tmpBigPicUrl;
                _tmpBigPicUrl = _cursor.getString(_cursorIndexOfBigPicUrl);
                _item.setBigPicUrl(_tmpBigPicUrl);
                final String _tmpSmallPicUrl;
                _tmpSmallPicUrl = _cursor.getString(_cursorIndexOfSmallPicUrl);
                _item.setSmallPicUrl(_tmpSmallPicUrl);
                final String _tmpSize;
                _tmpSize = _cursor.getString(_cursorIndexOfSize);
                _item.setSize(_tmpSize);
                final String _tmpSummary;
                _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                _item.setSummary(_tmpSummary);
                final boolean _tmpDeprecated;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDeprecated);
                _tmpDeprecated = _tmp != 0;
                _item.setDeprecated(_tmpDeprecated);
                final boolean _tmpUserAdd;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfUserAdd);
                _tmpUserAdd = _tmp_1 != 0;
                _item.setUserAdd(_tmpUserAdd);
                final int _tmpSeq;
                _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
                _item.setSeq(_tmpSeq);
                final String _json2;
                _json2 = _cursor.getString(_cursorIndexOfNames);
                // Names and summaries go through the same converter as in the other read paths, so
                // the three mappings must stay consistent if the stored format changes.
                _item.setNames(converters.fromJson2(_json2));
                final String _json2_1;
                _json2_1 = _cursor.getString(_cursorIndexOfSummarys);
                _item.setSummarys(converters.fromJson2(_json2_1));
                _result.add(_item);
            }
            return _result;
        } finally {
            // This statement is used only once, so unlike the LiveData queries it is released as
            // soon as the cursor is closed.
            _cursor.close();
            _statement.release();
        }
    }

}
