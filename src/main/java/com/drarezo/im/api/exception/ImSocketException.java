package com.drarezo.im.api.exception;

/**
 * Bytes could not be written to the IM socket.
 */
public class ImSocketException extends RuntimeException {
    public ImSocketException(String message) {
        super(message);
    }
}
