/*
 * Builds the "get_team_members" request for the "team" service, stamped with a fresh sequence
 * number. The factory is spelled Build with a capital B. It wraps a GetTeamMembersData carrying
 * the sender, team id, a time tag and the sender's app key. The time tag is written under the
 * camel-case key timeTag, unlike the lowercase timetag key in the group list request.
 */
package com.drarezo.im.core.request;

import app.im.core.SequenceGenerator;
import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class GetTeamMembersReq extends BaseInfo<GetTeamMembersReq.GetTeamMembersData> {
    public static final String CID = "get_team_members";
    public static final String SID = "team";

    public GetTeamMembersReq() {
        setCid(CID);
        setSid(SID);
        setSq(SequenceGenerator.getInstance().generateSq());
    }

    /**
     * Callers must use this capitalised name, because no lowercase build is declared.
     */
    public static GetTeamMembersReq Build(GetTeamMembersData data) {
        GetTeamMembersReq buildData = new GetTeamMembersReq();
        buildData.setData(data);
        return buildData;
    }


    /**
     * timeTag is a String, not a number, so whatever text the caller sets is sent unchanged.
     */
    public static class GetTeamMembersData {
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
         * 时间标记
         */
        @SerializedName("timeTag")
        public String timeTag;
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

        public String getTimeTag() {
            return timeTag;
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

        public void setTimeTag(String timeTag) {
            this.timeTag = timeTag;
        }

        public void setFromApp(String fApp) {
            this.fromApp = fApp;
        }
    }
}
