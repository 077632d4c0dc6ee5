package com.branoro.map.sdk.model;

/**
 * A workplace tag as the tag editor lists it; auth tells whether it is among the user's own tags.
 */
public class EditTagsInfo extends UserTagInfo {
    private boolean auth;

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }
}
