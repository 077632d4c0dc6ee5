/*
 * Gson-mapped envelope of code, msg and data for every REST reply. code defaults to
 * Integer.MIN_VALUE when the field is absent, so results from empty() or httpError() never count
 * as success. isSuccess accepts 0 or 200, while check accepts only 0.
 */
package com.drarezo.im.rest;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.drarezo.im.api.exception.ImHttpException;

public class ImResult<T> {
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_OK = 200;
    public static final int STATE_SECRET_KEY_EXPIRE = 70008;
    public static final int STATE_TOKEN_EXPIRE = 60004;
    public static final int STATE_TOKEN_30004_EXPIRE = 30004;
    public static final int STATE_TOKEN_15010_EXPIRE = 15010;
    @SerializedName(value = "data")
    private T data;
    @SerializedName(value = "msg")
    private String msg;
    @SerializedName(value = "code")
    private int code = Integer.MIN_VALUE;

    public static <T> ImResult<T> empty(){
        return new ImResult<>();
    }

    public static <T> ImResult<T> httpError(String msg) {
        ImResult<T> result = new ImResult<>();
        result.setMsg(msg);
        return result;
    }

    /**
     * Code 0 returns true, and 60004, 61004, 58103, 46001 and 30004 return false without throwing.
     * Any other code, including 200, throws ImHttpException when enable is true and returns false
     * otherwise.
     */
    public boolean check(boolean enable) throws ImHttpException {
        switch (code){
            case STATE_SUCCESS:
                return true;
            case STATE_TOKEN_EXPIRE:
            case 61004:
            case 58103:
            case 46001:
            case 30004:
                return false;
        }
        if(enable){
            throw new ImHttpException(code, msg);
        }
        return false;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == STATE_SUCCESS || code == STATE_OK;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
