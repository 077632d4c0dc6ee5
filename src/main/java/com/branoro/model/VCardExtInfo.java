/*
 * Holds the extended contact-card data for one person: a cache interval and access uid, an
 * optional phone-area record, a display flag and a list of typed fields. The class and its two
 * nested classes only store values and have no logic. The top-level object exposes the stored
 * PhoneArea and Field list objects directly, so changes made through them are visible to every
 * holder of this object. A Field's extra data is a Gson JsonElement whose shape is left to whoever
 * reads it.
 */
package com.branoro.model;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable marks this object and its nested PhoneArea and Field classes. The JsonElement
 * extras referenced from Field do not declare it themselves.
 */
public class VCardExtInfo implements Serializable{

    /**
     * 各类型字段存储区分
     */
    public static final int FIELD_CATEGORY_BASE = 0x01 ;
    /**
     * Plain int values with no enum behind them; nothing in this class checks Field.fieldCategory
     * against these four constants.
     */
    public static final int FIELD_CATEGORY_EXT = 0x02 ;
    public static final int FIELD_CATEGORY_EXT_LINK = 0x03 ;
    public static final int FIELD_CATEGORY_OHTHOR = 0x04 ;

    /**
     * Public, yet it also has a getter and setter; both ways reach the same value.
     */
    public long lastUpdateTime ;

    private long cacheInterval ;
    private String accessUid ;
    private PhoneArea phoneArea ;
    private boolean isDisplayNull ;

    /**
     * Null until setFieldList is called. The getter returns this same list, not a copy, so callers
     * that change it change this object.
     */
    private List<Field> fieldList ;

    public String getAccessUid() {
        return accessUid;
    }

    public long getCacheInterval() {
        return cacheInterval;
    }

    public List<Field> getFieldList() {
        return fieldList;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public PhoneArea getPhoneArea() {
        return phoneArea;
    }

    public boolean isDisplayNull() {
        return isDisplayNull;
    }

    public void setAccessUid(String accessUid) {
        this.accessUid = accessUid;
    }

    public void setCacheInterval(long cacheInterval) {
        this.cacheInterval = cacheInterval;
    }

    public void setFieldList(List<Field> fieldList) {
        this.fieldList = fieldList;
    }

    /**
     * Unlike the other setters, this one's name adds "Is" before the field name and does not match
     * the getter isDisplayNull.
     */
    public void setIsDisplayNull(boolean displayNull) {
        isDisplayNull = displayNull;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setPhoneArea(PhoneArea phoneArea) {
        this.phoneArea = phoneArea;
    }

    /**
     * Area and carrier details for a phone number; every field defaults to null or zero until its
     * setter is called.
     */
    public static class PhoneArea implements Serializable {
        private String id ;
        private String areaCode ;
        private String province ;
        private String city ;
        private String postCode ;
        private String operator ; // 运营商
        /**
         * Stored as an int with no range check.
         */
        private int number ;

        private int idx ;
        /**
         * A long with no unit set in this class; it is kept apart from the outer lastUpdateTime.
         */
        private long lastUpdated ;

        public String getAreaCode() {
            return areaCode;
        }

        public String getCity() {
            return city;
        }

        public String getId() {
            return id;
        }

        public int getIdx() {
            return idx;
        }

        public long getLastUpdated() {
            return lastUpdated;
        }

        public int getNumber() {
            return number;
        }

        public String getOperator() {
            return operator;
        }

        public String getPostCode() {
            return postCode;
        }

        public String getProvince() {
            return province;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdx(int idx) {
            this.idx = idx;
        }

        public void setLastUpdated(long lastUpdated) {
            this.lastUpdated = lastUpdated;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public void setPostCode(String postCode) {
            this.postCode = postCode;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }

    /**
     * One named value on the card; its order and kind come from sequence and fieldCategory.
     */
    public static class Field implements Serializable {
        //基础信息字段名称常量
        public static final String FIELD_CODE_TEL = "FD_Tel";//电话(tel)
        /**
         * Plain strings for comparing with fieldCode; nothing in this class checks that fieldCode
         * is one of them.
         */
        public static final String FIELD_CODE_MODILE = "FD_Mobile";//移动电话(mobile)
        public static final String FIELD_CODE_OFFICE = "FD_Office";//办公(office)
        public static final String FIELD_CODE_DEPT = "FD_Dept";//部门(dept)
        public static final String FIELD_CODE_EMAIL = "FD_Email";//邮箱(email)
        public static final String FIELD_CODE_ACCOUNT = "FD_Account";
        public static final String FIELD_CODE_EMP_NO = "FD_EmpNo";//员工标号
        public static final String FIELD_CODE_EMP_STATUS = "FD_EmpStatus";//账号状态
        public static final String FIELD_CODE_POSITION = "FD_Position";
        public static final String FIELD_CODE_TEL_SHORT = "FD_Tel_Short";
        public static final String FIELD_CODE_SHORT_PHONE = "FD_ShortPhone";
        private String id;
        /**
         * Any int is accepted; zero until set, which matches none of the FIELD_CATEGORY_* values.
         */
        private int fieldCategory ;
        private String fieldCode ;
        private String fieldName ;
        /**
         * Only stored here; nothing in this class sorts the outer field list by it.
         */
        private int sequence ;
        private String fieldValue ;
        /**
         * Optional JSON payload; Gson's JsonElement can hold an object, array, primitive or JSON
         * null.
         */
        private JsonElement fieldExtra ;

        public int getFieldCategory() {
            return fieldCategory;
        }

        public String getFieldCode() {
            return fieldCode;
        }

        @Nullable
        public JsonElement getFieldExtra() {
            return fieldExtra;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getFieldValue() {
            return fieldValue;
        }

        public String getId() {
            return id;
        }

        public int getSequence() {
            return sequence;
        }

        public void setFieldCategory(int fieldCategory) {
            this.fieldCategory = fieldCategory;
        }

        public void setFieldCode(String fieldCode) {
            this.fieldCode = fieldCode;
        }

        public void setFieldExtra(JsonElement fieldExtra) {
            this.fieldExtra = fieldExtra;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public void setFieldValue(String fieldValue) {
            this.fieldValue = fieldValue;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }
    }
}
