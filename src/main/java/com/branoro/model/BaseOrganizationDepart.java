/*
 * Holds one department both as an OrmLite row of OrganizationDepartTable and as a node of the
 * organisation tree through OrganizationNode. deptId is the primary key, stored in column id. The
 * getters and setters mirror the stored fields as they are. parent and removed are not database
 * fields, so a department read back from the table has neither. Because parent is also transient,
 * Java serialisation does not pull the parent chain into the Serializable graph. getId and
 * getOrgId both return the department id, and getName falls back from displayName to
 * departmentName.
 */
package com.branoro.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A department of the organisation, stored in OrganizationDepartTable and sent by the
 * organisation server as JSON.
 */
@DatabaseTable(tableName = "OrganizationDepartTable")
public class BaseOrganizationDepart implements Serializable, OrganizationNode {
    /**
     * id = true makes deptId the primary key in column id, so two departments with the same deptId
     * cannot both be rows.
     */
    @DatabaseField(id = true, columnName = "id")
    public String deptId;
    @DatabaseField
    public String departmentName;
    @DatabaseField
    public String departmentNameEn;
    @DatabaseField
    public String departmentNumber;
    @DatabaseField
    public String parentId;
    @DatabaseField
    public String parentName;
    @DatabaseField
    public String displayName;
    @DatabaseField
    public String displayNameEn;
    @DatabaseField
    public String displayId;
    @DatabaseField
    public String multiLang;
    /**
     * The Java field is spelt modifytimestamp but the column is modifyTimestamp; raw queries must
     * use the column name.
     */
    @DatabaseField(columnName = "modifyTimestamp")
    public String modifytimestamp;
    @DatabaseField
    public String ostyle;
    @DatabaseField
    public String isRoot;
    /**
     * The department id path is stored in column code, not deptIdPath, so raw queries must use
     * code.
     */
    @DatabaseField(columnName = "code")
    public String deptIdPath;
    @DatabaseField
    public String departmentPathName;
    @DatabaseField
    public String departmentPathNameEn;
    @DatabaseField
    public String mail;
    /**
     * Both query timestamps are plain longs and read 0 until set.
     */
    @DatabaseField
    public long queryUserTimestamp;
    @DatabaseField
    public long queryDeptTimestamp;
    /**
     * hasSubs is an int, not a boolean, and getHasSubs returns it as stored.
     */
    @DatabaseField
    public int hasSubs;
    @DatabaseField
    public int empCount;
    /**
     * A primitive, so false until set.
     */
    @DatabaseField
    public boolean visible;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentNameEn() {
        return departmentNameEn;
    }

    public void setDepartmentNameEn(String departmentNameEn) {
        this.departmentNameEn = departmentNameEn;
    }

    public String getDepartmentNumber() {
        return departmentNumber;
    }

    public void setDepartmentNumber(String departmentNumber) {
        this.departmentNumber = departmentNumber;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayNameEn() {
        return displayNameEn;
    }

    public void setDisplayNameEn(String displayNameEn) {
        this.displayNameEn = displayNameEn;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public String getMultiLang() {
        return multiLang;
    }

    public void setMultiLang(String multiLang) {
        this.multiLang = multiLang;
    }

    public String getModifytimestamp() {
        return modifytimestamp;
    }

    public void setModifytimestamp(String modifytimestamp) {
        this.modifytimestamp = modifytimestamp;
    }

    public String getOstyle() {
        return ostyle;
    }

    public void setOstyle(String ostyle) {
        this.ostyle = ostyle;
    }

    public String getIsRoot() {
        return isRoot;
    }

    public void setIsRoot(String isRoot) {
        this.isRoot = isRoot;
    }

    /**
     * Returns the value that is kept in the code column.
     */
    public String getDeptIdPath() {
        return deptIdPath;
    }

    public void setDeptIdPath(String deptIdPath) {
        this.deptIdPath = deptIdPath;
    }

    public String getDepartmentPathName() {
        return departmentPathName;
    }

    public void setDepartmentPathName(String departmentPathName) {
        this.departmentPathName = departmentPathName;
    }

    public String getDepartmentPathNameEn() {
        return departmentPathNameEn;
    }

    public void setDepartmentPathNameEn(String departmentPathNameEn) {
        this.departmentPathNameEn = departmentPathNameEn;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public long getQueryUserTimestamp() {
        return queryUserTimestamp;
    }

    public void setQueryUserTimestamp(long queryUserTimestamp) {
        this.queryUserTimestamp = queryUserTimestamp;
    }

    public long getQueryDeptTimestamp() {
        return queryDeptTimestamp;
    }

    public void setQueryDeptTimestamp(long queryDeptTimestamp) {
        this.queryDeptTimestamp = queryDeptTimestamp;
    }

    public int getHasSubs() {
        return hasSubs;
    }

    public void setHasSubs(int hasSubs) {
        this.hasSubs = hasSubs;
    }

    public int getEmpCount() {
        return empCount;
    }

    public void setEmpCount(int empCount) {
        this.empCount = empCount;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Set by the server on a row of an incremental update that no longer exists. */
    public boolean removed;

    /**
     * transient keeps Java serialisation from writing the parent chain; not being a database
     * field, it is null on a loaded department until setParent is called.
     */
    public transient OrganizationNode parent;

    @Override
    public String getId() {
        // The node id is the department id itself.
        return deptId;
    }

    @Override
    public String getOrgId() {
        return deptId;
    }

    @Override
    public String getName() {
        // TextUtils.isEmpty treats null and "" alike, so either falls back: displayName "" with
        // departmentName "Sales" gives "Sales". If both are unset, the result is departmentName as
        // it stands, possibly null.
        return TextUtils.isEmpty(displayName) ? departmentName : displayName;
    }

    @Override
    public OrganizationNode getParent() {
        return parent;
    }

    @Override
    public void setParent(OrganizationNode parent) {
        this.parent = parent;
    }

    public boolean isRemoved() {
        // removed is not stored, so a department read back from the table always returns false
        // here.
        return removed;
    }
}
