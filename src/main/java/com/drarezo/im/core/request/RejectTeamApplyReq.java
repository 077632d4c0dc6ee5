/*
 * Builds the "reject_team_apply" request for the "team" service, stamped with a fresh sequence
 * number. build wraps a RejectTeamApplyData payload. The payload's Java field names differ from
 * their wire keys: sender is from, teamId is id, nickInTeam is nick_in_team, postscript is ps,
 * receiver is to, receiverApp is toApp, and fromApp is fApp. The setter parameters use the wire
 * names.
 */
package com.drarezo.im.core.request;

import app.im.core.SequenceGenerator;
import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class RejectTeamApplyReq extends BaseInfo<RejectTeamApplyReq.RejectTeamApplyData> {

    public static final String CID = "reject_team_apply";
    public static final String SID = "team";

    public RejectTeamApplyReq() {
        setCid(CID);
        setSid(SID);
        setSq(SequenceGenerator.getInstance().generateSq());
    }


    /**
     * Returns a new request with the payload attached as given; nothing is validated.
     */
    public static RejectTeamApplyReq build(RejectTeamApplyData data) {
        RejectTeamApplyReq buildData = new RejectTeamApplyReq();
        buildData.setData(data);
        return buildData;
    }

    /**
     * All seven fields are public strings. Any that are never set stay null.
     */
    public static class RejectTeamApplyData {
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
         * 昵称
         */
        @SerializedName("nick_in_team")
        public String nickInTeam;
        /**
         * 附言
         */
        @SerializedName("ps")
        public String postscript;
        /**
         * 接收人id
         */
        @SerializedName("to")
        public String receiver;

        /**
         * 接收人appkey
         */
        @SerializedName("toApp")
        public String receiverApp;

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

        public String getNickInTeam() {
            return nickInTeam;
        }

        public String getPostscript() {
            return postscript;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getReceiverApp() {
            return receiverApp;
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

        /**
         * The parameter is named nickName, but it fills nickInTeam, which is written as
         * nick_in_team.
         */
        public void setNickInTeam(String nickName) {
            this.nickInTeam = nickName;
        }

        public void setPostscript(String ps) {
            this.postscript = ps;
        }

        /**
         * Fills receiver, which Gson sends under the key to.
         */
        public void setReceiver(String to) {
            this.receiver = to;
        }

        public void setReceiverApp(String toApp) {
            this.receiverApp = toApp;
        }

        public void setFromApp(String fApp) {
            this.fromApp = fApp;
        }
    }
}
