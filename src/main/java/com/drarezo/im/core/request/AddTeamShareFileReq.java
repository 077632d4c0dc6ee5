/*
 * A Serializable payload that is not a BaseInfo request, so it carries no cid, sid or sequence
 * number of its own. id, from and fApp have explicit JSON keys.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.TeamShareFile;

import java.io.Serializable;

public class AddTeamShareFileReq implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("from")
    private String from;
    @SerializedName("fApp")
    private String fApp;

    /**
     * team_sharefile and fName have no annotation, so Gson writes them under their field names.
     * The accessors are spelled getTeamShareFile/setTeamShareFile.
     */
    private TeamShareFile team_sharefile;

    private String fName;

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public TeamShareFile getTeamShareFile() {
        return team_sharefile;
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

    public void setTeamShareFile(TeamShareFile teamShareFile) {
        this.team_sharefile = teamShareFile;
    }

    public void setfApp(String fApp) {
        this.fApp = fApp;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }
}
