package com.branoro.map.sdk.rest.result;

import com.branoro.map.sdk.model.MapUserInfo;

/**
 * The app centre's answer to a password login: the session's token and its user.
 */
public class PwdLogin {
    private String accessToken;
    private MapUserInfo user;

    public String getAccessToken() {
        return accessToken;
    }

    public MapUserInfo getUser() {
        return user;
    }
}
