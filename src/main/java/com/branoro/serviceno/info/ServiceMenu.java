/*
 * Holds one service's menu: a service sid, a releaseType string and button_list, the top-level
 * ServiceMenuInfo entries, whose own sub_button_list fields can nest further entries.
 */
package com.branoro.serviceno.info;

import java.util.List;

public class ServiceMenu {
    private String releaseType;
    private String sid;
    /**
     * May be null or empty, in which case there are no top-level buttons to walk.
     */
    private List<ServiceMenuInfo> button_list;

    public List<ServiceMenuInfo> getButton_list() {
        return button_list;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public String getSid() {
        return sid;
    }

    public void setButton_list(List<ServiceMenuInfo> button_list) {
        this.button_list = button_list;
    }

    public void setReleaseType(String releaseType) {
        this.releaseType = releaseType;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
