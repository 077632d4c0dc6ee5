/*
 * Mutable, Serializable description of one card, with int index, type and flag fields, two
 * booleans and a list of TagWidget entries, all set and read through direct accessors. Nothing is
 * validated or derived: each setter stores what it is given and each getter returns it. The
 * boolean accessors are named setEffect/isEffect and setAuth/isAuth, which matters to any tool
 * that maps properties by JavaBean accessor names rather than by field names.
 */
package com.branoro.map.sdk.model;

import java.io.Serializable;
import java.util.List;

public class WidgetCard implements Serializable {
    /**
     * cardIndex and cardType are ints that default to 0, so an unset card has index 0 and type 0.
     */
    private int cardIndex;
    private int cardType;
    private String empId;
    private String icon;
    private String id;
    /**
     * isLock, isRelease and isTagConfig are ints, unlike the booleans isEffect and auth below, so
     * their setters accept any integer.
     */
    private int isLock;
    private int isRelease;
    private int isTagConfig;
    private String name;
    private String platformId;
    private String platformIdentifier;
    private int platformType;
    private String remark;
    private String tagIdentifier;
    private String widgetId;
    private String widgetIdentifier;

    /**
     * The field keeps the "is" prefix, but its accessors are setEffect and isEffect. Bean
     * introspection therefore sees a property named effect, while Gson and other field-based
     * mappers see isEffect.
     */
    private boolean isEffect;
    private boolean auth;
    /**
     * Held by reference: setTagWidgets stores the caller's list and getTagWidgets returns that
     * same list, so changes made through either side are shared. It is null until set.
     */
    private List<TagWidget> tagWidgets;

    public int getCardIndex() {
        return cardIndex;
    }

    public int getCardType() {
        return cardType;
    }

    public String getEmpId() {
        return empId;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getIsLock() {
        return isLock;
    }

    public int getIsRelease() {
        return isRelease;
    }

    public int getIsTagConfig() {
        return isTagConfig;
    }

    public String getName() {
        return name;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getPlatformIdentifier() {
        return platformIdentifier;
    }

    public int getPlatformType() {
        return platformType;
    }

    public String getRemark() {
        return remark;
    }

    public String getTagIdentifier() {
        return tagIdentifier;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public String getWidgetIdentifier() {
        return widgetIdentifier;
    }

    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setEffect(boolean effect) {
        isEffect = effect;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public void setIsRelease(int isRelease) {
        this.isRelease = isRelease;
    }

    public void setIsTagConfig(int isTagConfig) {
        this.isTagConfig = isTagConfig;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setPlatformIdentifier(String platformIdentifier) {
        this.platformIdentifier = platformIdentifier;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTagIdentifier(String tagIdentifier) {
        this.tagIdentifier = tagIdentifier;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetIdentifier(String widgetIdentifier) {
        this.widgetIdentifier = widgetIdentifier;
    }

    public boolean isEffect() {
        return isEffect;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setTagWidgets(List<TagWidget> tagWidgets) {
        this.tagWidgets = tagWidgets;
    }

    public List<TagWidget> getTagWidgets() {
        return tagWidgets;
    }


}
