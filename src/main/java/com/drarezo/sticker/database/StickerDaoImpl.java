/*
 * Implements the sticker data-access interface on top of a Room database, mapping the `Sticker`
 * table to `Sticker` objects and back. Writes go through three reusable statement holders built
 * once in the constructor: an insert-or-replace adapter, a delete-by-id-and-package adapter and a
 * delete-by-package statement. Reads bind their argument, look up each column by name, and copy
 * every row field by field into a new `Sticker`, turning the `names` text column into a
 * `StickerLocaleMap` through the shared converter. Each write runs inside its own transaction, and
 * the two LiveData queries re-run whenever the `STICKER` table changes.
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

import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerLocaleMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class StickerDaoImpl implements StickerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Sticker> __insertionAdapterOfSticker;

  /**
   * One converter instance serves both directions: `toJson2` when binding the `names` column on
   * insert and `fromJson2` when reading it back in every row-mapping loop.
   */
  private final StickerLocaleMapConverter __stickerLocaleMapConverter = new StickerLocaleMapConverter();

  private final EntityDeletionOrUpdateAdapter<Sticker> __deletionAdapterOfSticker;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByPackage;

  public StickerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSticker = new EntityInsertionAdapter<Sticker>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a unique or primary key
        // replaces it instead of failing the insert. The ten placeholders are bound in column
        // order by `bind` below, so adding a column means changing both the list and the bind
        // indexes.
        return "INSERT OR REPLACE INTO `Sticker` (`id`,`name`,`bigPicUrl`,`smallPicUrl`,`packageId`,`bigPicWidth`,`bigPicHeight`,`seq`,`names`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sticker value) {
        // Nullable string fields are bound as SQL NULL rather than passed to `bindString`, which
        // does not accept null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // The object's content field is stored in the `name` column, and width and height go to
        // `bigPicWidth` and `bigPicHeight`; the read loops use the same mapping.
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        if (value.getBigPicUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBigPicUrl());
        }
        if (value.getSmallPicUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSmallPicUrl());
        }
        if (value.getPackageId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPackageId());
        }
        // Width, height and seq are bound as longs with no null check, so these values are always
        // present in the row.
        stmt.bindLong(6, value.getWidth());
        stmt.bindLong(7, value.getHeight());
        stmt.bindLong(8, value.getSeq());
        final String _tmp;
        // The locale map is serialised to text before binding; a null result from the converter is
        // stored as NULL.
        _tmp = __stickerLocaleMapConverter.toJson2(value.getNames());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        stmt.bindLong(10, value.getUpdateTime());
      }
    };
    this.__deletionAdapterOfSticker = new EntityDeletionOrUpdateAdapter<Sticker>(__db) {
      @Override
      public String createQuery() {
        // A sticker is matched on both id and packageId, so the same id under another package is
        // left untouched. A null packageId binds NULL, and `packageId = NULL` matches no row in
        // SQL, so such a sticker is never deleted.
        return "DELETE FROM `Sticker` WHERE `id` = ? AND `packageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sticker value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPackageId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageId());
        }
      }
    };
    // Holds one compiled DELETE that is borrowed with `acquire` and handed back with `release` in
    // `deleteByPackage`, so the statement is not compiled again on each call.
    this.__preparedStmtOfDeleteByPackage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM STICKER WHERE packageId = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Sticker> getStickers(final String packageId) {
    // Returns stickers in ascending seq order, while `getStickersLiveData` uses descending order
    // for the same filter.
    final String _sql = "SELECT * FROM STICKER WHERE packageId = ? ORDER BY seq ASC";
    // Borrows a pooled query with one argument slot; the `finally` block releases it back to the
    // pool after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null packageId binds NULL, and `packageId = NULL` never matches in SQL, so the method then
    // returns an empty list rather than the rows with a NULL package.
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    // Refuses to run this blocking query on the thread of a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name once, before the loop, so the mapping does not rely on the
      // column order of `SELECT *`; a missing column throws here rather than producing a wrong
      // field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBigPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicUrl");
      final int _cursorIndexOfSmallPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallPicUrl");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicWidth");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicHeight");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfNames = CursorUtil.getColumnIndexOrThrow(_cursor, "names");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      // The list is presized to the row count because every row becomes exactly one element.
      final List<Sticker> _result = new ArrayList<Sticker>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Sticker _item;
        _item = new Sticker();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpBigPicUrl;
        _tmpBigPicUrl = _cursor.getString(_cursorIndexOfBigPicUrl);
        _item.setBigPicUrl(_tmpBigPicUrl);
        final String _tmpSmallPicUrl;
        _tmpSmallPicUrl = _cursor.getString(_cursorIndexOfSmallPicUrl);
        _item.setSmallPicUrl(_tmpSmallPicUrl);
        final String _tmpPackageId;
        _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        _item.setPackageId(_tmpPackageId);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final int _tmpSeq;
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        _item.setSeq(_tmpSeq);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfNames);
        final StickerLocaleMap _tmpNames;
        // Restores the locale map from its stored text, including the case where the column holds
        // NULL.
        _tmpNames = __stickerLocaleMapConverter.fromJson2(_tmp);
        _item.setNames(_tmpNames);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Sticker>> getStickersLiveData(final String packageId) {
    // Ordered by seq descending, the reverse of `getStickers`.
    final String _sql = "SELECT * FROM STICKER WHERE packageId = ? ORDER BY seq DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    // The invalidation tracker re-runs `call` each time the `STICKER` table is modified while the
    // LiveData is observed, so the same bound statement is reused across runs. It is therefore
    // released only in `finalize`, when the callable is collected, not after each query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"STICKER"}, false, new Callable<List<Sticker>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Sticker> call() throws Exception {
        // Only the cursor is closed after each run; the statement stays bound for the next
        // refresh.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfBigPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicUrl");
          final int _cursorIndexOfSmallPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallPicUrl");
          final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicWidth");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicHeight");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfNames = CursorUtil.getColumnIndexOrThrow(_cursor, "names");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final List<Sticker> _result = new ArrayList<Sticker>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Sticker _item;
            _item = new Sticker();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmpContent);
            final String _tmpBigPicUrl;
            _tmpBigPicUrl = _cursor.getString(_cursorIndexOfBigPicUrl);
            _item.setBigPicUrl(_tmpBigPicUrl);
            final String _tmpSmallPicUrl;
            _tmpSmallPicUrl = _cursor.getString(_cursorIndexOfSmallPicUrl);
            _item.setSmallPicUrl(_tmpSmallPicUrl);
            final String _tmpPackageId;
            _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
            _item.setPackageId(_tmpPackageId);
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            _item.setWidth(_tmpWidth);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            _item.setHeight(_tmpHeight);
            final int _tmpSeq;
            _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
            _item.setSeq(_tmpSeq);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfNames);
            final StickerLocaleMap _tmpNames;
            _tmpNames = __stickerLocaleMapConverter.fromJson2(_tmp);
            _item.setNames(_tmpNames);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item.setUpdateTime(_tmpUpdateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public void insertAll(final List<? extends Sticker> stickerList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSticker.insert(stickerList);
      // Marks the transaction for commit; if an exception skips this line, `endTransaction` in
      // `finally` rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Sticker sticker) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same insert-or-replace as `insertAll`, for a single sticker.
      __insertionAdapterOfSticker.insert(sticker);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteStickers(final List<? extends Sticker> stickers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _result = __deletionAdapterOfSticker.handleMultiple(stickers);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceStickers(final String packageId, final List<? extends Sticker> stickerList) {
    // The interface's default `replaceStickers` body runs inside this transaction, so all of the
    // database calls it makes through `this` commit together or are rolled back together.
    __db.beginTransaction();
    try {
      StickerDao.DefaultImpls.replaceStickers(this, packageId, stickerList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByPackage(final String packageId) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts and released in `finally` only after
    // the transaction ends, so the shared statement is free for the next caller even if the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPackage.acquire();
    int _argIndex = 1;
    // As with the queries, a null packageId matches no rows, so nothing is deleted.
    if (packageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, packageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPackage.release(_stmt);
    }
  }

  @Override
  public Sticker queryForId(final String id) {
    // Returns at most one sticker: only the first row is read, and `null` comes back when no row
    // has this id.
    final String _sql = "SELECT * FROM STICKER WHERE id = ?";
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
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBigPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicUrl");
      final int _cursorIndexOfSmallPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallPicUrl");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicWidth");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "bigPicHeight");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfNames = CursorUtil.getColumnIndexOrThrow(_cursor, "names");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final Sticker _result;
      // `moveToFirst` returns false on an empty result, which is the case that yields `null`.
      if(_cursor.moveToFirst()) {
        _result = new Sticker();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _result.setContent(_tmpContent);
        final String _tmpBigPicUrl;
        _tmpBigPicUrl = _cursor.getString(_cursorIndexOfBigPicUrl);
        _result.setBigPicUrl(_tmpBigPicUrl);
        final String _tmpSmallPicUrl;
        _tmpSmallPicUrl = _cursor.getString(_cursorIndexOfSmallPicUrl);
        _result.setSmallPicUrl(_tmpSmallPicUrl);
        final String _tmpPackageId;
        _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        _result.setPackageId(_tmpPackageId);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final int _tmpSeq;
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        _result.setSeq(_tmpSeq);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfNames);
        final StickerLocaleMap _tmpNames;
        _tmpNames = __stickerLocaleMapConverter.fromJson2(_tmp);
        _result.setNames(_tmpNames);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<String>> getCustomStickerIds() {
    // Reads only the id column of rows whose packageId is the literal '-1', newest seq first. The
    // query has no arguments, so zero slots are acquired.
    final String _sql = "SELECT id FROM STICKER WHERE packageId = '-1' ORDER BY seq DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same refresh and release arrangement as `getStickersLiveData`: the statement lives as long
    // as the callable.
    return __db.getInvalidationTracker().createLiveData(new String[]{"STICKER"}, false, new Callable<List<String>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // Column 0 is the only selected column, `id`.
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public int getMaxSeq(final String packageId) {
    // `max` is an aggregate with no GROUP BY, so the query yields one row even when no sticker has
    // this packageId, and that row's value is NULL. The `else` branch below is taken only if the
    // cursor has no rows at all.
    final String _sql = "SELECT max(seq) FROM STICKER WHERE packageId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // The single aggregate value is read from column 0 as an int.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
