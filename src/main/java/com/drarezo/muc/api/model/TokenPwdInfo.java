/*
 * Holds a token password with its creation and expiry times, all as plain strings, and moves them
 * across Parcels in the order createDate, expiredDate, tokenPwd. The dates are not parsed or
 * checked here, so whatever text the caller sets passes through unchanged. LoginInfo writes this
 * object as a nested Parcelable, and its non-null presence there is what isAutoLogin tests.
 */
package com.drarezo.muc.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TokenPwd相关信息
 */
public class TokenPwdInfo implements Parcelable {
    /**
     * 创建时间
     */
    private String createDate;
    /**
     * 过期时间
     */
    private String expiredDate;
    /**
     * 口令
     */
    private String tokenPwd;

    public TokenPwdInfo() {
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getTokenPwd() {
        return tokenPwd;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setTokenPwd(String tokenPwd) {
        this.tokenPwd = tokenPwd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createDate);
        dest.writeString(this.expiredDate);
        dest.writeString(this.tokenPwd);
    }

    public TokenPwdInfo(Parcel in) {
        this.createDate = in.readString();
        this.expiredDate = in.readString();
        this.tokenPwd = in.readString();
    }

    /**
     * LoginInfo's readParcelable uses this to rebuild an instance from the same three-string
     * sequence.
     */
    public static final Parcelable.Creator<TokenPwdInfo> CREATOR = new Parcelable.Creator<TokenPwdInfo>() {
        @Override
        public TokenPwdInfo createFromParcel(Parcel source) {
            return new TokenPwdInfo(source);
        }

        @Override
        public TokenPwdInfo[] newArray(int size) {
            return new TokenPwdInfo[size];
        }
    };
}
