package com.drarezo.mail;

/**
 * Thrown when mail is used while no account is logged in.
 */
public class MailAuthException extends RuntimeException {
    public MailAuthException(String message) {
        super(message);
    }
}
