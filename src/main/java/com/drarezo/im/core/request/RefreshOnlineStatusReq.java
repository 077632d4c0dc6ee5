/*
 * Builds the "refreshOnlineStatus" request for the "user" service, not "team", and logs "prepare
 * refreshOnlineStatus" each time one is constructed. build wraps a RefreshOnlineStatusData holding
 * two string arrays, the users and their app keys. Gson writes them under users and appkeys.
 */
package com.drarezo.im.core.request;

import app.im.core.Logger;
import app.im.core.SequenceGenerator;
import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.model.BaseInfo;

/**
 * 刷新用户在线状态
 */
public class RefreshOnlineStatusReq extends BaseInfo<RefreshOnlineStatusReq.RefreshOnlineStatusData> {
    public static final String CID = "refreshOnlineStatus";
    public static final String SID = "user";

    public RefreshOnlineStatusReq() {
        setCid(CID);
        setSid(SID);
        setSq(SequenceGenerator.getInstance().generateSq());
        Logger.getInstance().info("prepare refreshOnlineStatus");
    }

    public static RefreshOnlineStatusReq build(RefreshOnlineStatusData data) {
        RefreshOnlineStatusReq buildData = new RefreshOnlineStatusReq();
        buildData.setData(data);
        return buildData;
    }

    /**
     * Setters keep the arrays passed in, not copies.
     */
    public static class RefreshOnlineStatusData {

        /**
         * 刷新在线状态的用户
         */
        @SerializedName("users")
        public String[] users;

        /**
         * The Java field is appKeys, but the JSON key is all lowercase: appkeys.
         */
        @SerializedName("appkeys")
        public String[] appKeys;

        public String[] getAppKeys() {
            return appKeys;
        }

        public String[] getUsers() {
            return users;
        }

        public void setAppKeys(String[] appkeys) {
            this.appKeys = appkeys;
        }

        public void setUsers(String[] users) {
            this.users = users;
        }
    }
}
