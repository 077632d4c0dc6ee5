/*
 * Builds the "remove_team_members" request for the "team" service, stamped with a fresh sequence
 * number. The factory is named Build with a capital B. It wraps a RemoveTeamMemberData with the
 * sender, team and sender app key, plus parallel arrays of member account ids and their app keys.
 * Gson writes these under accounts and account_appkeys.
 */
package com.drarezo.im.core.request;

import app.im.core.SequenceGenerator;
import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class RemoveTeamMemberReq extends BaseInfo<RemoveTeamMemberReq.RemoveTeamMemberData> {
    public static final String CID = "remove_team_members";
    public static final String SID = "team";

    public RemoveTeamMemberReq() {
        setCid(CID);
        setSid(SID);
        setSq(SequenceGenerator.getInstance().generateSq());
    }

    /**
     * The capitalised Build is the only static factory declared here.
     */
    public static RemoveTeamMemberReq Build(RemoveTeamMemberData data) {
        RemoveTeamMemberReq buildData = new RemoveTeamMemberReq();
        buildData.setData(data);
        return buildData;
    }


    /**
     * accounts and accountAppKeys are meant to pair up by index. Their lengths are not compared
     * anywhere here, so the caller must keep them aligned.
     */
    public static class RemoveTeamMemberData {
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
         * 群成员用户id 【复数类型】
         */
        @SerializedName("accounts")
        public String[] accounts;
        /**
         * 群成员appkey[复数类型]
         */
        @SerializedName("account_appkeys")
        public String[] accountAppKeys;

        /**
         * 发送人appkey
         */
        @SerializedName("fApp")
        public String fromApp;

        public String[] getAccountAppKeys() {
            return accountAppKeys;
        }

        public String[] getAccounts() {
            return accounts;
        }

        public String getSender() {
            return sender;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getFromApp() {
            return fromApp;
        }

        /**
         * Stores the caller's array itself, not a copy.
         */
        public void setAccountAppKeys(String[] account_appkeys) {
            this.accountAppKeys = account_appkeys;
        }

        public void setAccounts(String[] accounts) {
            this.accounts = accounts;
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
