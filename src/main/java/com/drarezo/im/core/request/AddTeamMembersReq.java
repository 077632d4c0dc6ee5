/*
 * Builds the "team"/"add_team_members" request. The constructor fixes those cid and sid constants
 * and draws a new sequence number. Build attaches an AddTeamMember payload, which extends
 * WithDeviceInfo, so whatever that class declares is carried with the member data. The fields are
 * private, but Gson reads them by reflection and writes them under their @SerializedName keys.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

import app.im.core.SequenceGenerator;

public class AddTeamMembersReq extends BaseInfo<AddTeamMembersReq.AddTeamMember> {

    public static final String SID = "team";
    public static final String CID = "add_team_members";

    public AddTeamMembersReq() {
        setCid(CID);
        setSid(SID);
        // The sq is taken once per object, so a resent instance keeps the same number.
        setSq(SequenceGenerator.getInstance().generateSq());
    }

    public static AddTeamMembersReq Build(AddTeamMember addTeamMember){
        AddTeamMembersReq req = new AddTeamMembersReq();
        req.setData(addTeamMember);
        return req;
    }



    public static class AddTeamMember extends WithDeviceInfo{

        @SerializedName("id")
        private String id;
        @SerializedName("from")
        private String from;
        /**
         * accounts, account_appkeys and account_nicknames are three separate arrays, and nothing
         * here checks that their lengths match.
         */
        @SerializedName("accounts")
        private String[] accounts;
        @SerializedName("account_appkeys")
        private String[] account_appkeys;
        @SerializedName("ps")
        private String ps;
        @SerializedName("account_nicknames")
        private String[] account_nicknames;

        /**
         * fApp is sent under "fApp"; its accessors use the getfApp/setfApp spelling.
         */
        @SerializedName("fApp")
        private String fApp;


        public String[] getAccount_appkeys() {
            return account_appkeys;
        }

        public String[] getAccount_nicknames() {
            return account_nicknames;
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

        public String getPs() {
            return ps;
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

        public void setFrom(String from) {
            this.from = from;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPs(String ps) {
            this.ps = ps;
        }

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }

}
