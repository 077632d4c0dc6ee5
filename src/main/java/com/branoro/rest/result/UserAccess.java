/*
 * Parcelable, sortable record of one access rule: a code such as one of the CONTACT_* constants, a
 * value, a department id path and name path, a name and a source id. writeToParcel and the Parcel
 * constructor move the six strings in one fixed order, and CREATOR lets Android rebuild single
 * objects and arrays. compareTo orders rules by code, department path and value, so lists of them
 * can be sorted.
 */
package com.branoro.rest.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class UserAccess implements Parcelable, Comparable<UserAccess> {
    public static final String CONTACT_USER_HIDE = "CONTACT_USER_HIDE";//联系人用户属性权限隐藏
    public static final String CONTACT_USER_INCLUDE = "CONTACT_USER_INCLUDE";//联系人用户可见人包含
    public static final String CONTACT_USER_EXCLUDE = "CONTACT_USER_EXCLUDE";//联系人用户可见人排除
    public static final String CONTACT_DEPART_HIDE = "CONTACT_DEPART_HIDE";//联系人部门属性权限隐藏
    public static final String CONTACT_DEPART_INCLUDE = "CONTACT_DEPART_INCLUDE";//联系人部门可见人包含
    public static final String CONTACT_DEPART_EXCLUDE = "CONTACT_DEPART_EXCLUDE";//联系人部门可见人排除

    private String code;
    private String value;
    private String deptIdPath;
    private String deptNamePath;
    private String name;
    private String sourceId;

    /**
     * The no-arg constructor lets code build an empty instance and fill it through the setters.
     */
    public UserAccess() {

    }

    public String getCode() {
        return code;
    }

    public String getDeptIdPath() {
        return deptIdPath;
    }

    public String getDeptNamePath() {
        return deptNamePath;
    }

    public String getName() {
        return name;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getValue() {
        return value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeptIdPath(String deptIdPath) {
        this.deptIdPath = deptIdPath;
    }

    public void setDeptNamePath(String deptNamePath) {
        this.deptNamePath = deptNamePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written in the order code, value, deptIdPath, deptNamePath, name, sourceId,
        // and UserAccess(Parcel) must read them in that same order. A new field has to go into the
        // same position in both methods.
        dest.writeString(this.code);
        dest.writeString(this.value);
        dest.writeString(this.deptIdPath);
        dest.writeString(this.deptNamePath);
        dest.writeString(this.name);
        dest.writeString(this.sourceId);
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them.
     */
    public UserAccess(Parcel in) {
        this.code = in.readString();
        this.value = in.readString();
        this.deptIdPath = in.readString();
        this.deptNamePath = in.readString();
        this.name = in.readString();
        this.sourceId = in.readString();
    }

    /**
     * Android's Parcelable machinery looks up this static CREATOR field to unmarshal instances and
     * arrays.
     */
    public static final Parcelable.Creator<UserAccess> CREATOR = new Parcelable.Creator<UserAccess>() {
        public UserAccess createFromParcel(Parcel source) {
            return new UserAccess(source);
        }

        public UserAccess[] newArray(int size) {
            return new UserAccess[size];
        }
    };

    /**
     * Orders by code, then deptIdPath, then value. A rule without a deptIdPath sorts before one
     * with it. For example, (A, "", x) sorts before (A, "d1", x).
     */
    @Override
    public int compareTo(@NonNull UserAccess o) {
        int flag = code.compareTo(o.code);
        if (flag == 0) {
            // Boolean.compare puts false before true, so an entry whose deptIdPath is empty or
            // null ranks first. flag stays 0 when both entries have a path or both lack one.
            flag = Boolean.compare(!TextUtils.isEmpty(deptIdPath), !TextUtils.isEmpty(o.deptIdPath));
            // Paths are compared only when both are non-empty; when both are empty the check falls
            // straight through to value. For example, (A, "d2", x) against (A, "d1", y) returns a
            // positive result from the paths, and value is never consulted.
            if (flag == 0 && !TextUtils.isEmpty(deptIdPath)) {
                flag = deptIdPath.compareTo(o.deptIdPath);
            }
            if (flag == 0) {
                return value.compareTo(o.value);
            }
        }
        return flag;
    }
}
