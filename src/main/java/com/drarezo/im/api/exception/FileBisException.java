package com.drarezo.im.api.exception;

/**
 * A file transfer refused for a business reason, shown to the user through a string resource.
 */
public class FileBisException extends RuntimeException {
    public final int errStringResId;

    public FileBisException(int errStringResId, String message) {
        super(message);
        this.errStringResId = errStringResId;
    }
}
