/*
 * Builds the team-service request whose command id is update_team_head, with a fresh sequence
 * number taken at construction. UpdateTeamHeadData is its payload: the sender id and app, the team
 * id and a head-info string, each mapped to a short JSON key. Build creates the request and
 * attaches that payload in one call.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

import app.im.core.SequenceGenerator;

public class UpdateTeamHeadReq extends BaseInfo<UpdateTeamHeadReq.UpdateTeamHeadData> {

    public static final String CID = "update_team_head";
    public static final String SID = "team";

    public UpdateTeamHeadReq() {
        setCid(CID);
        setSid(SID);
        // The sequence is drawn from the shared generator at construction, before any payload is
        // set.
        setSq(SequenceGenerator.getInstance().generateSq());
    }

    public static UpdateTeamHeadReq Build(UpdateTeamHeadData data) {
        UpdateTeamHeadReq obj = new UpdateTeamHeadReq();
        obj.setData(data);
        return obj;
    }

    public static class UpdateTeamHeadData {

        @SerializedName("from")
        public String fromUserId;

        @SerializedName("fApp")
        public String fromApp;

        /**
         * Sent as one opaque string under headinfo; this class neither parses nor checks it.
         */
        @SerializedName("headinfo")
        public String headInfo;

        /**
         * teamId goes out under the key id.
         */
        @SerializedName("id")
        public String teamId;

        public String getFromUserId() {
            return fromUserId;
        }

        public String getHeadInfo() {
            return headInfo;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getFromApp() {
            return fromApp;
        }

        public void setFromUserId(String fromUserId) {
            this.fromUserId = fromUserId;
        }

        public void setHeadInfo(String headInfo) {
            this.headInfo = headInfo;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public void setFromApp(String fromApp) {
            this.fromApp = fromApp;
        }
    }

}
