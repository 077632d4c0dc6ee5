/*
 * Builds an update_team request on the team service with a fresh sequence number; unlike some
 * sibling requests, its factory is the lower-case build. The payload nests a whole TeamInfo object
 * under the key team, next to the sender id (from) and sender app (fApp). Every field Gson writes
 * for TeamInfo therefore travels inside this request.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.TeamInfo;

import app.im.core.SequenceGenerator;

public class UpdateTeamReq extends BaseInfo<UpdateTeamReq.UpdateTeamData> {

    public static final String CID = "update_team";
    public static final String SID = "team";

    public UpdateTeamReq() {
        setCid(CID);
        setSid(SID);
        setSq(SequenceGenerator.getInstance().generateSq());
    }

    /**
     * Runs the constructor, which sets cid, sid and sq, then attaches the given payload.
     */
    public static UpdateTeamReq build(UpdateTeamData data) {
        UpdateTeamReq obj = new UpdateTeamReq();
        obj.setData(data);
        return obj;
    }

    public static class UpdateTeamData {

        @SerializedName("from")
        public String fromUserId;

        /**
         * If left null, Gson's default settings omit the team key from the JSON entirely.
         */
        @SerializedName("team")
        public TeamInfo teamInfo;

        @SerializedName("fApp")
        public String fromApp;


        public String getFromUserId() {
            return fromUserId;
        }

        public TeamInfo getTeamInfo() {
            return teamInfo;
        }

        public String getFromApp() {
            return fromApp;
        }

        public void setFromUserId(String fromUserId) {
            this.fromUserId = fromUserId;
        }

        public void setTeamInfo(TeamInfo teamInfo) {
            this.teamInfo = teamInfo;
        }

        public void setFromApp(String fromApp) {
            this.fromApp = fromApp;
        }
    }

}
