/*
 * Gson payload holding an id, sender, group_id, nickname, app key and business type. It extends
 * WithDeviceInfo but is not a BaseInfo, so it has no cid, sid or sequence number.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;

public class ApplyPrivateGroupReq extends WithDeviceInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("from")
    private String from;
    @SerializedName("group_id")
    private String group_id;
    /**
     * The nickName field is written under the JSON key "nick_in_team".
     */
    @SerializedName("nick_in_team")
    private String nickName;
    @SerializedName("app_key")
    private String app_key;
    /**
     * businessType is a primitive int, so an unset value is sent as 0, not left out.
     */
    @SerializedName("business_type")
    private int businessType;


    public String getApp_key() {
        return app_key;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getFrom() {
        return from;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
