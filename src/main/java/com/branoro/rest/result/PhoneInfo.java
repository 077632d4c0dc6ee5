/*
 * Serializable record of lookup details for a phone number: an index, an area code, the number, a
 * last-updated value, an operator, a province, a postcode and a city. It only stores values and
 * does no parsing or checks.
 */
package com.branoro.rest.result;

import java.io.Serializable;

public class PhoneInfo implements Serializable {

    private int idx;
    private String areacode;
    /**
     * The number is an int, so values beyond Integer.MAX_VALUE cannot be held here, and 0 also
     * stands for "never set".
     */
    private int number;
    /**
     * lastupdated is typed Object, so callers must check its runtime type before using it.
     */
    private Object lastupdated;
    private String operator;
    private String province;
    private String postcode;
    private String city;

    public String getAreacode() {
        return areacode;
    }

    public String getCity() {
        return city;
    }

    public int getIdx() {
        return idx;
    }

    public Object getLastupdated() {
        return lastupdated;
    }

    public int getNumber() {
        return number;
    }

    public String getOperator() {
        return operator;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getProvince() {
        return province;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public void setLastupdated(Object lastupdated) {
        this.lastupdated = lastupdated;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
