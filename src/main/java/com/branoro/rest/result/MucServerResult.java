package com.branoro.rest.result;

/**
 * One server of the login centre's list: its code and its value (JSON text).
 */
public class MucServerResult {
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
