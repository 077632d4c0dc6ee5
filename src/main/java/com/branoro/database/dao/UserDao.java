/*
 * Stores and reads organisation users in OrganizationUserTable, through ORMLite's Dao and, where a
 * save must be several single statements, through raw SQL on the WCDB database. Lookups by uid put
 * their result in an LRU cache keyed "uid@appKey". A write that can change cached rows removes the
 * matching key, or clears the whole cache when it can't tell which keys it touched. A user may
 * have several rows, one per department, so single-user lookups pick one row: the one in the
 * requested department, else a main position, else the first.
 */
package com.branoro.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.LruCache;

import com.branoro.database.OrgDatabaseHelper;
import com.branoro.model.BaseOrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.branoro.model.pb.PbOrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The users of the organisation database: one row a user and department, with a memory cache of
 * the users last read by uid and app key.
 */
public class UserDao {
    private final Context context;
    /**
     * Holds at most 500 users and drops the least recently used; uid lookups and saves fill it,
     * while inserts and list queries don't.
     */
    private final LruCache<String, OrganizationUser> cache = new LruCache<>(500);

    public UserDao(Context context) {
        // The application context, so the DAO that OrgDaoFactory keeps for the process holds no
        // Activity.
        this.context = context.getApplicationContext();
    }

    private OrgDatabaseHelper helper() {
        return OrgDatabaseHelper.getHelper(context);
    }

    public Dao<OrganizationUser, String> getDao() throws SQLException {
        return helper().getDao(OrganizationUser.class);
    }

    /**
     * A null app key becomes the text "null", so "u1@null" and "u1@ak" are separate entries for
     * the same uid.
     */
    private static String key(String uid, String appKey) {
        return uid + "@" + appKey;
    }

    public void clearCache() {
        cache.evictAll();
    }

    /**
     * Saves a user of an organisation package file as visible; localRoot marks a user whose own
     * department is hidden, so that the tree shows the user at its root.
     */
    public long insertUser(PbOrganizationUser.User pbUser, boolean localRoot) throws SQLException {
        OrganizationUser user = new OrganizationUser();
        user.setUid(pbUser.getUid());
        // An employee id of 0 is stored as a null empId rather than "0".
        user.setEmpId(pbUser.getId() == 0 ? null : String.valueOf(pbUser.getId()));
        user.setDeptId(String.valueOf(pbUser.getDepartmentId()));
        user.setDeptIdPath(pbUser.getDepartmentIdPath());
        user.setDepartmentname(pbUser.getDepartmentName());
        user.setDepartmentnameEn(pbUser.getDepartmentNameEn());
        user.setDepartmentnumber(pbUser.getDepartmentNumber());
        user.setDepartmentPathName(pbUser.getDepartmentPathName());
        user.setDepartmentPathNameEn(pbUser.getDepartmentPathNameEn());
        user.setMainPosition(pbUser.getMainPosition());
        user.setMultiLang(pbUser.getMultiLang());
        user.setPosition(pbUser.getPosition());
        user.setPositionIdx(pbUser.getPositionIdx());
        user.setPositionname(pbUser.getPositionName());
        user.setPositionNameEn(pbUser.getPositionNameEn());
        user.setPositiontype(pbUser.getPositionType());
        user.setCn(pbUser.getCn());
        user.setEn(pbUser.getEn());
        user.setEmployeenumber(pbUser.getEmployeeNumber());
        user.setMail(pbUser.getMail());
        user.setMobile(pbUser.getMobile());
        user.setTelephonenumber(pbUser.getTelephoneNumber());
        user.setCompanyname(pbUser.getCompanyName());
        user.setCompanynumber(pbUser.getCompanyNumber());
        user.setGender(pbUser.getGender());
        user.setPhoto(pbUser.getPhoto());
        user.setPy(pbUser.getPy());
        user.setEmpstatus(pbUser.getEmpStatus());
        user.setSourceId(pbUser.getSourceId());
        user.setManager(pbUser.getManager());
        user.setRank(pbUser.getRank());
        user.setExtras(pbUser.getExtras());
        user.setModifytimestamp(pbUser.getModifyTimestamp());
        user.setLocalRoot(localRoot);
        user.setVisible(true);
        // Leaves the cache untouched; ORMLite's create returns the count of rows created.
        return getDao().create(user);
    }

