/*
 * Opens the ORMLite-backed "mc_config.db" database that holds the ConfigInfo table, shared through
 * one lazily created instance. getHelper builds it from the application context on first use.
 * close releases it and clears the instance, so the next getHelper opens a fresh one. At schema
 * version 2, creation makes the ConfigInfo table if it is absent, and an upgrade only logs and
 * leaves existing tables as they are.
 */
package com.branoro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.drarezo.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.model.ConfigInfo;

public class McConfigDatabaseHelper extends OrmLiteSqliteOpenHelper {
  public static final String TAG = McConfigDatabaseHelper.class.getName();

  private final static String DATABASE_NAME = "mc_config.db";

  private final static int DATABASE_VERSION = 2;

  private static McConfigDatabaseHelper helper;


  public McConfigDatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Synchronized, so concurrent first calls create a single instance.
   */
  public synchronized static McConfigDatabaseHelper getHelper() {
    if (helper == null) {
      helper = new McConfigDatabaseHelper(CommonApplication.getAppContext());
    }
    return helper;
  }

  @Override
  public void close() {
    super.close();
    helper = null;
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    try {
      // A failure is rethrown as RuntimeException, so opening the database fails instead of
      // carrying on without the table.
      TableUtils.createTableIfNotExists(connectionSource, ConfigInfo.class);
    } catch (Exception e) {
      MLog.e("Can't create database:" + e.getMessage());
      throw new RuntimeException(e);
    }
  }


  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    try {
      MLog.i(TAG, "onUpgrade");
    } catch (Exception e) {
      MLog.e("Can't drop databases:" + e.getMessage());
      throw new RuntimeException(e);
    }
  }


}
