/*
 * Request body that pairs an app key with a group id to ask for the assistants of one group. The
 * constructor sets both fields, and the setters can replace them later.
 */
package com.drarezo.mrm.api.model;

import java.io.Serializable;

public class GetAssistantRequestBody implements Serializable {
    private String appKey;
    private String groupId;
    public GetAssistantRequestBody(String appKey, String groupId) {
        this.appKey = appKey;
        this.groupId = groupId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
