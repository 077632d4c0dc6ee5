/*
 * Serializable record of a personal assistant's authorisation for a user: an app key, an auth
 * flag, an icon and the sid and sName fields. It is filled through the setters, and
 * getsName/setsName take their names from the field sName as written.
 */
package com.drarezo.mrm.api.model;

import java.io.Serializable;

public class PersonAssistantAuthInfo implements Serializable {
    private String appKey;
    private boolean auth;
    private String icon;
    private String sid;
    private String sName;
    public String getAppKey() {
        return appKey;
    }

    public String getIcon() {
        return icon;
    }

    public String getSid() {
        return sid;
    }

    public String getsName() {
        return sName;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

}
