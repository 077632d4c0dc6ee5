package com.drarezo.mail;

/**
 * Thrown when mail is used while no account is logged in; code is what the web callers report.
 */
public class MailAuthException extends RuntimeException {
    /** No mail account is logged in. */
    public static final int CODE_NOT_LOGGED_IN = 401;

    public MailAuthException(String message) {
        super(message);
    }

    public int getCode() {
        return CODE_NOT_LOGGED_IN;
    }
}
