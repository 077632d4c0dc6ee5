/*
 * Mutable, Serializable record of one user tag, with fourteen String and int fields. Each field is
 * read and assigned through its own getter and setter, with no validation or conversion. The int
 * fields default to 0 and the String fields to null until set. Several field names, such as
 * tagIdentifier, tagType, widgetId and widgetIdentifier, also appear in TagCardInfo, WidgetCard or
 * TagWidget, but nothing here copies values between those classes.
 */
package com.branoro.map.sdk.model;

import java.io.Serializable;

public class UserTagInfo implements Serializable {
    private String configId;
    private String foreignUrl;
    private String id;
    /**
     * isEdit and isLock are ints, so any integer passed to their setters is stored unchanged.
     */
    private int isEdit;
    private int isLock;
    private String name;
    /**
     * platform and showType are plain ints, and this class does not check their values.
     */
    private int platform;
    private int showType;
    private String showUrl;
    private String tagIdentifier;
    /**
     * Stored as a String, unlike the int cardIndex in WidgetCard, so no numeric check or ordering
     * happens here.
     */
    private String tagIndex;
    private int tagType;
    private String widgetId;
    private String widgetIdentifier;

    public String getConfigId() {
        return configId;
    }

    public String getForeignUrl() {
        return foreignUrl;
    }

    public String getId() {
        return id;
    }

    public int getIsEdit() {
        return isEdit;
    }

    public int getIsLock() {
        return isLock;
    }

    public String getName() {
        return name;
    }

    public int getPlatform() {
        return platform;
    }

    public int getShowType() {
        return showType;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public String getTagIdentifier() {
        return tagIdentifier;
    }

    public String getTagIndex() {
        return tagIndex;
    }

    public int getTagType() {
        return tagType;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public String getWidgetIdentifier() {
        return widgetIdentifier;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setForeignUrl(String foreignUrl) {
        this.foreignUrl = foreignUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public void setTagIdentifier(String tagIdentifier) {
        this.tagIdentifier = tagIdentifier;
    }

    public void setTagIndex(String tagIndex) {
        this.tagIndex = tagIndex;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetIdentifier(String widgetIdentifier) {
        this.widgetIdentifier = widgetIdentifier;
    }
}
