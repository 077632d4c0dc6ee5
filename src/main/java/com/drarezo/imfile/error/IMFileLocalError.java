package com.drarezo.imfile.error;

/**
 * A transfer failed on this side (no answer in time, a bad download), not by a server code.
 */
public class IMFileLocalError extends RuntimeException {
    public IMFileLocalError(String message) {
        super(message);
    }
}
