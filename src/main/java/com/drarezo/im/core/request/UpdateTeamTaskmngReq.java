/*
 * Builds an update_team_taskmng request on the team service. The constructor sets both ids and
 * draws a new sequence number, and build attaches UpdateTeamTaskmngData as the payload. That
 * payload holds the sender id and app, the team id and a taskmng id, all strings mapped to short
 * JSON keys.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

import app.im.core.SequenceGenerator;

public class UpdateTeamTaskmngReq extends BaseInfo<UpdateTeamTaskmngReq.UpdateTeamTaskmngData> {

    public static final String CID = "update_team_taskmng";
    public static final String SID = "team";

    public UpdateTeamTaskmngReq() {
        setCid(CID);
        setSid(SID);
        setSq(SequenceGenerator.getInstance().generateSq());
    }

    /**
     * A lower-case factory, like UpdateTeamReq.build, while TransferManagerReq and
     * UpdateTeamHeadReq name theirs Build.
     */
    public static UpdateTeamTaskmngReq build(UpdateTeamTaskmngData data) {
        UpdateTeamTaskmngReq obj = new UpdateTeamTaskmngReq();
        obj.setData(data);
        return obj;
    }

    public static class UpdateTeamTaskmngData {

        @SerializedName("from")
        public String fromUserId;

        @SerializedName("id")
        public String teamId;

        /**
         * The JSON key keeps the underscore form taskmng_id while the field is camel case; the
         * setter's parameter uses the key's spelling.
         */
        @SerializedName("taskmng_id")
        public String taskmngId;

        @SerializedName("fApp")
        public String fromApp;

        public String getFromUserId() {
            return fromUserId;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getTaskmngId() {
            return taskmngId;
        }

        public String getFromApp() {
            return fromApp;
        }

        public void setFromUserId(String fromUserId) {
            this.fromUserId = fromUserId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public void setTaskmngId(String taskmng_id) {
            this.taskmngId = taskmng_id;
        }

        public void setFromApp(String fromApp) {
            this.fromApp = fromApp;
        }
    }

}
