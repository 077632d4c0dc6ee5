/*
 * Generic, mutable holder for one tag's list of cards plus several tag-level values. The caller
 * chooses the card element type T, and each getter and setter reads or assigns its field directly.
 */
package com.branoro.map.sdk.model;

import java.io.Serializable;
import java.util.List;

public class TagCardInfo<T> implements Serializable {
    /**
     * This and userModifyTime are kept as Strings and never parsed into times here.
     */
    private String adminModifyTime;
    /**
     * Java serialization of this object works only if the list and every element of type T are
     * themselves Serializable. The type parameter does not enforce that.
     */
    private List<T> cards;
    private int isEdit;
    private String tagIdentifier;
    private int tagType;
    private String userModifyTime;

    public String getAdminModifyTime() {
        return adminModifyTime;
    }

    public List<T> getCards() {
        return cards;
    }

    public int getIsEdit() {
        return isEdit;
    }

    public String getTagIdentifier() {
        return tagIdentifier;
    }

    public int getTagType() {
        return tagType;
    }

    public String getUserModifyTime() {
        return userModifyTime;
    }

    public void setAdminModifyTime(String adminModifyTime) {
        this.adminModifyTime = adminModifyTime;
    }

    public void setCards(List<T> cards) {
        this.cards = cards;
    }

    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }

    public void setTagIdentifier(String tagIdentifier) {
        this.tagIdentifier = tagIdentifier;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public void setUserModifyTime(String userModifyTime) {
        this.userModifyTime = userModifyTime;
    }
}
