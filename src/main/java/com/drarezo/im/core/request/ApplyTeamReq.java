/*
 * Builds the "team"/"apply_team" request. The constructor sets those cid and sid constants and a
 * fresh sequence number. Build attaches an ApplyTeam payload, which extends WithDeviceInfo and
 * adds id, from, nick_in_team, ps and fApp, each written by Gson under its @SerializedName key.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

import app.im.core.SequenceGenerator;

public class ApplyTeamReq extends BaseInfo<ApplyTeamReq.ApplyTeam> {
    public static final String SID = "team";
    public static final String CID = "apply_team";

    public ApplyTeamReq() {
        setCid(CID);
        setSid(SID);
        // The sq is fixed at construction, so every new request object gets its own number.
        setSq(SequenceGenerator.getInstance().generateSq());
    }

    public static ApplyTeamReq Build(ApplyTeam applyTeam){
        ApplyTeamReq req = new ApplyTeamReq();
        req.setData(applyTeam);
        return req;
    }

    public static class ApplyTeam extends WithDeviceInfo{

        @SerializedName("id")
        private String id;
        @SerializedName("from")
        private String from;
        @SerializedName("nick_in_team")
        private String nick_in_team;
        @SerializedName("ps")
        private String ps;

        /**
         * fApp is set only through setfApp; Build does not fill it, so it stays null unless the
         * caller sets it.
         */
        @SerializedName("fApp")
        private String fApp;


        public String getFrom() {
            return from;
        }

        public String getId() {
            return id;
        }

        public String getNick_in_team() {
            return nick_in_team;
        }

        public String getPs() {
            return ps;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNick_in_team(String nick_in_team) {
            this.nick_in_team = nick_in_team;
        }

        public void setPs(String ps) {
            this.ps = ps;
        }

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }



}
