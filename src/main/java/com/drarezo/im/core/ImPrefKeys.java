/*
 * Holds the key strings the IM module uses for its MMKV and config-store entries.
 */
package com.drarezo.im.core;

public class ImPrefKeys {
    public static final String KEY_KEY2 = "key2";
    public static final String KEY_OPTION = "option";
    @Deprecated public static final String KEY_IMUSER = "imuser";
    @Deprecated public static final String KEY_SERVERS = "servers";
    /**
     * This key and the next are written on login success and removed by release2. getUsername and
     * getEmpId read them when no live option names the user.
     */
    public static final String KEY_LAST_USERNAME = "im_last_username";
    public static final String KEY_LAST_EMPID = "im_last_empid";
    @Deprecated
    public static final String KEY_LAST_LOGIN_TIME = "last_login_time";
    @Deprecated
    public static final String KEY_VERSION_CODE = "key_version_code";
    @Deprecated
    public static final String KEY_USER_PASSWORD = "key_user_password";
    public static final String KEY_ID = "_id";
    public static final String KEY_SUFFIX_KEY = "_key";
    public static final String KEY_COMMON_VERSION_CODE = "common_version_code";
    /**
     * Filled with the empId through String.format in migrateDbPassword, giving one password entry
     * per employee database.
     */
    public static final String KEY_USER_DB_PWD_FORMAT = "common_user_db_pwd_%s";
    public static final String KEY_USER_STICKY_TOP_ADD = "user_sticky_top_add";
    public static final String KEY_USER_STICKY_TOP_REMOVE = "user_sticky_top_remove";
    public static final String KEY_USER_SYNC_TODO_MSG_TIME = "user_sync_todo_msg_time";
}
