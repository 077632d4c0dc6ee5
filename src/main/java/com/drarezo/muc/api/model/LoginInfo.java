/*
 * Carries the result of a login: access token, optional token-password info, user info,
 * device-binding and unlock flags, limit values and a temporary token. It moves all of these
 * across Parcels. TokenPwdInfo and UserInfo travel as nested Parcelables, so their own CREATORs
 * rebuild them on the read side. Whether tokenPwdInfo survives as null or non-null decides
 * isAutoLogin after the object is unparcelled.
 */
package com.drarezo.muc.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginInfo implements Parcelable {
    //登录成功返回的accessToken
    private String accessToken;
    //全局范围的tokenPwd信息，isAutoLogin需要使用此字段信息
    private TokenPwdInfo tokenPwdInfo;
    //用户信息
    private UserInfo userInfo;
    //true需进行机器码绑定
    private boolean doDeviceBind;
    //是否开启设备锁屏弹出签名认证页面
    private boolean signUnlockEnabled;
    private int loginLimitTime;
    /**
     * The defaults of 0 and empty strings apply only to objects from the no-arg constructor. The
     * Parcel constructor overwrites them with whatever was written, and that can be null for
     * deviceUid and tempToken.
     */
    private int allowNumber = 0;
    private String deviceUid = "";
    //登录接口返回tempToken字段信息
    private String tempToken = "";

    public LoginInfo() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getAllowNumber() {
        return allowNumber;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public int getLoginLimitTime() {
        return loginLimitTime;
    }

    public String getTempToken() {
        return tempToken;
    }

    public TokenPwdInfo getTokenPwdInfo() {
        return tokenPwdInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * True exactly when tokenPwdInfo is set; a null tokenPwdInfo makes this false.
     */
    public boolean isAutoLogin() {
        return tokenPwdInfo != null;
    }

    public boolean isDoDeviceBind() {
        return doDeviceBind;
    }

    public boolean isSignUnlockEnabled() {
        return signUnlockEnabled;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAllowNumber(int allowNumber) {
        this.allowNumber = allowNumber;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public void setDoDeviceBind(boolean doDeviceBind) {
        this.doDeviceBind = doDeviceBind;
    }

    public void setLoginLimitTime(int loginLimitTime) {
        this.loginLimitTime = loginLimitTime;
    }

    public void setSignUnlockEnabled(boolean signUnlockEnabled) {
        this.signUnlockEnabled = signUnlockEnabled;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    public void setTokenPwdInfo(TokenPwdInfo tokenPwdInfo) {
        this.tokenPwdInfo = tokenPwdInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accessToken);
        // writeParcelable records the class name before the contents, so a null tokenPwdInfo or
        // userInfo is written as a null marker and reads back as null.
        dest.writeParcelable(this.tokenPwdInfo, flags);
        dest.writeParcelable(this.userInfo, flags);
        // Each boolean is written as one byte, 1 or 0. The reader treats any non-zero byte as
        // true.
        dest.writeByte(doDeviceBind ? (byte) 1 : (byte) 0);
        dest.writeByte(signUnlockEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.loginLimitTime);
        dest.writeInt(this.allowNumber);
        dest.writeString(this.deviceUid);
        dest.writeString(this.tempToken);
    }

    public LoginInfo(Parcel in) {
        this.accessToken = in.readString();
        // The nested types' class loaders let readParcelable locate their CREATORs. Every read
        // here must follow the exact sequence in writeToParcel, or later fields get shifted
        // values.
        this.tokenPwdInfo = in.readParcelable(TokenPwdInfo.class.getClassLoader());
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.doDeviceBind = in.readByte() != 0;
        this.signUnlockEnabled = in.readByte() != 0;
        this.loginLimitTime = in.readInt();
        this.allowNumber = in.readInt();
        this.deviceUid = in.readString();
        this.tempToken = in.readString();
    }

    public static final Parcelable.Creator<LoginInfo> CREATOR = new Parcelable.Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel source) {
            return new LoginInfo(source);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };
}
