package com.drarezo.http.error;

/**
 * A reply of the app's servers that was not a success, with its code, message and data.
 */
public class McHttpException extends RuntimeException {

    private final int errorCode;
    private final Object data;

    public McHttpException(int errorCode, String message, Object data) {
        super(message);
        this.errorCode = errorCode;
        this.data = data;
    }

    public McHttpException(int errorCode, String message) {
        this(errorCode, message, null);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Object getData() {
        return data;
    }
}
