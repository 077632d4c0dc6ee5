/*
 * Serializable page of search results: a list of RoamDataBean entries, a string scroll token and
 * an int total, all set and read through plain accessors.
 */
package com.drarezo.search.bean;

import java.io.Serializable;
import java.util.List;

public class RoamSearchResponse implements Serializable {
    /**
     * The setter stores the given list reference and the getter returns it as is, so it is null
     * until set.
     */
    private List<RoamDataBean> data;
    private String scrollId;
    private int total;

    public List<RoamDataBean> getData() {
        return data;
    }

    public String getScrollId() {
        return scrollId;
    }

    public int getTotal() {
        return total;
    }

    public void setData(List<RoamDataBean> data) {
        this.data = data;
    }

    public void setScrollId(String scrollId) {
        this.scrollId = scrollId;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
