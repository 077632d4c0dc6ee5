/*
 * Builds the "team"/"add_team_managers" request. The constructor sets those cid and sid constants
 * and a fresh sequence number. Build attaches a TeamManagerData payload listing accounts with
 * their app keys, and Gson writes each field under its @SerializedName key.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

import app.im.core.SequenceGenerator;

/**
 * 添加管理员
 */

public class AddTeamManagerReq extends BaseInfo<AddTeamManagerReq.TeamManagerData> {

    public static final String SID = "team";
    public static final String CID = "add_team_managers";

    public AddTeamManagerReq() {
        setCid(CID);
        setSid(SID);
        // Each instance gets its own sq at construction; reusing the object reuses the number.
        setSq(SequenceGenerator.getInstance().generateSq());
    }

    public static AddTeamManagerReq Build(TeamManagerData addTeamManager){
        AddTeamManagerReq req = new AddTeamManagerReq();
        req.setData(addTeamManager);
        return req;
    }

    public static class TeamManagerData {
        @SerializedName("id")
        public String id;
        @SerializedName("from")
        public String from;
        @SerializedName("accounts")
        public String[] accounts;
        /**
         * account_appkeys is a separate array beside accounts, and nothing here checks that the
         * two arrays have the same length.
         */
        @SerializedName("account_appkeys")
        public String[] accountAppkeys;

        @SerializedName("fApp")
        public String fApp;

        public String[] getAccountAppkeys() {
            return accountAppkeys;
        }

        public String[] getAccounts() {
            return accounts;
        }

        public String getFrom() {
            return from;
        }

        public String getId() {
            return id;
        }

        public String getFApp() {
            return fApp;
        }

        public void setAccountAppkeys(String[] accountAppkeys) {
            this.accountAppkeys = accountAppkeys;
        }

        public void setAccounts(String[] accounts) {
            this.accounts = accounts;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setFApp(String fApp) {
            this.fApp = fApp;
        }
    }



}
