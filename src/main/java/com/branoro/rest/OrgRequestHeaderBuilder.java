package com.branoro.rest;

import com.branoro.model.BaseOrganizationUser;

/**
 * The fields header of an organisation request: which user fields the server sends, few (min)
 * or all (max), and how long the answer may be taken from the local cache. A user keeps the
 * header it was fetched with, so a request for more fields than that goes to the server again.
 */
public class OrgRequestHeaderBuilder {
    public static final String MIN_FIELDS = "uid,appkey,id,cn,en,multiLang,photo,departmentId,departmentName,positionName";
    public static final String MAX_FIELDS = MIN_FIELDS + ",departmentnameEn,departmentNumber,codeDept,departmentPathName,"
            + "departmentPathNameEn,companyName,companyNumber,employeeNumber,position,positionnameEn,positionType,"
            + "mainPosition,positionIdx,manager,rank,telephoneNumber,mobile,mail,extras,contactExtras,py,gender,"
            + "empStatus,sourceId,modifyTimestamp,signature";

    private String fields;
    private long expireTime = -1;

    private OrgRequestHeaderBuilder(String fields) {
        this.fields = fields;
    }

    public static OrgRequestHeaderBuilder min() {
        return new OrgRequestHeaderBuilder(MIN_FIELDS);
    }

    public static OrgRequestHeaderBuilder max() {
        return new OrgRequestHeaderBuilder(MAX_FIELDS);
    }

    /**
     * Asks for the user's other positions too.
     */
    public OrgRequestHeaderBuilder withOtherPosition() {
        fields = fields + ",otherPositions";
        return this;
    }

    /** Asks for one more field, unless the header holds it already. */
    private OrgRequestHeaderBuilder with(String field) {
        if (!("," + fields + ",").contains("," + field + ",")) {
            fields = fields + "," + field;
        }
        return this;
    }

    public OrgRequestHeaderBuilder withDepartmentName() {
        return with("departmentName");
    }

    public OrgRequestHeaderBuilder withDepartmentNameEn() {
        return with("departmentnameEn");
    }

    public OrgRequestHeaderBuilder withPositionName() {
        return with("positionName");
    }

    public OrgRequestHeaderBuilder withPositionNameEn() {
        return with("positionnameEn");
    }

    public OrgRequestHeaderBuilder withTelNumber() {
        return with("telephoneNumber");
    }

    public OrgRequestHeaderBuilder withMobile() {
        return with("mobile");
    }

    public OrgRequestHeaderBuilder withMail() {
        return with("mail");
    }

    public OrgRequestHeaderBuilder withPinyin() {
        return with("py");
    }

    public OrgRequestHeaderBuilder withContactExtras() {
        return with("contactExtras");
    }

    /**
     * How long (ms) a cached answer stays valid; -1 for the module's default.
     */
    public OrgRequestHeaderBuilder setExpireTime(long expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isMax() {
        return fields.startsWith(MAX_FIELDS);
    }

    /**
     * More than 0 when this header asks for more than the user was fetched with.
     */
    public int compareLength(BaseOrganizationUser user) {
        String last = user.getLastQueryHeader();
        return fields.length() - (last == null ? 0 : last.length());
    }

    /**
     * The header's value.
     */
    public String build() {
        return fields;
    }

    @Override
    public String toString() {
        return fields;
    }
}
