/*
 * Reads and writes the department table of the organisation database, mixing ORMLite calls with
 * raw SQL over the department and user tables. Only rows with visible = 1 appear in the tree
 * queries. A null or empty department id means the top of the tree. The list methods run a cursor
 * query and turn its rows into OrganizationNodes with the given parent. The count helpers close
 * their cursors themselves, but public cursor methods leave closing to the caller. Per-department
 * timestamps for department and user queries are stored as columns and read back with 0 for an
 * unknown department.
 */
package com.branoro.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;

import com.branoro.database.CursorUtils;
import com.branoro.database.OrgDatabaseHelper;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.pb.PbOrganizationDept;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The departments of the organisation database.
 */
public class DepartmentDao {
    /**
     * Table names used in the raw SQL. They must match the tables ORMLite created for
     * OrganizationDepart and OrganizationUser.
     */
    private static final String DEPT_TABLE = "OrganizationDepartTable";
    private static final String USER_TABLE = "OrganizationUserTable";
    /**
     * The application context, so the DAO keeps no activity alive.
     */
    private final Context context;

    public DepartmentDao(Context context) {
        this.context = context.getApplicationContext();
    }

    private OrgDatabaseHelper helper() {
        // Fetched on every call, so a closed helper is replaced by a fresh one on the next use.
        return OrgDatabaseHelper.getHelper(context);
    }

    public Dao<OrganizationDepart, String> getDao() throws SQLException {
        return helper().getDao(OrganizationDepart.class);
    }

    /**
     * Saves a department of an organisation package file.
     */
    public void insertDepartment(PbOrganizationDept.Dept dept, boolean visible) throws SQLException {
        // Numeric ids become strings. The hasSubs and empCount values are cast to int, which drops
        // high bits for values beyond the int range. createOrUpdate replaces any row with the same
        // department id.
        OrganizationDepart depart = new OrganizationDepart();
        depart.setDeptId(String.valueOf(dept.getId()));
        depart.setDeptIdPath(dept.getDeptIdPath());
        depart.setDepartmentName(dept.getDepartmentName());
        depart.setDepartmentNameEn(dept.getDepartmentNameEn());
        depart.setDepartmentNumber(dept.getDepartmentNumber());
        depart.setParentId(String.valueOf(dept.getParentId()));
        depart.setParentName(dept.getParentName());
        depart.setDisplayName(dept.getDisplayName());
        depart.setDisplayNameEn(dept.getDisplayNameEn());
        depart.setDisplayId(dept.getDisplayId());
        depart.setMultiLang(dept.getMultiLang());
        depart.setDepartmentPathName(dept.getDepartmentPathName());
        depart.setDepartmentPathNameEn(dept.getDepartmentPathNameEn());
        depart.setMail(dept.getMail());
        depart.setOstyle(dept.getOstyle());
        depart.setIsRoot(dept.getIsRoot());
        depart.setHasSubs((int) dept.getHasSubs());
        depart.setEmpCount((int) dept.getEmpCount());
        depart.setModifytimestamp(dept.getModifyTimestamp());
        depart.setVisible(visible);
        getDao().createOrUpdate(depart);
    }

    public OrganizationDepart queryForId(String deptId) throws SQLException {
        return getDao().queryForId(deptId);
    }

    public void updateOrInsertDepartment(OrganizationDepart depart) throws SQLException {
        getDao().createOrUpdate(depart);
    }

    public void deleteDepartment(String deptId) throws SQLException {
        getDao().deleteById(deptId);
    }

    public void deleteDepartmentByParentId(String parentId) throws SQLException {
        DeleteBuilder<OrganizationDepart, String> delete = getDao().deleteBuilder();
        // A null parent needs IS NULL, because an equality test against NULL matches no row in
        // SQL.
        if (parentId == null) {
            delete.where().isNull("parentId");
        } else {
            delete.where().eq("parentId", parentId);
        }
        delete.delete();
    }

    public void deleteAll() throws SQLException {
        getDao().deleteBuilder().delete();
    }

    /**
     * The visible departments that have no visible parent: the top of the tree the user sees.
     */
    public List<OrganizationNode> getRoot(OrganizationNode root) {
        // Null selects the top-of-tree query. The given node is only used as the parent of the
        // parsed entries.
        return parse(queryChildrenDepartByCursor((String) null), root);
    }

    /**
     * The visible sub-departments of a node, as a list.
     */
    public List<OrganizationNode> queryChildrenDepart(OrganizationNode node) {
        // A null node or a node without an org id falls back to the top of the tree.
        if (node == null || node.getOrgId() == null) {
            return getRoot(node);
        }
        return parse(queryChildrenDepartByCursor(node.getOrgId()), node);
    }

    public List<OrganizationNode> queryChildrenDepart(com.branoro.model.BaseOrganizationDepart depart) {
        // Parsed entries get no parent node here.
        return depart == null ? getRoot(null) : parse(queryChildrenDepartByCursor(depart.getDeptId()), null);
    }

    /**
     * The visible users and sub-departments of a node, as a list.
     */
    public List<OrganizationNode> queryChildrenForId(OrganizationNode node) {
        // The node must not be null, because its org id is read directly.
        return parse(queryChildrenForIdByCursor(node.getOrgId()), node);
    }

    /**
     * The department must not be null, since its id is read directly.
     */
    public Cursor queryChildrenDepartByCursor(OrganizationDepart depart) {
        return queryChildrenDepartByCursor(depart.getDeptId());
    }

    public Cursor queryChildrenForIdByCursor(OrganizationDepart depart) {
        return queryChildrenForIdByCursor(depart.getDeptId());
    }

