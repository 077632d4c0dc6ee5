/*
 * Builds the "get_teams" request for the "team" service and logs "prepare get_teams" for every
 * instance. The static factory is named Build with a capital B, unlike the lowercase build in most
 * sibling requests. It wraps a GetGroupListData that Gson writes under from, timetag, type and
 * app_key. The timetag key is all lowercase here, unlike the timeTag key used for team members.
 */
package com.drarezo.im.core.request;

import app.im.core.Logger;
import app.im.core.SequenceGenerator;
import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

/**
 * 拉取群列表请求信息
 */
public class GetGroupListReq extends BaseInfo<GetGroupListReq.GetGroupListData> {
    public static final String CID = "get_teams";
    public static final String SID = "team";

    public GetGroupListReq() {
        setCid(CID);
        setSid(SID);
        setSq(SequenceGenerator.getInstance().generateSq());
        // The log call sits in the constructor, so it runs for each instance, including the one
        // Build creates.
        Logger.getInstance().info("prepare get_teams");
    }


    /**
     * Callers must use this capitalised name, because the class declares no lowercase build.
     */
    public static GetGroupListReq Build(GetGroupListData data) {
        GetGroupListReq buildData = new GetGroupListReq();
        buildData.setData(data);
        return buildData;
    }

    /**
     * The type field starts as "group", so that value is sent unless setType replaces it. The
     * other fields start as null.
     */
    public static class GetGroupListData {
        /**
         * 发送人
         */
        @SerializedName("from")
        public String sender;
        /**
         * 时间标记
         */
        @SerializedName("timetag")
        public String timeTag;
        /**
         * 类型
         */
        @SerializedName("type")
        public String type = "group";
        /**
         * 应用id
         */
        @SerializedName("app_key")
        public String appKey;

        /**
         * Nothing is set here, so type keeps its "group" default and the remaining fields stay
         * null until their setters run.
         */
        public GetGroupListData() {
        }

        public String getAppKey() {
            return appKey;
        }

        public String getSender() {
            return sender;
        }

        public String getTimeTag() {
            return timeTag;
        }

        public String getType() {
            return type;
        }

        public void setAppKey(String app_key) {
            this.appKey = app_key;
        }

        public void setSender(String from) {
            this.sender = from;
        }

        public void setTimeTag(String timetag) {
            this.timeTag = timetag;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
