/*
 * Holds the fields of a team share-file removal as a plain Serializable object, outside the
 * BaseInfo request wrapper. Gson writes its fields under fName, sharefiles, fApp, from and id.
 * sharefiles is a list of Long values.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RemoveTeamShareFileReq implements Serializable {

    @SerializedName("fName")
    private String fName;
    @SerializedName("sharefiles")
    private List<Long> sharefiles;
    @SerializedName("fApp")
    private String fApp;
    @SerializedName("from")
    private String from;
    @SerializedName("id")
    private String id;

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    /**
     * The accessor is named getShareFiles, but the field and its JSON key are spelled sharefiles.
     */
    public List<Long> getShareFiles() {
        return sharefiles;
    }

    public String getfApp() {
        return fApp;
    }

    public String getfName() {
        return fName;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Keeps the given list object itself, so later changes to that list show up in this request.
     */
    public void setShareFiles(List<Long> shareFiles) {
        this.sharefiles = shareFiles;
    }

    public void setfApp(String fApp) {
        this.fApp = fApp;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }
}
