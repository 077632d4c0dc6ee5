/*
 * Builds the "team"/"check_team_sharefile_exist" request. build wraps a team id and a task id in
 * CheckFileExistData, and the constructor draws a fresh sequence number.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

import app.im.core.SequenceGenerator;

public class CheckFileExistReq extends BaseInfo<CheckFileExistReq.CheckFileExistData> {
    public static final String SID = "team";
    public static final String CID = "check_team_sharefile_exist";

    public CheckFileExistReq() {
        setCid(CID);
        setSid(SID);
        setSq(SequenceGenerator.getInstance().generateSq());
    }

    /**
     * Unlike the other builders, this one creates the payload itself from the two ids instead of
     * taking a ready-made object.
     */
    public static CheckFileExistReq build(String teamId,String taskId){
        CheckFileExistReq ts = new CheckFileExistReq();
        ts.setData(new CheckFileExistData(teamId,taskId));
        return ts;
    }

    public static class CheckFileExistData{
        /**
         * The two ids are sent as "team_id" and "task_id"; nothing here checks them for null.
         */
        @SerializedName("team_id")
        public String teamId;
        @SerializedName("task_id")
        public String taskId;

        public CheckFileExistData(String teamId, String taskId) {
            this.teamId = teamId;
            this.taskId = taskId;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getTeamId() {
            return teamId;
        }

        public void setTaskId(String task_id) {
            this.taskId = task_id;
        }

        public void setTeamId(String team_id) {
            this.teamId = team_id;
        }
    }

}
