/*
 * Builds the "pass_team_apply" request for the "team" service, stamped with a fresh sequence
 * number. build wraps a PassTeamApply payload that extends WithDeviceInfo and so carries whatever
 * fields that base class adds. Its own fields name the sender, the team, a nickname in the team, a
 * ps note, the receiver and both app keys. Gson writes them under from, id, nick_in_team, ps, to,
 * toApp and fApp.
 */
package com.drarezo.im.core.request;

import app.im.core.SequenceGenerator;
import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class PassTeamApplyReq extends BaseInfo<PassTeamApplyReq.PassTeamApply> {

    public static final String CID = "pass_team_apply";
    public static final String SID = "team";

    public PassTeamApplyReq() {
        setCid(CID);
        setSid(SID);
        setSq(SequenceGenerator.getInstance().generateSq());
    }


    /**
     * The payload is passed to setData unchanged, so any field the caller left unset stays null.
     */
    public static PassTeamApplyReq build(PassTeamApply data) {
        PassTeamApplyReq buildData = new PassTeamApplyReq();
        buildData.setData(data);
        return buildData;
    }

    /**
     * The fields here are private and are reached only through the getters and setters below. Each
     * Java name matches its JSON key except nickName, which is written as nick_in_team.
     */
    public static class PassTeamApply extends WithDeviceInfo {


        /**
         * 发送人id
         */
        @SerializedName("from")
        private String from;

        /**
         * 群id
         */
        @SerializedName("id")
        private String id;

        /**
         * 群里面的昵称
         */
        @SerializedName("nick_in_team")
        private String nickName;


        /**
         * 消息ps
         */
        @SerializedName("ps")
        private String ps;


        /**
         * 接收人appkey
         */
        @SerializedName("toApp")
        private String toApp;


        /**
         * 发送人appkey
         */
        @SerializedName("fApp")
        private String fApp;

        /**
         * 接收人id
         */
        @SerializedName("to")
        private String to;


        public String getFrom() {
            return from;
        }

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPs() {
            return ps;
        }

        public String getTo() {
            return to;
        }

        public String getToApp() {
            return toApp;
        }

        /**
         * getfApp and setfApp keep the lowercase f of the field and key names.
         */
        public String getfApp() {
            return fApp;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPs(String ps) {
            this.ps = ps;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public void setToApp(String toApp) {
            this.toApp = toApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }
}
