/*
 * Holds one user position both as an OrmLite row of OrganizationUserTable and as a node of the
 * organisation tree through OrganizationNode. No field is marked as the id, so the table has no
 * primary key; the same empId or uid may appear in several rows, and OrmLite DAO calls that work
 * by id cannot be used on it. Many Java names differ from their column names, mostly in case, so
 * raw queries must use the column names in the annotations. parent and removed are not stored, and
 * parent is also skipped by Java serialisation. getId and getOrgId return the uid, and getName
 * falls back from cn to uid.
 */
package com.branoro.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A user of the organisation, one row per position (a user with other positions has a row for
 * each), stored in OrganizationUserTable and sent by the organisation server as JSON.
 */
@DatabaseTable(tableName = "OrganizationUserTable")
public class BaseOrganizationUser implements Serializable, OrganizationNode {
    /**
     * empId lives in column id, but without id = true it is an ordinary column, not a key, and may
     * repeat.
     */
    @DatabaseField(columnName = "id")
    public String empId;
    @DatabaseField
    public String uid;
    @DatabaseField
    public String appkey;
    /**
     * The user's department id is stored under column departmentId.
     */
    @DatabaseField(columnName = "departmentId")
    public String deptId;
    /**
     * Column departmentName differs from the field only in case; the same holds for
     * departmentNumber below.
     */
    @DatabaseField(columnName = "departmentName")
    public String departmentname;
    @DatabaseField
    public String departmentnameEn;
    @DatabaseField(columnName = "departmentNumber")
    public String departmentnumber;
    /**
     * Stored under column codeDept, while the department table keeps its own path under code.
     */
    @DatabaseField(columnName = "codeDept")
    public String deptIdPath;
    @DatabaseField
    public String departmentPathName;
    @DatabaseField
    public String departmentPathNameEn;
    /**
     * Company number and name are stored in camel-case columns, companyNumber and companyName.
     */
    @DatabaseField(columnName = "companyNumber")
    public String companynumber;
    @DatabaseField(columnName = "companyName")
    public String companyname;
    @DatabaseField
    public String cn;
    @DatabaseField
    public String en;
    @DatabaseField
    public String multiLang;
    /**
     * Column employeeNumber, with a capital N, unlike the field.
     */
    @DatabaseField(columnName = "employeeNumber")
    public String employeenumber;
    @DatabaseField
    public String position;
    @DatabaseField(columnName = "positionName")
    public String positionname;
    /**
     * Here the column keeps the lower-case n, positionnameEn, while the Java field is
     * positionNameEn. This is the reverse of the other renamed fields, so raw queries must use
     * positionnameEn.
     */
    @DatabaseField(columnName = "positionnameEn")
    public String positionNameEn;
    @DatabaseField(columnName = "positionType")
    public String positiontype;
    /**
     * mainPosition and positionIdx are primitives, so they read false and 0 until set.
     */
    @DatabaseField
    public boolean mainPosition;
    @DatabaseField
    public int positionIdx;
    @DatabaseField
    public String manager;
    @DatabaseField
    public String rank;
    @DatabaseField(columnName = "telephoneNumber")
    public String telephonenumber;
    @DatabaseField
    public String mobile;
    @DatabaseField
    public String mail;
    /**
     * extras and contactExtras are each stored as one text column; this class does not parse them.
     */
    @DatabaseField
    public String extras;
    @DatabaseField
    public String contactExtras;
    @DatabaseField
    public String photo;
    @DatabaseField
    public String py;
    @DatabaseField
    public String gender;
    /**
     * Column empStatus, camel case, unlike the field.
     */
    @DatabaseField(columnName = "empStatus")
    public String empstatus;
    @DatabaseField
    public String sourceId;
    @DatabaseField(columnName = "modifyTimestamp")
    public String modifytimestamp;
    /**
     * The column isLocalRoot maps to the field localRoot, which is read through isLocalRoot().
     */
    @DatabaseField(columnName = "isLocalRoot")
    public boolean localRoot;
    @DatabaseField
    public boolean visible;
    @DatabaseField
    public String signature;
    /**
     * timestamp is a long, while modifytimestamp is a String, so the two cannot be compared
     * without conversion.
     */
    @DatabaseField
    public long timestamp;
    @DatabaseField
    public String lastQueryHeader;
    /**
     * Stored as one text column like the other extras, and returned unparsed.
     */
    @DatabaseField
    public String privateExtras;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLastQueryHeader() {
        return lastQueryHeader;
    }

