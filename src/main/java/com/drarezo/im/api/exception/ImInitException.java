package com.drarezo.im.api.exception;

/**
 * The IM SDK is used before it is initialised, or connected without credentials.
 */
public class ImInitException extends RuntimeException {
    public ImInitException(String message) {
        super(message);
    }
}