    /**
     * Saves the user in place of its rows for the same uid, department and app key, one row left;
     * an empty department or app key, the user's or a row's, matches any, so that a row saved
     * without one is the row that a later save with one writes. The avatars' loads save the users
     * that they fetch on their own threads, several at once, so each step is one statement: the
     * first keeps one of the rows, the second adds the user where it has none, the third writes
     * the user over it. A read meanwhile finds the user once, and two saves at once leave one row.
     */
    public void updateOrInsertUser(OrganizationUser user) throws SQLException {
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        // Takes every mapped column and its value from ORMLite's table info in one pass, so
        // columns.get(i) pairs with values.get(i); the cast expects getDao to return a
        // BaseDaoImpl.
        for (FieldType field : ((BaseDaoImpl<OrganizationUser, String>) getDao()).getTableInfo().getFieldTypes()) {
            columns.add("`" + field.getColumnName() + "`");
            values.add(field.extractJavaFieldToSqlArgValue(user));
        }
        String where = " WHERE uid = ?";
        List<Object> whereArgs = new ArrayList<>(Collections.singletonList(user.getUid()));
        // Example: uid "u1", department "d1" and an empty app key give " WHERE uid = ? AND
        // (departmentId = ? OR IFNULL(departmentId, '') = '')" with args ["u1", "d1"], so a row
        // for u1 saved without a department matches too.
        if (!TextUtils.isEmpty(user.getDeptId())) {
            where += " AND (departmentId = ? OR IFNULL(departmentId, '') = '')";
            whereArgs.add(user.getDeptId());
        }
        if (!TextUtils.isEmpty(user.getAppkey())) {
            where += " AND (appkey = ? OR IFNULL(appkey, '') = '')";
            whereArgs.add(user.getAppkey());
        }
        SQLiteDatabase db = helper().getWritableDatabase();
        // The where clause appears twice, in the DELETE and in its MIN(rowid) subquery, so its
        // args are passed twice; every matching row except the lowest rowid goes.
        db.execSQL("DELETE FROM OrganizationUserTable" + where
                + " AND rowid <> (SELECT MIN(rowid) FROM OrganizationUserTable" + where + ")", args(whereArgs, whereArgs));
        // INSERT ... SELECT, with one placeholder for each column, adds a row only when no row
        // matches; the args are the values first, then the where args, in placeholder order.
        db.execSQL("INSERT INTO OrganizationUserTable (" + TextUtils.join(", ", columns) + ") SELECT "
                + TextUtils.join(", ", Collections.nCopies(columns.size(), "?"))
                + " WHERE NOT EXISTS (SELECT 1 FROM OrganizationUserTable" + where + ")", args(values, whereArgs));
        // Sets every column, department and app key included, so a matched row saved without them
        // takes the user's.
        db.execSQL("UPDATE OrganizationUserTable SET " + TextUtils.join(" = ?, ", columns) + " = ?" + where, args(values, whereArgs));
        // Cached under the user's own uid and app key, so getUserFromCache then returns this
        // object without a query.
        cache.put(key(user.getUid(), user.getAppkey()), user);
    }

    /**
     * First's items come before then's, in the same order as the placeholders in the SQL.
     */
    private static Object[] args(List<Object> first, List<Object> then) {
        List<Object> args = new ArrayList<>(first);
        args.addAll(then);
        return args.toArray();
    }

    public void deleteUser(OrganizationUser user) throws SQLException {
        deleteUser(user.getUid(), user.getDeptId(), user.getAppkey());
    }

    public void deleteUser(String uid, String deptId) throws SQLException {
        deleteUser(uid, deptId, null);
    }

    /**
     * Deletes the rows of a user; a null department or app key matches any.
     */
    public void deleteUser(String uid, String deptId, String appKey) throws SQLException {
        DeleteBuilder<OrganizationUser, String> delete = getDao().deleteBuilder();
        Where<OrganizationUser, String> where = delete.where().eq("uid", uid);
        if (!TextUtils.isEmpty(deptId)) {
            where.and().eq("departmentId", deptId);
        }
        if (!TextUtils.isEmpty(appKey)) {
            where.and().eq("appkey", appKey);
        }
        delete.delete();
        // Without an app key, rows of several apps may be gone, and the cache has no index by uid,
        // so every entry is dropped.
        if (TextUtils.isEmpty(appKey)) {
            cache.evictAll();
        } else {
            cache.remove(key(uid, appKey));
        }
    }

