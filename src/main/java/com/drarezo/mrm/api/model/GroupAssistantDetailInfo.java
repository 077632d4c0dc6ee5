/*
 * Serializable holder for the full record of one group assistant: its ids, creator, status,
 * descriptive texts, message-push settings, webhook and a list of texts grouped by language. The
 * only constructor takes no arguments, so an instance is filled one field at a time through the
 * setters, for example by a deserializer. Nothing in the class checks the values or how they
 * relate to each other.
 */
package com.drarezo.mrm.api.model;

import java.io.Serializable;
import java.util.List;

public class GroupAssistantDetailInfo implements Serializable {
    /**
     * Plain int with no range check; an unset field reads as 0, and the class cannot tell that
     * apart from a real id of 0.
     */
    private int adminRoleId;
    private String createUid;
    private String createUsername;
    private String description;
    /**
     * Status as a raw int; the class gives no meaning to any value and defaults to 0 when the
     * field is never set.
     */
    private int groupStatus;
    private String icon;
    private String id;

    /**
     * 群管理助手介绍
     */
    private String instructions;

    /**
     * 是否展示webhook
     */
    private int isShowWebhook;
    private String name;

    /**
     * 消息推送说明
     */
    private String pushMsgInstruction;

    /**
     * 消息推送url
     */
    private String pushMsgUrl;

    /**
     * groupURL
     */
    private String webhook;

    /**
     * Texts grouped by language. The field stays null until setLangs is called, and getLangs hands
     * back this same list, so a caller that edits it also changes this object.
     */
    private List<LangsBean> langs;

    /**
     * One language entry: a lang string plus its list of name/value units. It is a different class
     * from the one with the same name in GroupAssistantManager.
     */
    public static class LangsBean implements Serializable {
        private String lang;
        private List<UnitsBean> units;

        public String getLang() {
            return lang;
        }

        public List<UnitsBean> getUnits() {
            return units;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public void setUnits(List<UnitsBean> units) {
            this.units = units;
        }

        /**
         * One name/value string pair inside a language entry. No field is checked, so null, empty
         * or repeated names are kept as they are.
         */
        public static class UnitsBean implements Serializable {
            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }

    public int getAdminRoleId() {
        return adminRoleId;
    }

    public String getCreateUid() {
        return createUid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public String getDescription() {
        return description;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getInstructions() {
        return instructions;
    }

    /**
     * The webhook flag is an int, not a boolean, so callers have to compare it with whatever
     * values the data source sends.
     */
    public int getIsShowWebhook() {
        return isShowWebhook;
    }

    public List<LangsBean> getLangs() {
        return langs;
    }

    public String getName() {
        return name;
    }

    public String getPushMsgInstruction() {
        return pushMsgInstruction;
    }

    public String getPushMsgUrl() {
        return pushMsgUrl;
    }

    public String getWebhook() {
        return webhook;
    }

    public void setAdminRoleId(int adminRoleId) {
        this.adminRoleId = adminRoleId;
    }

    public void setCreateUid(String createUid) {
        this.createUid = createUid;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setIsShowWebhook(int isShowWebhook) {
        this.isShowWebhook = isShowWebhook;
    }

    public void setLangs(List<LangsBean> langs) {
        this.langs = langs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPushMsgInstruction(String pushMsgInstruction) {
        this.pushMsgInstruction = pushMsgInstruction;
    }

    public void setPushMsgUrl(String pushMsgUrl) {
        this.pushMsgUrl = pushMsgUrl;
    }

    public void setWebhook(String webhook) {
        this.webhook = webhook;
    }

}
