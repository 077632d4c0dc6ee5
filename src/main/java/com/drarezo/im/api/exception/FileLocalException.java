package com.drarezo.im.api.exception;

/**
 * A file transfer that failed on this device; the code is a string resource or a transfer state.
 */
public class FileLocalException extends Exception {
    public final int errCode;

    public FileLocalException(int errCode) {
        super("file error " + errCode);
        this.errCode = errCode;
    }
}
