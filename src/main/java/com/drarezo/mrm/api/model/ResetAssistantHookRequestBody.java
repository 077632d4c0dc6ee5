/*
 * Request body that names an app key, a group id and an assistant id, used to reset that
 * assistant's hook within the group. The constructor sets all three values, the setters can change
 * each one later, and none of them is checked.
 */
package com.drarezo.mrm.api.model;

import java.io.Serializable;

public class ResetAssistantHookRequestBody implements Serializable {
    private String appKey;
    private String groupId;
    private String assistantId;
    public ResetAssistantHookRequestBody(String appKey, String groupId, String assistantId) {
        this.appKey = appKey;
        this.groupId = groupId;
        this.assistantId = assistantId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAssistantId() {
        return assistantId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAssistantId(String assistantId) {
        this.assistantId = assistantId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


}
