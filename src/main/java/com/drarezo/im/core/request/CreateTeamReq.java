/*
 * Builds the "team"/"create_team" request. The constructor sets those cid and sid constants and a
 * new sequence number. Build attaches a CreateTeam payload, which extends WithDeviceInfo and
 * carries a nested TeamInfo plus the initial accounts.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.TeamInfo;

import app.im.core.SequenceGenerator;

public class CreateTeamReq extends BaseInfo<CreateTeamReq.CreateTeam> {
    public static final String SID = "team";
    public static final String CID = "create_team";

    public CreateTeamReq() {
        setCid(CID);
        setSid(SID);
        // A sequence number is drawn for every new instance, so each create request has its own
        // sq.
        setSq(SequenceGenerator.getInstance().generateSq());
    }

    public static CreateTeamReq Build(CreateTeam createGroup){
        CreateTeamReq req = new CreateTeamReq();
        req.setData(createGroup);
        return req;
    }

    /**
     * This payload has no id or from field of its own.
     */
    public static class CreateTeam extends WithDeviceInfo{
        @SerializedName("accounts")
        private String[] accounts;
        @SerializedName("ps")
        private String ps;
        @SerializedName("team")
        private TeamInfo team;
        /**
         * accounts, account_appkeys and account_nicknames are three separate arrays, and nothing
         * here checks that their lengths match.
         */
        @SerializedName("account_appkeys")
        private String[] account_appkeys;
        @SerializedName("account_nicknames")
        private String[] account_nicknames;

        public String[] getAccount_appkeys() {
            return account_appkeys;
        }

        public String[] getAccount_nicknames() {
            return account_nicknames;
        }

        public String[] getAccounts() {
            return accounts;
        }

        public String getPs() {
            return ps;
        }

        public TeamInfo getTeam() {
            return team;
        }

        public void setAccount_appkeys(String[] account_appkeys) {
            this.account_appkeys = account_appkeys;
        }

        public void setAccount_nicknames(String[] account_nicknames) {
            this.account_nicknames = account_nicknames;
        }

        public void setAccounts(String[] accounts) {
            this.accounts = accounts;
        }

        public void setPs(String ps) {
            this.ps = ps;
        }

        public void setTeam(TeamInfo team) {
            this.team = team;
        }
    }



}