    public void deleteUsersByDepartment(String deptId) throws SQLException {
        DeleteBuilder<OrganizationUser, String> delete = getDao().deleteBuilder();
        delete.where().eq("departmentId", deptId);
        delete.delete();
        // The deleted users' uids aren't known here, so the whole cache is cleared.
        cache.evictAll();
    }

    public void deleteAll() throws SQLException {
        getDao().deleteBuilder().delete();
        cache.evictAll();
    }

    public void setUserVisibleByDept(String deptId, boolean visible) throws SQLException {
        UpdateBuilder<OrganizationUser, String> update = getDao().updateBuilder();
        update.updateColumnValue("visible", visible).where().eq("departmentId", deptId);
        // Changes only the visible flag of the department's rows, which queryDepartmentUsers and
        // queryByKeyword filter on.
        update.update();
    }

    /**
     * A failing query yields null instead of an SQLException.
     */
    public OrganizationUser searchUserByUid(String uid, String appKey) {
        try {
            return searchUserByUid(uid, appKey, null, null);
        } catch (SQLException e) {
            return null;
        }
    }

    public OrganizationUser searchUserByUid(String uid, String appKey, OrgRequestHeaderBuilder builder) throws SQLException {
        return searchUserByUid(uid, appKey, null, builder);
    }

    /**
     * The user's row in the department, else its main position, else any of its rows.
     */
    public OrganizationUser searchUserByUid(String uid, String appKey, String deptId, OrgRequestHeaderBuilder builder) throws SQLException {
        OrganizationUser user = searchUser("uid", uid, appKey, deptId);
        if (user != null) {
            // The key uses the app key that was asked for, so a lookup with a null app key caches
            // the chosen row under "uid@null" whatever its app; a null result is not cached.
            cache.put(key(uid, appKey), user);
        }
        return user;
    }

    public OrganizationUser searchUserByEmpId(String empId, String appKey, String deptId, OrgRequestHeaderBuilder builder) throws SQLException {
        return searchUser("id", empId, appKey, deptId);
    }

    private OrganizationUser searchUser(String column, String value, String appKey, String deptId) throws SQLException {
        // An empty uid or id returns null without a query.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        QueryBuilder<OrganizationUser, String> query = getDao().queryBuilder();
        Where<OrganizationUser, String> where = query.where().eq(column, value);
        if (!TextUtils.isEmpty(appKey)) {
            where.and().eq("appkey", appKey);
        }
        // Descending on mainPosition puts main-position rows first. Example: rows d1 (not main)
        // and d2 (main); deptId "d1" returns the d1 row, and deptId "d9" returns the d2 row.
        List<OrganizationUser> users = query.orderBy("mainPosition", false).query();
        if (users.isEmpty()) {
            return null;
        }
        for (OrganizationUser user : users) {
            // TextUtils.equals matches null with null, so a null deptId picks a row that has no
            // department ahead of a main position.
            if (TextUtils.equals(user.getDeptId(), deptId)) {
                return user;
            }
        }
        return users.get(0);
    }

    public OrganizationUser getUserFromCache(String uid, String appKey) {
        OrganizationUser user = cache.get(key(uid, appKey));
        // Falls back to searchUserByUid, which caches what it finds; a miss caches nothing, so
        // every later call queries again.
        return user != null ? user : searchUserByUid(uid, appKey);
    }

    /**
     * The users of the uids, one a user (a user has a row a department): its main position, else
     * any of its rows.
     */
    public List<OrganizationUser> searchUserByUids(String... uids) throws SQLException {
        // LinkedHashMap keeps one entry for each uid, in the order that uid's first row came back.
        Map<String, OrganizationUser> users = new LinkedHashMap<>();
        for (OrganizationUser user : searchIn("uid", uids, null)) {
            OrganizationUser kept = users.get(user.getUid());
            // && binds before ||: the row is kept when its uid is new, or when it is a main
            // position and the kept row is not.
            if (kept == null || user.isMainPosition() && !kept.isMainPosition()) {
                users.put(user.getUid(), user);
            }
        }
        return new ArrayList<>(users.values());
    }

