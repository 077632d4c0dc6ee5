/*
 * Serializable record that pairs two string identifiers with a MsgBean payload and two int flags,
 * all set and read through plain accessors with no checks or derived values.
 */
package com.drarezo.search.bean;

import java.io.Serializable;

public class RoamDataBean implements Serializable {
    private String cid;
    private MsgBean data;
    /**
     * Both flags are plain ints rather than booleans, so any int value is stored and returned
     * unchanged.
     */
    private int isDelete;
    private int isDismiss;
    private String mid;

    public String getCid() {
        return cid;
    }

    public MsgBean getData() {
        return data;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public int getIsDismiss() {
        return isDismiss;
    }

    public String getMid() {
        return mid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setData(MsgBean data) {
        this.data = data;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsDismiss(int isDismiss) {
        this.isDismiss = isDismiss;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
