package com.drarezo.im.api.exception;

/**
 * The file socket client could not be created.
 */
public class FileSocketException extends RuntimeException {
    public FileSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
