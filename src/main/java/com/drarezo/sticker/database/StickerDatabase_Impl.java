/*
 * Builds the Room database behind the Sticker, StickerPackage, package_config and reply_sticker
 * tables. createOpenHelper wires a version-3 delegate into the SQLite open helper. For a new file
 * it creates every table and writes the schema identity hash; on open it records the connection
 * and starts the invalidation tracker; and it checks the schema in the file against the expected
 * columns and indexes. The invalidation tracker watches all four tables, so LiveData queries
 * refresh after writes. Each DAO is created lazily, once per database instance, behind
 * double-checked locking on volatile fields.
 */
package com.drarezo.sticker.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class StickerDatabase_Impl extends StickerDatabase {
  /**
   * Volatile, like the two DAO fields below, so that a DAO published inside the synchronized block
   * is seen fully built by threads that read the field without the lock.
   */
  public volatile StickerDao stickerDao;

  public volatile StickerPackageDao stickerPackageDao;

  public volatile ReplyStickerDao replyStickerDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version, which RoomOpenHelper compares with the file's version to choose
    // between creating, migrating or dropping and recreating. The first hash string passed at the
    // end must equal the one written into room_master_table, and RoomOpenHelper also accepts the
    // second as an older form of the identity.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Sticker is keyed by the pair id and packageId, so the same sticker id can appear once in
        // each package.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Sticker` (`id` TEXT NOT NULL, `name` TEXT, `bigPicUrl` TEXT, `smallPicUrl` TEXT, `packageId` TEXT NOT NULL, `bigPicWidth` INTEGER NOT NULL, `bigPicHeight` INTEGER NOT NULL, `seq` INTEGER NOT NULL, `names` TEXT, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`, `packageId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StickerPackage` (`id` TEXT NOT NULL, `lastUpdateTime` TEXT, `name` TEXT, `packUrl` TEXT, `bigPicUrl` TEXT, `smallPicUrl` TEXT, `size` TEXT, `summary` TEXT, `deprecated` INTEGER NOT NULL, `userAdd` INTEGER NOT NULL, `seq` INTEGER NOT NULL, `names` TEXT, `summarys` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `package_config` (`id` TEXT NOT NULL, `lastQueryTimestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT never reuses the ids of deleted rows. The unique index created next is
        // what lets INSERT OR IGNORE in ReplyStickerDaoImpl drop duplicate replies.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reply_sticker` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mid` TEXT NOT NULL, `sticker_id` TEXT NOT NULL, `sender_name` TEXT NOT NULL, `sender_id` TEXT NOT NULL, `sender_appkey` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_unique` ON `reply_sticker` (`mid`, `sender_id`, `sender_appkey`, `timestamp`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash that RoomOpenHelper reads on every open and compares with
        // the expected one. A mismatch means the schema changed without a version change, and
        // opening fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e2a8674859b1a4acf8071c64a24df64')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops every entity table but keeps room_master_table, then tells registered callbacks
        // that the data was discarded.
        _db.execSQL("DROP TABLE IF EXISTS `Sticker`");
        _db.execSQL("DROP TABLE IF EXISTS `StickerPackage`");
        _db.execSQL("DROP TABLE IF EXISTS `package_config`");
        _db.execSQL("DROP TABLE IF EXISTS `reply_sticker`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is the RoomDatabase callback list and is null when no callback was added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection and invalidation tracker are set up before user callbacks run, so onOpen
        // callbacks can already query and be observed.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration and drops Room's FTS sync triggers from the file.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table is described as Room expects it and compared with what TableInfo.read finds
        // in the file. The first mismatch returns an invalid result whose text shows both layouts,
        // and later tables are not checked. In each Column the boolean means NOT NULL, and the
        // integer is the 1-based primary-key position, with 0 meaning the column is not in the
        // key.
        final HashMap<String, TableInfo.Column> _columnsSticker = new HashMap<String, TableInfo.Column>(10);
        _columnsSticker.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("bigPicUrl", new TableInfo.Column("bigPicUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("smallPicUrl", new TableInfo.Column("smallPicUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 2 makes packageId the second key column, matching PRIMARY KEY(id, packageId) in
        // createAllTables.
        _columnsSticker.put("packageId", new TableInfo.Column("packageId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("bigPicWidth", new TableInfo.Column("bigPicWidth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("bigPicHeight", new TableInfo.Column("bigPicHeight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("seq", new TableInfo.Column("seq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("names", new TableInfo.Column("names", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSticker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSticker = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSticker = new TableInfo("Sticker", _columnsSticker, _foreignKeysSticker, _indicesSticker);
        final TableInfo _existingSticker = TableInfo.read(_db, "Sticker");
        if (!_infoSticker.equals(_existingSticker)) {
          return new RoomOpenHelper.ValidationResult(false, "Sticker(com.drarezo.sticker.model.Sticker).\n"
                  + " Expected:\n" + _infoSticker + "\n"
                  + " Found:\n" + _existingSticker);
        }
        final HashMap<String, TableInfo.Column> _columnsStickerPackage = new HashMap<String, TableInfo.Column>(13);
        _columnsStickerPackage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackage.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackage.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackage.put("packUrl", new TableInfo.Column("packUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackage.put("bigPicUrl", new TableInfo.Column("bigPicUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackage.put("smallPicUrl", new TableInfo.Column("smallPicUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackage.put("size", new TableInfo.Column("size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackage.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackage.put("deprecated", new TableInfo.Column("deprecated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackage.put("userAdd", new TableInfo.Column("userAdd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackage.put("seq", new TableInfo.Column("seq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackage.put("names", new TableInfo.Column("names", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerPackage.put("summarys", new TableInfo.Column("summarys", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerPackage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStickerPackage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStickerPackage = new TableInfo("StickerPackage", _columnsStickerPackage, _foreignKeysStickerPackage, _indicesStickerPackage);
        final TableInfo _existingStickerPackage = TableInfo.read(_db, "StickerPackage");
        if (!_infoStickerPackage.equals(_existingStickerPackage)) {
          return new RoomOpenHelper.ValidationResult(false, "StickerPackage(com.drarezo.sticker.model.StickerPackage).\n"
                  + " Expected:\n" + _infoStickerPackage + "\n"
                  + " Found:\n" + _existingStickerPackage);
        }
        final HashMap<String, TableInfo.Column> _columnsPackageConfig = new HashMap<String, TableInfo.Column>(2);
        _columnsPackageConfig.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPackageConfig.put("lastQueryTimestamp", new TableInfo.Column("lastQueryTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPackageConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPackageConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPackageConfig = new TableInfo("package_config", _columnsPackageConfig, _foreignKeysPackageConfig, _indicesPackageConfig);
        final TableInfo _existingPackageConfig = TableInfo.read(_db, "package_config");
        if (!_infoPackageConfig.equals(_existingPackageConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "package_config(com.drarezo.sticker.model.PackageConfig).\n"
                  + " Expected:\n" + _infoPackageConfig + "\n"
                  + " Found:\n" + _existingPackageConfig);
        }
        final HashMap<String, TableInfo.Column> _columnsReplySticker = new HashMap<String, TableInfo.Column>(7);
        // Every reply_sticker column is NOT NULL, and id is the only key column, at position 1.
        _columnsReplySticker.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReplySticker.put("mid", new TableInfo.Column("mid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReplySticker.put("sticker_id", new TableInfo.Column("sticker_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReplySticker.put("sender_name", new TableInfo.Column("sender_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReplySticker.put("sender_id", new TableInfo.Column("sender_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReplySticker.put("sender_appkey", new TableInfo.Column("sender_appkey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReplySticker.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReplySticker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReplySticker = new HashSet<TableInfo.Index>(1);
        // The unique index is part of the comparison, so a file whose index lacks these four
        // columns in this order fails validation.
        _indicesReplySticker.add(new TableInfo.Index("index_unique", true, Arrays.asList("mid", "sender_id", "sender_appkey", "timestamp")));
        final TableInfo _infoReplySticker = new TableInfo("reply_sticker", _columnsReplySticker, _foreignKeysReplySticker, _indicesReplySticker);
        final TableInfo _existingReplySticker = TableInfo.read(_db, "reply_sticker");
        if (!_infoReplySticker.equals(_existingReplySticker)) {
          return new RoomOpenHelper.ValidationResult(false, "reply_sticker(com.drarezo.sticker.model.ReplySticker).\n"
                  + " Expected:\n" + _infoReplySticker + "\n"
                  + " Found:\n" + _existingReplySticker);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3e2a8674859b1a4acf8071c64a24df64", "79eedf06dedc60e4b408daa385fb1629");
    // The helper opens the configured file name with the callback above, so each open passes
    // through the create, migrate and validate steps.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which SQLite implementation backs the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these four tables are tracked, so a LiveData query over a table not named here would
    // not refresh after writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Sticker","StickerPackage","package_config","reply_sticker");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Sticker`");
      _db.execSQL("DELETE FROM `StickerPackage`");
      _db.execSQL("DELETE FROM `package_config`");
      _db.execSQL("DELETE FROM `reply_sticker`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoints the write-ahead log fully after the commit, before VACUUM. The returned cursor
      // is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns the StickerPackageDao, built from StickerPackageDaoImpl. The unlocked check skips
   * locking once the field is set, and the second check under the lock stops two threads from
   * creating two instances.
   */
  @Override
  public StickerPackageDao getStickerDao() {
    if (stickerPackageDao != null) {
      return stickerPackageDao;
    } else {
      synchronized(this) {
        if(stickerPackageDao == null) {
          stickerPackageDao = new StickerPackageDaoImpl(this);
        }
        return stickerPackageDao;
      }
    }
  }

  /**
   * Returns the ReplyStickerDao, a ReplyStickerDaoImpl bound to this database, created in the same
   * double-checked way.
   */
  @Override
  public ReplyStickerDao getPackageDao() {
    if (replyStickerDao != null) {
      return replyStickerDao;
    } else {
      synchronized(this) {
        if(replyStickerDao == null) {
          replyStickerDao = new ReplyStickerDaoImpl(this);
        }
        return replyStickerDao;
      }
    }
  }

  /**
   * Returns the StickerDao built from StickerDaoImpl, which StickerDaoAccess.getStickerDao obtains
   * through this getter.
   */
  @Override
  public StickerDao getReplyStickerDao() {
    if (stickerDao != null) {
      return stickerDao;
    } else {
      synchronized(this) {
        if(stickerDao == null) {
          stickerDao = new StickerDaoImpl(this);
        }
        return stickerDao;
      }
    }
  }
}
