/*
 * Models a reply that carries only an optional err object, which holds an integer code and a
 * message under the JSON keys err, code and msg. A reply without err leaves getErr returning null.
 */
package com.drarezo.im.core.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemoveTeamShareFileResp implements Serializable{

    @SerializedName("err")
    private ErrorInfo err;

    public ErrorInfo getErr() {
        return err;
    }

    public void setErr(ErrorInfo err) {
        this.err = err;
    }

    public static class ErrorInfo {
        @SerializedName("code")
        public int errorCode;

        @SerializedName("msg")
        public String errorMsg;

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }
    }
}
