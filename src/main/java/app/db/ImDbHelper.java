/*
 * Opens the current user's encrypted message database through one volatile static helper, which
 * getInstance replaces whenever the user's file name changes. The helper caches most DAOs and
 * wrappers until close clears them. It turns on write-ahead logging and sets a trace callback that
 * reports pool stalls and corruption to ImOptionListener subscribers. It builds the schema, or
 * steps it up to version 33, and saves RepairKit master info beside the file with its password
 * once the steps get through. A failed upgrade is reported to the same listeners and rethrown.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.StringBuilderPrinter;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.ImListener;
import com.drarezo.im.api.listener.ImOptionListener;
import com.drarezo.im.api.model.FileStateInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.IMSetting;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.RecallMsg;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.ListenerRegistry;
import com.drarezo.im.core.DbCipherUtil;
import com.drarezo.im.database.ImSqlBusyException;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteTrace;
import com.tencent.wcdb.repair.RepairKit;

import app.im.core.Logger;

import app.database.dao.FileStateHelper;
import app.database.dao.GlobalListDao;
import app.database.dao.GroupMemberDao;
import app.database.dao.RecallMsgHelper;
import app.database.dao.TeamInfoDao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImDbHelper extends OrmLiteCipherSqliteOpenHelper implements ImDb {

    /**
     * onUpgrade has steps gated on values up to this one; getVersion and getVersion2 both return
     * it.
     */
    public static final int VERSION = 33;
    @SuppressLint("StaticFieldLeak")
    public static volatile ImDbHelper INSTANCE;

    /**
     * The password's bytes are the cipher key. The spec fixes a 1024-byte page size and the
     * SQLCipher version 3 format, so an existing file opens only if it was written with the same
     * settings.
     */
    public ImDbHelper(Context context, String databaseName, String password, int databaseVersion) {
        super(context, databaseName, password.getBytes(), new SQLiteCipherSpec().setPageSize(1024).setSQLCipherVersion(3), null, databaseVersion, null);
        this.password = password;
        this.fileName = databaseName;
    }

    /**
     * DAO and wrapper caches, filled on first use and nulled by close so they are fetched again
     * after the helper reopens.
     */
    public Dao<IMMessage, Integer> messageDao;
    public Dao<IMSession, Integer> sessionDao;
    public FileStateHelper fileStateHelper;
    public TeamInfoDao teamInfoHelper;
    public GroupMemberDao memberHelper;
    public Dao<IMSetting, Integer> settingDao;
    /**
     * Kept to key the RepairKit master-info backup that is written after create and upgrade.
     */
    public final String password;
    /** The file that this helper opens, the user's at its creation (im_<empId>.db). */
    public final String fileName;

    /**
     * Double-checked locking relies on INSTANCE being volatile, so other threads see a fully built
     * helper. A helper kept for another user's file, or for im_.db while no user was known, is
     * released, and one for the current user's file is built.
     */
    public static ImDbHelper getInstance() {
        String fileName = DbCipherUtil.getDbFileName();
        ImDbHelper helper = INSTANCE;
        // Fast path: no lock is taken when the cached helper already serves the current file.
        if (helper == null || !fileName.equals(helper.fileName)) {
            synchronized (ImDbHelper.class) {
                // Read again under the lock, because another thread may have swapped the helper
                // meanwhile. If that thread already built a helper for this file, neither branch
                // below runs and its helper is returned.
                helper = INSTANCE;
                if (helper != null && !fileName.equals(helper.fileName)) {
                    // release closes INSTANCE and sets it to null, so the check below then builds
                    // the helper for the new file.
                    helper.release();
                }
                if (INSTANCE == null) {
                    helper = new ImDbHelper(MIMClient.getContext(), fileName, DbCipherUtil.getDbPassword(), ImDbHelper.VERSION);
                    INSTANCE = helper;
                }
            }
        }
        return helper;
    }

    public static synchronized boolean isInstanceNull() {
        return INSTANCE == null;
    }

    @Override
    public Dao<IMSetting, Integer> getSettingDao() throws SQLException {
        if (settingDao == null) {
            settingDao = getDao(IMSetting.class);
        }
        return settingDao;
    }

    @Override
    public String getDatabaseName3() {
        return getDatabaseName();
    }

    @Override
    public int getVersion() {
        return ImDbHelper.VERSION;
    }

    @Override
    public void close() {
        messageDao = null;
        sessionDao = null;
        fileStateHelper = null;
        teamInfoHelper = null;
        memberHelper = null;
        settingDao = null;
        // A pending transaction is ended before the database closes. Without
        // setTransactionSuccessful, endTransaction rolls it back.
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            if (sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.endTransaction();
                Logger.getInstance().i("close db:endTransaction");
            }
            sqLiteDatabase.close();
        }
        super.close();
    }

    @Override
    public Dao<IMSession, Integer> getSessionDao() throws SQLException {
        if (sessionDao == null) {
            sessionDao = getDao(IMSession.class);
        }
        return sessionDao;
    }

    @Override
    public FileStateHelper getFileStateHelper() throws SQLException {
        if (fileStateHelper == null) {
            fileStateHelper = new FileStateHelper(getDao(FileStateInfo.class));
        }
        return fileStateHelper;
    }

    @Override
    public RecallMsgHelper getRecallMsgHelper() throws SQLException {
        // A new wrapper is built on each call, unlike the cached helpers.
        return new RecallMsgHelper(getDao(RecallMsg.class));
    }

    @Override
    public String getDatabaseName() {
        // Reports the current user's file name from DbCipherUtil, not the fileName field. For a
        // helper opened on an earlier user's file, the two can differ; getDatabaseName3 returns
        // this value.
        return DbCipherUtil.getDbFileName();
    }

    @Override
    public GroupMemberDao getMemberHelper() throws SQLException {
        if (memberHelper == null) {
            memberHelper = new GroupMemberDao(getDao(Member.class));
        }
        return memberHelper;
    }

    @Override
    public Dao<IMMessage, Integer> getMessageDao() throws SQLException {
        if (messageDao == null) {
            messageDao = getDao(IMMessage.class);
        }
        return messageDao;
    }

    @Override
    public GlobalListDao getGlobalListDao() throws SQLException {
        // A new wrapper on each call, around the cached message DAO.
        return new GlobalListDao(getMessageDao());
    }

    @Override
    public TeamInfoDao getTeamInfoHelper() throws SQLException {
        if (teamInfoHelper == null) {
            teamInfoHelper = new TeamInfoDao(getDao(TeamInfo.class));
        }
        return teamInfoHelper;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // With write-ahead logging, reads can run while a write is in progress; checkpoints into
        // the main file then run asynchronously.
        db.enableWriteAheadLogging();
        db.setAsyncCheckpointEnabled(true);
        db.setTraceCallback(new SQLiteTrace() {
            @Override
            public void onConnectionPoolBusy(SQLiteDatabase db, String sql, List<String> requests, String thread) {
                // Dump and report only the first time the pool is busy
                if (reported.compareAndSet(false, true)) {
                    StringBuilder sb = new StringBuilder();
                    // Writes a verbose dump of the database's state into the log before the
                    // listeners are told.
                    db.dump(new StringBuilderPrinter(sb), true);
                    Logger.getInstance().i(sb.toString());
                    // Each ImOptionListener subscriber receives the stalled SQL and the waiting
                    // thread's name on the IO thread.
                    ListenerRegistry.builder().from(ImOptionListener.class).onIoThread().subscribe(imListener -> {
                        reportBusy(sql, thread, imListener);
                    });
                }
            }

            @Override
            public void onConnectionObtained(SQLiteDatabase db, String sql, long wallTime, boolean primary) {

            }

            @Override
            public void onDatabaseCorrupted(SQLiteDatabase db) {
                // Corruption has no once-only guard, so it is reported every time it is signalled.
                ListenerRegistry.builder().from(ImOptionListener.class).onIoThread().subscribe(imListener -> {
                    reportCorrupted(imListener);
                });
            }

            @Override
            public void onSQLExecuted(SQLiteDatabase db, String sql, int type, long time) {
                MIMClient.isDebug();
            }

            // One flag per callback object. onConfigure creates a new callback each time it runs,
            // so the once-only report holds per configuration.
            public final AtomicBoolean reported = new AtomicBoolean();

            // The listener is cast to ImOptionListener, the type the registry was asked for.
            public static void reportBusy(String sql, String thread, ImListener imListener) throws Exception {
                ((ImOptionListener) imListener).report(new ImSqlBusyException("SQL: " + sql + " is waiting for execution in thread: " + thread));
            }

            public static void reportCorrupted(ImListener imListener) throws Exception {
                ((ImOptionListener) imListener).report(new Exception("Database corrupted!"));
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            Logger.getInstance().i("ImSQLiteOpenHelper onCreate");
            TableUtils.createTableIfNotExists(connectionSource, IMMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, TeamInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, FileStateInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, Member.class);
            TableUtils.createTableIfNotExists(connectionSource, IMSetting.class);
            TableUtils.createTableIfNotExists(connectionSource, IMSession.class);
            TableUtils.createTableIfNotExists(connectionSource, RecallMsg.class);
            // The backup path is the database path with -mbak added, so im_42.db gives
            // im_42.db-mbak.
            String path = sqLiteDatabase.getPath() + "-mbak";
            // These are the two composite indexes that upgrade steps 31 and 32 also add.
            sqLiteDatabase.execSQL("CREATE INDEX `msg_sid_delivery_idx` ON `Message` ( `sId` ASC , `msgDeliveryState` ASC )");
            sqLiteDatabase.execSQL("CREATE INDEX `msg_sid_timestamp_idx` ON `Message` ( `sId` ASC , `timestamp` ASC )");
            // Saved after all tables and indexes exist, so the backup covers the whole schema.
            RepairKit.MasterInfo.save(sqLiteDatabase, path, this.password.getBytes());
        } catch (SQLException e) {
            // Only java.sql.SQLException is caught. It is printed, and the rest of creation,
            // including the backup, is skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int
            newVersion) {
        // Start time for the duration logged after a finished upgrade.
        long t = System.currentTimeMillis();
        try {
            // Steps run in rising order, each one when the stored version is below its number; a
            // file at version 30 runs steps 31, 32 and 33, then the backup. A statement that is
            // not inside an inner try ends the whole upgrade through the outer catch.
            if (oldVersion < 2) {
                sqLiteDatabase.execSQL("ALTER TABLE FileStateInfo ADD `error_code` INTEGER;");
            }
            if (oldVersion < 3) {
                sqLiteDatabase.execSQL("ALTER TABLE Message ADD COLUMN `app_key` TEXT;");
                sqLiteDatabase.execSQL("ALTER TABLE Message ADD COLUMN `fApp` TEXT;");
                sqLiteDatabase.execSQL("ALTER TABLE Message ADD `atAppkeys` TEXT;");
                sqLiteDatabase.execSQL("ALTER TABLE Message ADD `readAppkeys` TEXT;");
                sqLiteDatabase.execSQL("ALTER TABLE TeamInfo ADD `ownerApp` VARCHAR;");
                sqLiteDatabase.execSQL("ALTER TABLE Member ADD `accountApp` VARCHAR;");
            }
            if (oldVersion < 6) {
                sqLiteDatabase.execSQL("DELETE FROM Message WHERE type = 3 AND subtype = 3");
                sqLiteDatabase.execSQL("DELETE FROM Message WHERE type = 3 AND subtype = 1");
            }
            if (oldVersion < 8) {
                sqLiteDatabase.execSQL("DELETE FROM Message WHERE type = 3 AND subtype = 2");
            }
            if (oldVersion < 11) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS NickInTeam");
            }
            if (oldVersion < 12) {
                sqLiteDatabase.execSQL("ALTER TABLE TeamInfo ADD `queryMembersTimestamp` INTEGER DEFAULT 0;");
            }
            if (oldVersion < 13) {
                sqLiteDatabase.execSQL("DROP TABLE  IF EXISTS SentMessage");
            }
            if (oldVersion < 16) {
                sqLiteDatabase.execSQL("ALTER TABLE Message ADD `visible` SMALLINT default 1;");
            }

            if (oldVersion < 17) {
                sqLiteDatabase.execSQL("ALTER TABLE Message ADD `flags` INT default 0;");
            }
            if (oldVersion < 18) {
                // Repeats step 13's drop; IF EXISTS makes the second drop do nothing when both
                // steps run.
                sqLiteDatabase.execSQL("DROP TABLE  IF EXISTS SentMessage");
            }

            if (oldVersion < 19) {
                sqLiteDatabase.execSQL("DROP INDEX IF EXISTS talkerId");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Talker");
            }
            if (oldVersion < 20) {
                sqLiteDatabase.execSQL("ALTER TABLE Message ADD `sq` INT default 0;");
            }
            if (oldVersion < 21) {
                sqLiteDatabase.execSQL("ALTER TABLE Message ADD `isAtMe` SMALLINT default 0;");
                // Skipped when no username is known, which leaves isAtMe at its default of 0 on
                // every row.
                if(!ImTextUtils.isEmpty(MIMClient.getUsername())){
                    // The username becomes a LIKE substring pattern, bound twice: for username abc
                    // the pattern is %abc%, which matches any atIds or readIds value that contains
                    // abc.
                    String wildcard = "%"+MIMClient.getUsername()+"%";
                    sqLiteDatabase.execSQL("update Message set `isAtMe` = 1 where `msgDeliveryState` = 0 and `atIds` like ? and (`readIds` not like ? or `readIds` ISNULL) and msgIsDeleted <> 2 AND visible = 1", new String[]{wildcard, wildcard});
                }
                try {
                    // Fails if duplicate mid values exist or the index is already there. The error
                    // is ignored and the upgrade goes on without the index.
                    sqLiteDatabase.execSQL("CREATE UNIQUE INDEX `Message_mid_idx` ON `Message` ( `mid` );");
                } catch (Exception e) {
                    //ignore
                }
                try {
                    sqLiteDatabase.execSQL("CREATE INDEX `Message_sid_idx` ON `Message` ( `sId` )");
                } catch (Exception e) {
                    //ignore
                }
            }

            if (oldVersion < 22) {
                TableUtils.createTableIfNotExists(connectionSource, IMSession.class);
            }

            if (oldVersion < 23) {
                try {
                    // Adds the same column as step 12. Wherever that column already exists this
                    // statement fails, and the catch absorbs the failure.
                    sqLiteDatabase.execSQL("ALTER TABLE TeamInfo ADD `queryMembersTimestamp` INTEGER DEFAULT 0;");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            if (oldVersion < 24) {
                try {
                    // Both columns share one try, so if the first statement fails the second is
                    // not attempted.
                    sqLiteDatabase.execSQL("ALTER TABLE TeamInfo ADD `topAccount` TEXT;");
                    sqLiteDatabase.execSQL("ALTER TABLE TeamInfo ADD `topAppkey` TEXT;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 25) {
                try {
                   // A failure here is printed and skipped, so the upgrade still reaches the later
                   // steps.
                   sqLiteDatabase.execSQL("ALTER TABLE Session ADD `mute` INTEGER DEFAULT 0;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 26) {
                try {
                    sqLiteDatabase.execSQL("ALTER TABLE TeamInfo ADD `business_type` INT default 0;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 27) {
                try {
                    sqLiteDatabase.execSQL("ALTER TABLE Session ADD `weight` INT default 0;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 28) {
                try {
                    sqLiteDatabase.execSQL("ALTER TABLE TeamInfo ADD `client_custom` TEXT;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 29) {
                try {
                    // One try covers all seven columns: a failure at any statement skips those
                    // after it, and the error is only logged.
                    sqLiteDatabase.execSQL("ALTER TABLE Session ADD `subTitle` TEXT;");
                    sqLiteDatabase.execSQL("ALTER TABLE Session ADD `draft` TEXT;");
                    sqLiteDatabase.execSQL("ALTER TABLE Session ADD `icon` TEXT;");
                    sqLiteDatabase.execSQL("ALTER TABLE Session ADD `msgId` INT default 0;");
                    sqLiteDatabase.execSQL("ALTER TABLE Session ADD `msgSendState` INT default 0;");
                    sqLiteDatabase.execSQL("ALTER TABLE Session ADD `flags` INT default 0;");
                    sqLiteDatabase.execSQL("ALTER TABLE Session ADD `sidType` INT default 0;");

                } catch (Exception e) {
                    Logger.getInstance().e(e);
                }
            }

            if (oldVersion < 30) {
                try {
                    // A duplicate column, when step 22 built Session with the full schema, is
                    // absorbed by the catch.
                    sqLiteDatabase.execSQL("ALTER TABLE Session ADD `appkey` TEXT;");
                } catch (Exception e) {
                    Logger.getInstance().e(e);
                }
            }

            if (oldVersion < 31) {
                try {
                    // Plain CREATE INDEX without IF NOT EXISTS; if the first statement fails, the
                    // second is not tried.
                    sqLiteDatabase.execSQL("CREATE INDEX `msg_delivery_idx` ON `Message` ( `msgDeliveryState` ASC )");
                    sqLiteDatabase.execSQL("CREATE INDEX `msg_sid_delivery_idx` ON `Message` ( `sId` ASC , `msgDeliveryState` ASC )");
                } catch (Exception e){
                    Logger.getInstance().e(e);
                }
            }

            if (oldVersion < 32) {
                try {
                    sqLiteDatabase.execSQL("CREATE INDEX `msg_sid_timestamp_idx` ON `Message` ( `sId` ASC , `timestamp` ASC )");
                } catch (Exception e){
                    Logger.getInstance().e(e);
                }
            }

            if (oldVersion < 33) {
                try {
                    // The recall table is created with raw SQL and a text mid as its primary key;
                    // any error is logged and the upgrade continues.
                    sqLiteDatabase.execSQL("CREATE TABLE `recall_msg` (`mid` TEXT NOT NULL,`timestamp` INTEGER NOT NULL,PRIMARY KEY(`mid`));");
                } catch (Exception e){
                    Logger.getInstance().e(e);
                }
            }

            // The backup is refreshed only after every step has passed, so it reflects the
            // upgraded schema.
            String path = sqLiteDatabase.getPath() + "-mbak";
            RepairKit.MasterInfo.save(sqLiteDatabase, path, this.password.getBytes());
        } catch (Exception e) {
            Logger.getInstance().e(e);
            // Each ImOptionListener subscriber receives the exception on the IO thread, while the
            // exception is rethrown below.
            ListenerRegistry.builder().from(ImOptionListener.class).onIoThread().subscribe(imListener -> {
                    reportException(e, imListener);
            });
            // Thrown on, so the open helper rolls the upgrade back and keeps the old version: the
            // next open runs the steps again.
            throw new android.database.SQLException("onUpgrade " + oldVersion + " -> " + newVersion + " failed", e);
        }
        // Reached only when no step threw out of the outer try.
        Logger.getInstance().d("onUpgrade cost:" + (System.currentTimeMillis() - t) + "ms");
    }

    /**
     * Casts to ImOptionListener, the type onUpgrade subscribes for.
     */
    public static void reportException(Exception e, ImListener imListener) throws Exception {
        ((ImOptionListener) imListener).report(e);
    }

    @Override
    public void release() {
        // This method takes no lock itself; getInstance calls it under the class lock. It closes
        // INSTANCE rather than necessarily this helper, and the finally block nulls INSTANCE even
        // when close throws.
        try {
            if (INSTANCE != null) {
                INSTANCE.close();
            }
        } catch (Exception e) {
            Logger.getInstance().e(e.getMessage());
        } finally {
            INSTANCE = null;
        }
    }


    public static int getVersion2() {
        // A static counterpart of getVersion, for callers that hold no helper.
        return ImDbHelper.VERSION;
    }
}
