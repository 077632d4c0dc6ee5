/*
 * Carries a tag identifier and an edit-display flag as a mutable value with getters and setters
 * and no logic of its own.
 */
package com.drarezo.app.event;

public class TagCardEvent {

    private String tagIdentifier;
    private boolean isShowEdit;//是否显示可编辑的状态

    public TagCardEvent(String tagIdentifier, boolean isShowEdit) {
        this.tagIdentifier = tagIdentifier;
        this.isShowEdit = isShowEdit;
    }

    public String getTagIdentifier() {
        return tagIdentifier;
    }

    public boolean isShowEdit() {
        return isShowEdit;
    }

    public void setShowEdit(boolean showEdit) {
        isShowEdit = showEdit;
    }

    public void setTagIdentifier(String tagIdentifier) {
        this.tagIdentifier = tagIdentifier;
    }
}
