package com.drarezo.im.api.exception;

/**
 * An IM server answer that carries an error code and message; the answer itself rides along as
 * the object.
 */
public class ImResponseException extends Exception {
    private final String errorCode;
    private final String errorMsg;
    private Object object;

    public ImResponseException(String errorCode, String errorMsg) {
        super(errorCode + ":" + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
