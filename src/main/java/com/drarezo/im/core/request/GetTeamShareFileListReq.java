/*
 * Holds the fields of a team share-file list query as a plain Serializable object. Unlike the
 * sibling requests, it does not extend BaseInfo and gets no cid, sid or sequence number. Gson
 * writes the annotated fields under fApp, filesuffix, from, id, pageno, filename and pagesize. The
 * file name and file suffix filters are string arrays.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Setters store the caller's arrays themselves, not copies, so later edits to those arrays show up
 * in this object.
 */
public class GetTeamShareFileListReq implements Serializable{

    @SerializedName("fApp")
    private String fApp;
    @SerializedName("filesuffix")
    private String[] fileSuffix;
    @SerializedName("from")
    private String from;
    @SerializedName("id")
    private String id;
    /**
     * pageNo and pageSize are primitive ints, so unset values are 0, not null.
     */
    @SerializedName("pageno")
    private int pageNo;
    @SerializedName("filename")
    private String[] fileName;
    @SerializedName("pagesize")
    private int pageSize;

    /**
     * to, toApp and clientKeyword have no SerializedName annotation, so Gson uses the field names
     * themselves as JSON keys.
     */
    private String to;
    private String toApp;
    private String clientKeyword;

    public String getClientKeyword() {
        return clientKeyword;
    }

    public String[] getFileName() {
        return fileName;
    }

    public String[] getFileSuffix() {
        return fileSuffix;
    }

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getTo() {
        return to;
    }

    public String getToApp() {
        return toApp;
    }

    /**
     * The accessor names getfApp and setfApp keep the field's lowercase f.
     */
    public String getfApp() {
        return fApp;
    }

    public void setClientKeyword(String clientKeyword) {
        this.clientKeyword = clientKeyword;
    }

    /**
     * Stores the array reference as given; null is accepted and left as null.
     */
    public void setFileName(String[] filename) {
        this.fileName = filename;
    }

    public void setFileSuffix(String[] fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setToApp(String toApp) {
        this.toApp = toApp;
    }

    public void setfApp(String fApp) {
        this.fApp = fApp;
    }
}
