/*
 * Stores and reads rows of the reply_sticker table through Room. Both insert methods push entities
 * through one shared insertion adapter inside their own transaction, so a call is committed whole
 * or rolled back whole. The list query returns LiveData whose Callable runs again whenever Room's
 * invalidation tracker sees reply_sticker change. Each run maps every cursor row onto a new
 * ReplySticker, newest first. The pooled query statement is bound once and reused for every run.
 */
package com.drarezo.sticker.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.drarezo.sticker.model.ReplySticker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ReplyStickerDaoImpl implements ReplyStickerDao {
  /**
   * Also used by the LiveData Callable, which queries through this database on each refresh.
   */
  public final RoomDatabase database;

  /**
   * Built once per DAO and used by both insert and insertAll, which bind each entity into the same
   * prepared statement.
   */
  public final EntityInsertionAdapter<ReplySticker> insertionAdapter;

  public ReplyStickerDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ReplySticker>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id,
        // while any other id is written as given. OR IGNORE skips, without error, a row that
        // collides with the unique index on mid, sender_id, sender_appkey and timestamp. Inserting
        // the same reply twice therefore keeps one row and its first id.
        return "INSERT OR IGNORE INTO `reply_sticker` (`id`,`mid`,`sticker_id`,`sender_name`,`sender_id`,`sender_appkey`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReplySticker value) {
        // Parameter positions 1 to 7 follow the column order in createQuery, so reordering either
        // side shifts values into the wrong columns.
        stmt.bindLong(1, value.getId());
        // A null string is bound as SQL NULL rather than passed to bindString, and the table
        // declares every one of these columns NOT NULL.
        if (value.getMid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMid());
        }
        if (value.getStickerId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStickerId());
        }
        if (value.getSenderName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSenderName());
        }
        if (value.getSenderId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSenderId());
        }
        if (value.getSenderAppKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSenderAppKey());
        }
        stmt.bindLong(7, value.getTimestamp());
      }
    };
  }

  @Override
  public void insertAll(final List<ReplySticker> ReplySticker) {
    // Throws if the current thread is inside a Room suspending transaction, which this blocking
    // transaction must not be mixed with.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(ReplySticker);
      // Reached only if no row threw. Otherwise endTransaction rolls back every row of the list,
      // and an empty list commits an empty transaction.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insert(final ReplySticker ReplySticker) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // A single entity gets the same transaction handling, so a failure leaves the table
      // unchanged.
      insertionAdapter.insert(ReplySticker);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<ReplySticker>> getReplyStickerList(final String mid) {
    final String _sql = "SELECT * FROM reply_sticker WHERE mid = ? ORDER BY timestamp DESC";
    // Taken from Room's shared pool with one argument slot. It stays bound to mid for the whole
    // life of the LiveData and goes back to the pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null mid binds NULL, and mid = NULL is never true in SQL, so the emitted list is then
    // always empty.
    if (mid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, mid);
    }
    // Only reply_sticker is observed, and false means the Callable runs outside a transaction. The
    // Callable runs when the LiveData becomes active and after each invalidation, and each run
    // emits a fresh list.
    return database.getInvalidationTracker().createLiveData(new String[]{"reply_sticker"}, false, new Callable<List<ReplySticker>>() {
      @Override
      public List<ReplySticker> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Indexes are looked up by column name on each run, so the column order of SELECT * does
          // not matter, and a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_id");
          final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_name");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
          final int _cursorIndexOfSenderAppKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_appkey");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // The list is presized to the row count, so with no matching rows an empty list is
          // emitted rather than null.
          final List<ReplySticker> _result = new ArrayList<ReplySticker>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReplySticker _item;
            _item = new ReplySticker();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpMid;
            _tmpMid = _cursor.getString(_cursorIndexOfMid);
            _item.setMid(_tmpMid);
            final String _tmpStickerId;
            _tmpStickerId = _cursor.getString(_cursorIndexOfStickerId);
            _item.setStickerId(_tmpStickerId);
            final String _tmpSenderName;
            _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            _item.setSenderName(_tmpSenderName);
            final String _tmpSenderId;
            _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
            _item.setSenderId(_tmpSenderId);
            final String _tmpSenderAppKey;
            _tmpSenderAppKey = _cursor.getString(_cursorIndexOfSenderAppKey);
            _item.setSenderAppKey(_tmpSenderAppKey);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so that an exception while mapping still frees the cursor.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the shared statement to the pool only once the Callable is garbage collected,
        // because the LiveData may run the query any number of times before then.
        _statement.release();
      }
    });
  }
}
