/*
 * Builds the "dismiss_team" request for the "team" service. The constructor writes CID and SID
 * through setCid and setSid, and stamps a sequence number taken from SequenceGenerator. build then
 * attaches a DismissTeamData payload, which Gson writes under the keys from, id and fApp.
 */
package com.drarezo.im.core.request;

import app.im.core.SequenceGenerator;
import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class DismissTeamReq extends BaseInfo<DismissTeamReq.DismissTeamData> {
    public static final String CID = "dismiss_team";
    public static final String SID = "team";

    public DismissTeamReq() {
        setCid(CID);
        setSid(SID);
        // Each construction calls generateSq once, so each new request gets its own value from the
        // generator.
        setSq(SequenceGenerator.getInstance().generateSq());
    }

    /**
     * No fields are checked here: a null or half-filled data object is handed straight to setData.
     */
    public static DismissTeamReq build(DismissTeamData data) {
        DismissTeamReq buildData = new DismissTeamReq();
        buildData.setData(data);
        return buildData;
    }


    /**
     * All three fields are public and are also reachable through setters. Any field left unset
     * stays null.
     */
    public static class DismissTeamData {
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
