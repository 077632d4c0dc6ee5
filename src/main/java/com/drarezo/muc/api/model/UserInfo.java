/*
 * Holds one user's profile and moves it across Parcels. The profile covers contact fields, gender,
 * photo, source, uid, a list of department entries, and two JSON-text fields, extras and
 * multiLang. Gson reads extras and multiLang through AllToStringTypeAdapter into String fields.
 * getNameEn lazily parses multiLang into the cached nameLangJson, and that cache is not written to
 * the Parcel. The gender checks compare against fixed Chinese strings.
 */
package com.drarezo.muc.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.JsonAdapter;
import com.drarezo.log.MLog;
import com.drarezo.util.AllToStringTypeAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo implements Parcelable {
    /**
     * 地址
     */
    private String address;
    /**
     * 邮箱
     */
    private String email;
    /**
     * 人员empid
     */
    private String empId;
    /**
     * 工号
     */
    private String employeeNumber;
    /**
     * 扩展字段
     */
    @JsonAdapter(AllToStringTypeAdapter.class)
    private String extras;
    /**
     * 性别
     */
    private String gender;
    /**
     * 多语言信息
     */
    @JsonAdapter(AllToStringTypeAdapter.class)
    private String multiLang;
    /**
     * 头像地址
     */
    private String headPhoto;
    /**
     * 手机
     */
    private String mobile;
    /**
     * 姓名
     */
    private String name;
    /**
     * 员工来源
     */
    private String sourceId;
    private String uid;
    /**
     * 部门信息
     */
    private List<UserDeptInfo> userDeptInfoList;

    /**
     * Parse cache for getNameEn. setMultiLang does not reset it, so once it is filled it keeps
     * answering from the multiLang seen at that time.
     */
    private JSONObject nameLangJson;

    public UserInfo() {
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getEmpId() {
        return empId;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public String getExtras() {
        return extras;
    }

    public String getGender() {
        return gender;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMultiLang() {
        return multiLang;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public String getNameEn() {
        // Parsing is tried whenever the cache is still null. A null or malformed multiLang throws,
        // which is logged and caught, and this repeats on every later call.
        if (nameLangJson == null) {
            try {
                JSONObject multiLangJson = new JSONObject(multiLang);
                // nameLang is read as a string holding JSON, so it needs a second parse. If the
                // key is missing, optString gives an empty string and the cache stays null.
                // Example: multiLang {"nameLang":"{\"en\":\"Name\"}"} fills nameLangJson with
                // {"en":"Name"}, and the method returns Name.
                String nameLang = multiLangJson.optString("nameLang");
                if (!TextUtils.isEmpty(nameLang))
                    nameLangJson = new JSONObject(nameLang);
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        // has("en") separates a missing English entry, which returns null, from a present one,
        // which returns its text.
        if (nameLangJson != null && nameLangJson.has("en")) {
            return nameLangJson.optString("en");
        }
        return null;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getUid() {
        return uid;
    }

    public List<UserDeptInfo> getUserDeptInfoList() {
        return userDeptInfoList;
    }

    public boolean isMale() {
        // Returns true only for the exact text 男. isSecrecy likewise needs exactly 保密. Any other
        // value, including null, makes both false.
        return TextUtils.equals(gender, "男");
    }

    public boolean isSecrecy() {
        return TextUtils.equals(gender, "保密");
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMultiLang(String multiLang) {
        this.multiLang = multiLang;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserDeptInfoList(List<UserDeptInfo> userDeptInfoList) {
        this.userDeptInfoList = userDeptInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.email);
        dest.writeString(this.empId);
        dest.writeString(this.employeeNumber);
        dest.writeString(this.extras);
        dest.writeString(this.gender);
        dest.writeString(this.multiLang);
        dest.writeString(this.headPhoto);
        dest.writeString(this.mobile);
        dest.writeString(this.name);
        dest.writeString(this.sourceId);
        dest.writeString(this.uid);
        // writeTypedList writes the list size first (-1 for a null list) and then each element
        // through UserDeptInfo.writeToParcel. On reading, createTypedArrayList returns null for
        // -1, so a null list stays null.
        dest.writeTypedList(this.userDeptInfoList);
    }

    /**
     * Reads in the write order. nameLangJson is not restored, so it starts null and the first
     * getNameEn call parses multiLang again.
     */
    public UserInfo(Parcel in) {
        this.address = in.readString();
        this.email = in.readString();
        this.empId = in.readString();
        this.employeeNumber = in.readString();
        this.extras = in.readString();
        this.gender = in.readString();
        this.multiLang = in.readString();
        this.headPhoto = in.readString();
        this.mobile = in.readString();
        this.name = in.readString();
        this.sourceId = in.readString();
        this.uid = in.readString();
        this.userDeptInfoList = in.createTypedArrayList(UserDeptInfo.CREATOR);
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