    /**
     * The visible sub-departments of a department; for none (the root), the top of the tree.
     */
    private Cursor queryChildrenDepartByCursor(String deptId) {
        // Null or empty means the top: visible departments whose parentId matches no visible
        // department, including those whose parent is hidden or absent. Unlike sub-department
        // lists, this list has no ORDER BY.
        if (TextUtils.isEmpty(deptId)) {
            return rawQuery("SELECT * FROM " + DEPT_TABLE + " d WHERE visible = 1 AND NOT EXISTS (SELECT 1 FROM "
                    + DEPT_TABLE + " p WHERE p.id = d.parentId AND p.visible = 1)");
        }
        // Sub-departments come back ordered by displayId.
        return rawQuery("SELECT * FROM " + DEPT_TABLE + " WHERE parentId = ? AND visible = 1 ORDER BY displayId", deptId);
    }

    private Cursor queryChildrenForIdByCursor(String deptId) {
        Cursor users = rawQuery("SELECT * FROM " + USER_TABLE + " WHERE departmentId = ? AND visible = 1 ORDER BY positionIdx", deptId);
        // Users (by positionIdx) come first, then sub-departments. Closing the MergeCursor closes
        // both cursors.
        return new MergeCursor(new Cursor[]{users, queryChildrenDepartByCursor(deptId)});
    }

    /**
     * The department and its parents, from the top down.
     */
    public List<OrganizationDepart> queryUserDepartTree(String deptId) throws SQLException {
        List<OrganizationDepart> tree = new ArrayList<>();
        OrganizationDepart depart = TextUtils.isEmpty(deptId) ? null : getDao().queryForId(deptId);
        // The cap of 64 ends the walk even if parent ids loop. Example: C with parent B, B with
        // parent A, and A with no parent collect as C, B, A and are returned as A, B, C.
        while (depart != null && tree.size() < 64) {
            tree.add(depart);
            // An empty parent id or a parent missing from the table ends the chain.
            depart = TextUtils.isEmpty(depart.getParentId()) ? null : getDao().queryForId(depart.getParentId());
        }
        Collections.reverse(tree);
        return tree;
    }

    public List<OrganizationDepart> queryListByKeyword(String keyword, long pageSize, long offset) throws SQLException {
        // The keyword is wrapped in % so it matches anywhere in either name.
        String like = "%" + keyword + "%";
        // limit and offset page through the matches: pageSize rows after skipping offset rows.
        Where<OrganizationDepart, String> where = getDao().queryBuilder().limit(pageSize).offset(offset).where();
        where.and(where.eq("visible", true), where.or(
                where.like("departmentName", new com.j256.ormlite.stmt.SelectArg(like)),
                where.like("displayName", new com.j256.ormlite.stmt.SelectArg(like))));
        // The where clause reads visible AND (departmentName LIKE ? OR displayName LIKE ?), with
        // the pattern bound through SelectArg rather than spliced into the SQL.
        return where.query();
    }

    /**
     * The number of sub-departments of the department with this id or id path.
     */
    public long getChildDeptCount(String deptIdOrPath) {
        // The same argument fills both placeholders. It counts rows whose parentId equals it or
        // whose parent's code equals it.
        return count("SELECT COUNT(*) FROM " + DEPT_TABLE + " WHERE parentId = ? OR parentId IN (SELECT id FROM "
                + DEPT_TABLE + " WHERE code = ?)", deptIdOrPath, deptIdOrPath);
    }

    /**
     * The number of users in the department with this id path and its sub-departments.
     */
    public long getDeptUserCount(String deptIdPath) {
        // The trailing % makes this a prefix match on codeDept, so users of the department and of
        // every department whose path starts the same way are counted. DISTINCT counts a user
        // listed in two of them once.
        return count("SELECT COUNT(DISTINCT uid) FROM " + USER_TABLE + " WHERE codeDept LIKE ?", deptIdPath + "%");
    }

    public long getDeptUserCountByDeptId(String deptId) {
        // Counts only users whose departmentId is exactly this one, each uid once.
        return count("SELECT COUNT(DISTINCT uid) FROM " + USER_TABLE + " WHERE departmentId = ?", deptId);
    }

    public Long queryDeptTimestamp(String deptId) throws SQLException {
        OrganizationDepart depart = getDao().queryForId(deptId);
        // An unknown department reads as 0, the same as one never queried.
        return depart == null ? 0L : depart.getQueryDeptTimestamp();
    }

    public long queryUserTimestamp(String deptId) throws SQLException {
        OrganizationDepart depart = getDao().queryForId(deptId);
        return depart == null ? 0L : depart.getQueryUserTimestamp();
    }

    public void updateQueryDeptTimestamp(String deptId, long timestamp) throws SQLException {
        updateColumn(deptId, "queryDeptTimestamp", timestamp);
    }

    public void updateQueryUserTimestamp(String deptId, long timestamp) throws SQLException {
        updateColumn(deptId, "queryUserTimestamp", timestamp);
    }

    private void updateColumn(String deptId, String column, Object value) throws SQLException {
        UpdateBuilder<OrganizationDepart, String> update = getDao().updateBuilder();
        // Only the row with this id changes. For an unknown id no row is updated and no error is
        // raised.
        update.updateColumnValue(column, value).where().eq("id", deptId);
        update.update();
    }

    private Cursor rawQuery(String sql, Object... args) {
        return helper().getReadableDatabase().rawQuery(sql, args);
    }

    private long count(String sql, Object... args) {
        Cursor cursor = rawQuery(sql, args);
        try {
            // An empty result counts as 0. The finally block closes the cursor even when reading
            // throws.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static List<OrganizationNode> parse(Cursor cursor, OrganizationNode parent) {
        // Delegates to CursorUtils.parseAsList, which turns the cursor's rows into nodes under the
        // given parent.
        return CursorUtils.parseAsList(cursor, parent);
    }
}
