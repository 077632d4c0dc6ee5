package com.drarezo.http.error;

/**
 * A failure that is expected and shown to no one, such as a lack of access.
 */
public class IgnoreException extends RuntimeException {

    public IgnoreException(String message) {
        super(message);
    }
}
