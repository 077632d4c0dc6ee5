/*
 * Builds a team-service request with command id transfer_managers and a payload of
 * TransferManagerData. Each constructed object sets its cid and sid constants and draws a fresh
 * sequence number from the SequenceGenerator singleton. The static Build runs that constructor and
 * attaches the payload in one step. Gson writes the payload fields under the short keys in their
 * SerializedName annotations, so the JSON names differ from the Java names.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

import app.im.core.SequenceGenerator;

public class TransferManagerReq extends BaseInfo<TransferManagerReq.TransferManagerData> {

    public static final String CID = "transfer_managers";
    public static final String SID = "team";

    public TransferManagerReq() {
        setCid(CID);
        setSid(SID);
        // Every construction draws a new sequence number, including objects made through Build.
        setSq(SequenceGenerator.getInstance().generateSq());
    }

    /**
     * The constructor fixes cid, sid and sq first, so callers only supply the payload.
     */
    public static TransferManagerReq Build(TransferManagerData data) {
        TransferManagerReq obj = new TransferManagerReq();
        obj.setData(data);
        return obj;
    }

    public static class TransferManagerData {

        @SerializedName("from")
        public String fromUserId;

        /**
         * teamId is written under the JSON key id, not teamId.
         */
        @SerializedName("id")
        public String teamId;

        @SerializedName("to")
        public String toUserId;

        /**
         * The sender's app uses the key fApp, while the receiver's app uses toApp.
         */
        @SerializedName("fApp")
        public String fromApp;

        @SerializedName("toApp")
        public String toApp;

        /**
         * A primitive, so it is written as false when never set.
         */
        @SerializedName("leave")
        public boolean leave;


        public String getFromUserId() {
            return fromUserId;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getToUserId() {
            return toUserId;
        }

        public String getToApp(){
            return toApp;
        }

        public String getFromApp(){
            return fromApp;
        }

       public boolean isLeave(){
            return leave;
       }

        public void setFromUserId(String fromUserId) {
            this.fromUserId = fromUserId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }
        public void setLeave(boolean leave) {
            this.leave = leave;
        }

        public void setToUserId(String toUserId) {
            this.toUserId = toUserId;
        }

        public void setToApp(String toApp){
            this.toApp = toApp;
        }

        public void setFromApp(String fApp){
            this.fromApp = fApp;
        }
    }

}