    public List<OrganizationUser> searchUserByUids(String[] uids, String[] deptIds) throws SQLException {
        // Returns one entry for each matching row, not for each user; a null or empty deptIds
        // matches any department.
        return searchIn("uid", uids, deptIds);
    }

    public List<OrganizationUser> searchUserByEmpIds(String... empIds) throws SQLException {
        return searchIn("id", empIds, null);
    }

    private List<OrganizationUser> searchIn(String column, String[] values, String[] deptIds) throws SQLException {
        // Null or empty input returns an empty list without a query.
        if (values == null || values.length == 0) {
            return new ArrayList<>();
        }
        // The Object[] cast passes the array's items as the IN values, not the array as a single
        // value.
        Where<OrganizationUser, String> where = getDao().queryBuilder().where().in(column, (Object[]) values);
        if (deptIds != null && deptIds.length > 0) {
            where.and().in("departmentId", (Object[]) deptIds);
        }
        return where.query();
    }

    public List<OrganizationUser> queryDepartmentUsers(BaseOrganizationDepart depart) throws SQLException {
        return getDao().queryBuilder().orderBy("positionIdx", true)
                .where().eq("departmentId", depart.getDeptId()).and().eq("visible", true).query();
    }

    /**
     * The visible users whose name, pinyin, uid or mail holds the keyword, in the department path.
     */
    public Cursor queryByKeyword(String keyword, String deptIdPath) {
        // The keyword is wrapped in % so it matches anywhere in cn, py, uid or mail; the path gets
        // only a trailing %, so it matches codeDept values that begin with it. The caller owns the
        // Cursor and must close it.
        String like = "%" + keyword + "%";
        List<String> args = new ArrayList<>(Arrays.asList(like, like, like, like));
        String sql = "SELECT * FROM OrganizationUserTable WHERE visible = 1 AND (cn LIKE ? OR py LIKE ? OR uid LIKE ? OR mail LIKE ?)";
        if (!TextUtils.isEmpty(deptIdPath)) {
            sql += " AND codeDept LIKE ?";
            args.add(deptIdPath + "%");
        }
        return helper().getReadableDatabase().rawQuery(sql, args.toArray());
    }

    /**
     * Puts the private extras that the user's contact groups hold on the user.
     */
    public void queryUserPrivateExtras(OrganizationUser user) {
        Cursor cursor = helper().getReadableDatabase().rawQuery(
                "SELECT extras FROM ContactUserMapTable WHERE uid = ? AND appKey = ?", new Object[]{user.getUid(), user.getAppkey()});
        try {
            // Only the first matching row's extras are used; with no row, the user is left as it
            // was.
            if (cursor.moveToFirst()) {
                user.setPrivateExtras(cursor.getString(0));
            }
        } finally {
            // Closed in finally so a failed read doesn't leave the cursor open.
            cursor.close();
        }
    }

    public void updateUserPhoto(String uid, String appKey, String photo) throws SQLException {
        updateColumn(uid, appKey, "photo", photo);
    }

    public void updateUserSignature(String uid, String appKey, String signature) throws SQLException {
        updateColumn(uid, appKey, "signature", signature);
    }

    private void updateColumn(String uid, String appKey, String column, String value) throws SQLException {
        UpdateBuilder<OrganizationUser, String> update = getDao().updateBuilder();
        // SelectArg binds the value as a parameter, so quotes in a photo or signature can't break
        // the SQL.
        update.updateColumnValue(column, new com.j256.ormlite.stmt.SelectArg(value));
        Where<OrganizationUser, String> where = update.where().eq("uid", uid);
        if (!TextUtils.isEmpty(appKey)) {
            where.and().eq("appkey", appKey);
        }
        update.update();
        // Same rule as deleteUser: an empty app key may touch rows of several apps, so every entry
        // goes.
        if (TextUtils.isEmpty(appKey)) {
            cache.evictAll();
        } else {
            cache.remove(key(uid, appKey));
        }
    }

    /**
     * The first user with this mobile or telephone number, or null.
     */
    public OrganizationUser queryForPhoneNumber(String number) throws SQLException {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // A match in either column counts; queryForFirst returns null when no row matches.
        return getDao().queryBuilder().where().eq("mobile", new com.j256.ormlite.stmt.SelectArg(number))
                .or().eq("telephoneNumber", new com.j256.ormlite.stmt.SelectArg(number)).queryForFirst();
    }
}
