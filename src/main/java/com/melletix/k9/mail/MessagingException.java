package com.melletix.k9.mail;

/**
 * A failure while talking to a mail server or the local store. A permanent failure is one that
 * retrying will not mend.
 */
public class MessagingException extends Exception {
    private boolean permanentFailure;

    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }

    public MessagingException(String message, boolean permanentFailure, Throwable cause) {
        super(message, cause);
        this.permanentFailure = permanentFailure;
    }

    public boolean isPermanentFailure() {
        return permanentFailure;
    }

    public void setPermanentFailure(boolean permanentFailure) {
        this.permanentFailure = permanentFailure;
    }
}
