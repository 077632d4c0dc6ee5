package com.drarezo.search.bean;

/**
 * One filter chip of the message history search: its kind (filterType), the key it is found by,
 * its label (name), the chosen value shown on it, and what goes with the value (extra, and the
 * begin and end of a date range).
 */
public class RoamFilterBean {
    public static final int NORMAL_TYPE = 0;
    public static final int CHOOSE_SESSIN_TYPE = 1;
    public static final int CHOOSE_PERSON_TYPE = 2;
    public static final int DATE_TYPE = 3;

    private int filterType;
    private String key;
    private String name;
    private String value;
    private String extra;
    private long beginTime;
    private long endTime;

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
