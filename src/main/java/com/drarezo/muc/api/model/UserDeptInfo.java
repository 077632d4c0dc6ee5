/*
 * Describes one department assignment of a user and moves it across Parcels. It holds department
 * id, name, their path strings, number, type, and position id with names in two languages.
 * UserInfo parcels a list of these with writeTypedList and rebuilds it through this class's
 * CREATOR. Only deptType is numeric, and only isMainPosition reads it. Every other field passes
 * through as an uninterpreted string.
 */
package com.drarezo.muc.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * UserInfo.userDeptInfoList 的元素
 */
public class UserDeptInfo implements Parcelable {
    /**
     * 部门id
     */
    private String deptId;
    private String deptIdPath;
    /**
     * 部门名称
     */
    private String deptName;
    private String deptNamePath;
    /**
     * 部门编码
     */
    private String deptNumber;
    /**
     * 部门类型：主部门(1)
     */
    private int deptType;
    /**
     * 职务id
     */
    private String position;
    /**
     * 职务名称
     */
    private String positionName;
    /**
     * 职务名称（英文）
     */
    private String positionNameEn;

    public UserDeptInfo() {
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptIdPath() {
        return deptIdPath;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDeptNamePath() {
        return deptNamePath;
    }

    public String getDeptNumber() {
        return deptNumber;
    }

    public int getDeptType() {
        return deptType;
    }

    public String getPosition() {
        return position;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getPositionNameEn() {
        return positionNameEn;
    }

    /**
     * The result depends on deptType alone. deptType 1 gives true, and 0, 2 or any other value
     * gives false. The position fields play no part, and an unset deptType defaults to 0, so the
     * result is false.
     */
    public boolean isMainPosition() {
        return deptType == 1;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptIdPath(String deptIdPath) {
        this.deptIdPath = deptIdPath;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDeptNamePath(String deptNamePath) {
        this.deptNamePath = deptNamePath;
    }

    public void setDeptNumber(String deptNumber) {
        this.deptNumber = deptNumber;
    }

    public void setDeptType(int deptType) {
        this.deptType = deptType;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setPositionNameEn(String positionNameEn) {
        this.positionNameEn = positionNameEn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is deptId, deptIdPath, deptName, deptNamePath, deptNumber, deptType, position,
        // positionName, positionNameEn. The int sits fifth, so adding or moving a field here
        // without the same change in the Parcel constructor shifts every later value.
        dest.writeString(this.deptId);
        dest.writeString(this.deptIdPath);
        dest.writeString(this.deptName);
        dest.writeString(this.deptNamePath);
        dest.writeString(this.deptNumber);
        dest.writeInt(this.deptType);
        dest.writeString(this.position);
        dest.writeString(this.positionName);
        dest.writeString(this.positionNameEn);
    }

    public UserDeptInfo(Parcel in) {
        this.deptId = in.readString();
        this.deptIdPath = in.readString();
        this.deptName = in.readString();
        this.deptNamePath = in.readString();
        this.deptNumber = in.readString();
        this.deptType = in.readInt();
        this.position = in.readString();
        this.positionName = in.readString();
        this.positionNameEn = in.readString();
    }

    /**
     * UserInfo's createTypedArrayList calls createFromParcel once for each list element.
     */
    public static final Parcelable.Creator<UserDeptInfo> CREATOR = new Parcelable.Creator<UserDeptInfo>() {
        @Override
        public UserDeptInfo createFromParcel(Parcel source) {
            return new UserDeptInfo(source);
        }

        @Override
        public UserDeptInfo[] newArray(int size) {
            return new UserDeptInfo[size];
        }
    };
}
