/*
 * Builds the "team"/"add_team_bulletin" request. Each new instance takes those cid and sid
 * constants plus a fresh sequence number from SequenceGenerator. build then attaches a
 * TeamBulletinData payload, whose fields Gson writes under the keys named in @SerializedName, with
 * the bulletin nested under "team_bulletin".
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.BulletinInfo;

import app.im.core.SequenceGenerator;

/**
 * 添加公告
 */

public class AddTeamBulletinReq extends BaseInfo<AddTeamBulletinReq.TeamBulletinData> {

    public static final String SID = "team";
    public static final String CID = "add_team_bulletin";

    public AddTeamBulletinReq() {
        setCid(CID);
        setSid(SID);
        // The sequence is drawn once per instance, so sending the same object again reuses its sq.
        setSq(SequenceGenerator.getInstance().generateSq());
    }

    public static AddTeamBulletinReq build(TeamBulletinData addTeamBulletin){
        AddTeamBulletinReq req = new AddTeamBulletinReq();
        req.setData(addTeamBulletin);
        return req;
    }

    public static class TeamBulletinData {
        /**
         * id, from and fApp are plain strings passed through as given; nothing here checks them
         * for null or empty values.
         */
        @SerializedName("id")
        public String id;
        @SerializedName("from")
        public String from;
        @SerializedName("fApp")
        public String fApp;
        @SerializedName("team_bulletin")
        public BulletinInfo teamBulletin;

        public String getId() {
            return id;
        }

        public String getFrom() {
            return from;
        }

        public BulletinInfo getTeamBulletin() {
            return teamBulletin;
        }

        public String getFApp() {
            return fApp;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTeamBulletin(BulletinInfo team_bulletin) {
            this.teamBulletin = team_bulletin;
        }

        public void setFApp(String fApp) {
            this.fApp = fApp;
        }
    }
}
