/*
 * Serializable record of extra details for a group: a head photo reference, an app key, a team id
 * and creation and update times. The class only stores values, with no validation or derived
 * state.
 */
package com.branoro.rest.result;

import java.io.Serializable;

public class GroupExtInfo implements Serializable{

    private String headPhoto;
    private String appKey;
    private String teamId;
    /**
     * Both times are kept as plain strings and are never parsed here.
     */
    private String createTime;
    private String updateTime;

    public String getAppKey() {
        return appKey;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