    public void setLastQueryHeader(String lastQueryHeader) {
        this.lastQueryHeader = lastQueryHeader;
    }

    public String getPrivateExtras() {
        return privateExtras;
    }

    public void setPrivateExtras(String privateExtras) {
        this.privateExtras = privateExtras;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDepartmentname() {
        return departmentname;
    }

    public void setDepartmentname(String departmentname) {
        this.departmentname = departmentname;
    }

    public String getDepartmentnameEn() {
        return departmentnameEn;
    }

    public void setDepartmentnameEn(String departmentnameEn) {
        this.departmentnameEn = departmentnameEn;
    }

    public String getDepartmentnumber() {
        return departmentnumber;
    }

    public void setDepartmentnumber(String departmentnumber) {
        this.departmentnumber = departmentnumber;
    }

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

    public String getCompanynumber() {
        return companynumber;
    }

    public void setCompanynumber(String companynumber) {
        this.companynumber = companynumber;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getMultiLang() {
        return multiLang;
    }

    public void setMultiLang(String multiLang) {
        this.multiLang = multiLang;
    }

    public String getEmployeenumber() {
        return employeenumber;
    }

    public void setEmployeenumber(String employeenumber) {
        this.employeenumber = employeenumber;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPositionname() {
        return positionname;
    }

    public void setPositionname(String positionname) {
        this.positionname = positionname;
    }

    /** The position's name as the server sent it. */
    public String getPositionnameOriginal() {
        // Returns the same field as getPositionname, with no change, so both give the same value.
        return positionname;
    }

    public String getPositionNameEn() {
        return positionNameEn;
    }

    public void setPositionNameEn(String positionNameEn) {
        this.positionNameEn = positionNameEn;
    }

    public String getPositiontype() {
        return positiontype;
    }

    public void setPositiontype(String positiontype) {
        this.positiontype = positiontype;
    }

    public boolean isMainPosition() {
        return mainPosition;
    }

    public void setMainPosition(boolean mainPosition) {
        this.mainPosition = mainPosition;
    }

    public int getPositionIdx() {
        return positionIdx;
    }

    public void setPositionIdx(int positionIdx) {
        this.positionIdx = positionIdx;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getTelephonenumber() {
        return telephonenumber;
    }

    public void setTelephonenumber(String telephonenumber) {
        this.telephonenumber = telephonenumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getContactExtras() {
        return contactExtras;
    }

    public void setContactExtras(String contactExtras) {
        this.contactExtras = contactExtras;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmpstatus() {
        return empstatus;
    }

    public void setEmpstatus(String empstatus) {
        this.empstatus = empstatus;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getModifytimestamp() {
        return modifytimestamp;
    }

    public void setModifytimestamp(String modifytimestamp) {
        this.modifytimestamp = modifytimestamp;
    }

    public boolean isLocalRoot() {
        return localRoot;
    }

    public void setLocalRoot(boolean localRoot) {
        this.localRoot = localRoot;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /** Set by the server on a row of an incremental update that no longer exists. */
    public boolean removed;

    /**
     * transient keeps Java serialisation from writing the parent chain; not being a database
     * field, it is null on a loaded user until setParent is called.
     */
    public transient OrganizationNode parent;

    @Override
    public String getId() {
        // The node id is the uid, not empId, so the rows for several positions of one user all
        // report the same id.
        return uid;
    }

    @Override
    public String getOrgId() {
        // Same as getId: the uid.
        return uid;
    }

    @Override
    public String getName() {
        // A null or empty cn falls back to uid, so cn "" with uid "u1" gives "u1"; if both are
        // unset, the result is uid as it stands.
        return TextUtils.isEmpty(cn) ? uid : cn;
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
        // removed is not stored, so a user read back from the table always returns false here.
        return removed;
    }
}
