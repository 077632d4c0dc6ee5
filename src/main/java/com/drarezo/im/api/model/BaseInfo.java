/*
 * Generic serializable envelope that pairs a payload of type T with sid, sq and cid values, with
 * no checks on any of them. Java serialization of an instance succeeds only if the data object at
 * runtime is itself serializable or null.
 */
package com.drarezo.im.api.model;

import java.io.Serializable;

public class BaseInfo<T> implements Serializable {
    private String sid;
    private int sq;
    private String cid;
    private T data;

    public String getCid() {
        return cid;
    }

    public T getData() {
        return data;
    }

    public String getSid() {
        return sid;
    }

    public int getSq() {
        return sq;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSq(int sq) {
        this.sq = sq;
    }
}
