package com.drarezo.im.api.model;

/**
 * One user's online state in a refreshOnlineStatus answer.
 */
public class UserOnlineStatus {
    private String username;
    private int mobile_online_status;
    private int pc_online_status;

    public String getUsername() {
        return username;
    }
}
