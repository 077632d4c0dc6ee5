/*
 * Serializable record of extra details for one entry: a head photo reference, a sign string, an
 * app key, a photo size, a weight, a uid and creation and update times. The class has only getters
 * and setters and keeps no rules of its own; every value is stored exactly as it is set.
 */
package com.branoro.rest.result;

import java.io.Serializable;

public class EmpExtInfo implements Serializable{

    private String headPhoto;
    private String sign;
    private String appKey;
    /**
     * The int fields default to 0 when they are never set, so a 0 photoSize or weight cannot be
     * told apart from an absent value.
     */
    private int photoSize;
    private int weight;
    private String uid;
    /**
     * Timestamps stay raw strings; nothing here parses or checks their format.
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

    public int getPhotoSize() {
        return photoSize;
    }

    public String getSign() {
        return sign;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getWeight() {
        return weight;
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

    public void setPhotoSize(int photoSize) {
        this.photoSize = photoSize;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
