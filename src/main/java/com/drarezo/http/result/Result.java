package com.drarezo.http.result;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The reply of the app's REST servers: {"success":true,"code":0,"msg":"...","data":...}.
 * toString gives it back as JSON.
 */
public class Result<T> {

    @SerializedName("success")
    private boolean success;
    @SerializedName("code")
    private int code = Integer.MIN_VALUE;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private T data;
    @SerializedName("timestamp")
    private long timestamp;

    /** A result with no reply behind it: not a success, with no code, message or data. */
    public static <T> Result<T> empty() {
        return new Result<>();
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
