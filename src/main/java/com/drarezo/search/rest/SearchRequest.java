/*
 * A serializable request body for roam message search, holding a keyword, page size and scroll
 * cursor, two ids, a start and end time, and type filters. It has plain getters and setters; type
 * defaults to 1 and subType to a fixed list.
 */
package com.drarezo.search.rest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchRequest implements Serializable {
    private String fId;
    private String keyword;
    private int pageSize;
    private String scrollId;
    private String sid;
    private long startTime;
    private long endTime;
    private int type = 1;
    /**
     * Filled by an instance initializer on an anonymous ArrayList subclass, so each request starts
     * with its own list of 13 codes.
     */
    private List<Integer> subType = new ArrayList<Integer>() {
        {
            add(1);
            add(2);
            add(7);
            add(11);
            add(16);
            add(17);
            add(18);
            add(22);
            add(26);
            add(27);
            add(40);
            add(71);
            add(334);

        }
    };

    public String getfId() {
        return fId;
    }

    public void setfId(String fId) {
        this.fId = fId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getScrollId() {
        return scrollId;
    }

    public void setScrollId(String scrollId) {
        this.scrollId = scrollId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the live list, so changing it changes this request.
     */
    public List<Integer> getSubType() {
        return subType;
    }

    public void setSubType(List<Integer> subType) {
        this.subType = subType;
    }
}
