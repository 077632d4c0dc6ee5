/*
 * Builds the "leave_team" request for the "team" service, stamped with a fresh sequence number
 * from SequenceGenerator. build attaches a LeaveTeamData naming the sender, the team and the
 * sender's app key. Gson writes these under from, id and fApp.
 */
package com.drarezo.im.core.request;

import app.im.core.SequenceGenerator;
import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class LeaveTeamReq extends BaseInfo<LeaveTeamReq.LeaveTeamData> {
    public static final String CID = "leave_team";
    public static final String SID = "team";

    public LeaveTeamReq() {
        setCid(CID);
        setSid(SID);
        setSq(SequenceGenerator.getInstance().generateSq());
    }

    /**
     * Returns a new request holding the payload as given; no field is checked or defaulted.
     */
    public static LeaveTeamReq build(LeaveTeamData data) {
        LeaveTeamReq buildData = new LeaveTeamReq();
        buildData.setData(data);
        return buildData;
    }


    public static class LeaveTeamData {
        /**
         * 发送人
         */
        @SerializedName("from")
        public String sender;
        /**
         * 群组id
         */
        @SerializedName("id")
        public String teamId;
        /**
         * 发送人appkey
         */
        @SerializedName("fApp")
        public String fromApp;

        public String getSender() {
            return sender;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getFromApp() {
            return fromApp;
        }

        public void setSender(String from) {
            this.sender = from;
        }

        public void setTeamId(String id) {
            this.teamId = id;
        }

        public void setFromApp(String fApp) {
            this.fromApp = fApp;
        }
    }
}
