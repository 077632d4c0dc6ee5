/*
 * Builds the "remove_team_managers" request for the "team" service, stamped with a fresh sequence
 * number. The static factory is named Build with a capital B. It wraps a RemoveTeamManagerData
 * that names the sender, the team and the sender's app key, plus two parallel arrays of manager
 * account ids and their app keys. Gson writes these under from, id, fApp, accounts and
 * account_appkeys.
 */
package com.drarezo.im.core.request;

import app.im.core.SequenceGenerator;
import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

public class RemoveTeamManagerReq extends BaseInfo<RemoveTeamManagerReq.RemoveTeamManagerData> {
    public static final String CID = "remove_team_managers";
    public static final String SID = "team";

    public RemoveTeamManagerReq() {
        setCid(CID);
        setSid(SID);
        setSq(SequenceGenerator.getInstance().generateSq());
    }

    /**
     * Use this capitalised name; the class has no lowercase build.
     */
    public static RemoveTeamManagerReq Build(RemoveTeamManagerData data) {
        RemoveTeamManagerReq buildData = new RemoveTeamManagerReq();
        buildData.setData(data);
        return buildData;
    }


    /**
     * Per the field comments, accountAppKeys[i] belongs to accounts[i]. No code here checks that
     * the two arrays are the same length.
     */
    public static class RemoveTeamManagerData {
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
         * 群管理员id 【复数个】
         */
        @SerializedName("accounts")
        public String[] accounts;
        /**
         * 群管理员appKey 【复数个 与accounts对应】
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
         * The array is stored as passed, not copied.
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
