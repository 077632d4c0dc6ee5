package com.drarezo.im.api.exception;

/**
 * An IM REST answer whose result code is not a success.
 */
public class ImHttpException extends RuntimeException {
    private final int errorCode;
    private final String errorMsg;

    public ImHttpException(int errorCode, String errorMsg) {
        super(errorCode + ":" + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
