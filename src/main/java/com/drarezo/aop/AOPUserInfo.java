package com.drarezo.aop;

/**
 * The logged-in user as the app hands it to AOPPoint.getUserInfoSuccess.
 */
public class AOPUserInfo {
    public String accessToken;
    public String uid;
    public String name;
    public String password;
    public String employeenumber;
    public String positionName;
}
