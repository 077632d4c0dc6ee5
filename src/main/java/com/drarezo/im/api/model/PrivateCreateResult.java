/*
 * Holds the result of a create call as read by Gson: two string lists, account and app_key, plus
 * group_id and id, each mapped through SerializedName to the JSON key of the same name. It has
 * only getters and setters, and fields stay null until set or deserialized.
 */
package com.drarezo.im.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrivateCreateResult {

    @SerializedName("account")
    private List<String> account;

    @SerializedName("app_key")
    private List<String> app_key;

    @SerializedName("group_id")
    private String group_id;

    @SerializedName("id")
    private String id;

    public List<String> getAccount() {
        return account;
    }

    public List<String> getApp_key() {
        return app_key;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getId() {
        return id;
    }

    public void setAccount(List<String> account) {
        this.account = account;
    }

    public void setApp_key(List<String> app_key) {
        this.app_key = app_key;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
