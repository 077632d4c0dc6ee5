/*
 * Mutable record for one page, with thirteen private String, int and long fields. Each field has
 * its own getter and setter that returns or assigns it directly, with no validation, conversion or
 * defaults beyond Java's own. Serializable lets instances pass through Java object streams, which
 * needs nothing more here because every field is a String or a primitive.
 */
package com.branoro.map.sdk.model;

import java.io.Serializable;

public class PageInfo implements Serializable {
    private String appKey;
    /**
     * Held as a bare long with no unit set in this class. It stays 0 until setCreateTime is
     * called, so an unset time cannot be told apart from an explicit zero.
     */
    private long createTime;
    private String createUid;
    private String createUsername;
    private String id;
    /**
     * Stored as an int, not a boolean, so the setter keeps any integer it is given. It defaults to
     * 0 on a new instance.
     */
    private int isPageEdit;
    /**
     * Like isPageEdit, this is an unchecked int that defaults to 0.
     */
    private int isRemove;
    private String name;
    private String pageCode;
    private String remark;
    /**
     * Unlike the String time fields in UserInfoData and VersionInfo, this field and createTime are
     * longs, so they default to 0 rather than null.
     */
    private long updateTime;
    private String updateUid;
    private String updateUsername;

    public String getAppKey() {
        return appKey;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUid() {
        return createUid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public String getId() {
        return id;
    }

    public int getIsPageEdit() {
        return isPageEdit;
    }

    public int getIsRemove() {
        return isRemove;
    }

    public String getName() {
        return name;
    }

    public String getPageCode() {
        return pageCode;
    }

    public String getRemark() {
        return remark;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUid() {
        return updateUid;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUid(String createUid) {
        this.createUid = createUid;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsPageEdit(int isPageEdit) {
        this.isPageEdit = isPageEdit;
    }

    public void setIsRemove(int isRemove) {
        this.isRemove = isRemove;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUid(String updateUid) {
        this.updateUid = updateUid;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }
}
