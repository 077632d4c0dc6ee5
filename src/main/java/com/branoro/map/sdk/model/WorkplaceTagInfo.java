/*
 * Serializable generic holder that pairs an int isPageEdit, which is 0 until set, with a list of
 * tags whose element type T the caller chooses.
 */
package com.branoro.map.sdk.model;

import java.io.Serializable;
import java.util.List;

public class WorkplaceTagInfo<T> implements Serializable {
    private int isPageEdit;
    private List<T> tags;

    public int getIsPageEdit() {
        return isPageEdit;
    }

    public List<T> getTags() {
        return tags;
    }

    public void setIsPageEdit(int isPageEdit) {
        this.isPageEdit = isPageEdit;
    }

    public void setTags(List<T> tags) {
        this.tags = tags;
    }
}
