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
    /** Made by empty(): no server refused it. */
    private transient boolean empty;

    /**
     * A result with no reply behind it, with no code, message or data: not a success, nor a
     * refusal, it goes on to the observer's onSuccess (a card's cached details, a failed request
     * that the caller goes on without).
     */
    public static <T> Result<T> empty() {
        Result<T> result = new Result<>();
        result.empty = true;
        return result;
    }

    public boolean isEmpty() {
        return empty;
    }

    /** A success says so, or carries the code 0, as the app's own results of a step that passed do. */
    public boolean isSuccess() {
        return success || code == 0;
    }

    /**
     * True for a success. Otherwise false, or with enable the reply's McHttpException is thrown;
     * an expired token never throws here, as logging in again handles it.
     */
    public boolean check(boolean enable) {
        if (isSuccess()) return true;
        if (enable && !com.drarezo.http.error.ErrorHandler.isTokenExpired(code)) {
            throw new com.drarezo.http.error.McHttpException(code, msg, data);
        }
        return false;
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
