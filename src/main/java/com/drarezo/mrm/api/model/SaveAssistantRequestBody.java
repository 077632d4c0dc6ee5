/*
 * Request body that saves changes to a group's assistants. It sends an app key, a group id and a
 * list of RelList entries, and each entry names one assistant, the group status to apply and which
 * change to make. The caller builds the entries with the constructor and picks one of the three
 * type constants for each.
 */
package com.drarezo.mrm.api.model;

import java.io.Serializable;
import java.util.List;

public class SaveAssistantRequestBody implements Serializable {
    private List<RelList> relList;
    private String appKey;
    private String groupId;

    public SaveAssistantRequestBody(List<RelList> relList, String appKey, String groupId) {
        this.relList = relList;
        this.appKey = appKey;
        this.groupId = groupId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<RelList> getRelList() {
        return relList;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setRelList(List<RelList> relList) {
        this.relList = relList;
    }

    /**
     * One change to one assistant in the save request. It is nested and static, so it can be built
     * without an outer instance.
     */
    public static class RelList implements Serializable{
        /**
         * These are the only method types the class defines. They are plain strings, and the
         * constructor takes any string without checking it against them.
         */
        public static final String TYPE_ADD = "ADD";
        public static final String TYPE_UPDATE = "UPDATE";
        public static final String TYPE_DEL = "DEL";
        private String assistantId;
        private int groupStatus;
        private String methodType;


        /**
         * The order of the arguments is assistant id, group status and then method type; the int
         * in the middle makes it easy to swap the two strings without the compiler noticing.
         */
        public RelList(String assistantId,  int groupStatus, String methodType) {
            this.assistantId = assistantId;
            this.groupStatus = groupStatus;
            this.methodType = methodType;
        }

        public String getAssistantId() {
            return assistantId;
        }

        public int getGroupStatus() {
            return groupStatus;
        }

        public String getMethodType() {
            return methodType;
        }

        public void setAssistantId(String assistantId) {
            this.assistantId = assistantId;
        }

        public void setGroupStatus(int groupStatus) {
            this.groupStatus = groupStatus;
        }

        public void setMethodType(String methodType) {
            this.methodType = methodType;
        }
    }
}
