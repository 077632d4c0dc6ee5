package com.melletix.k9.mail;

import com.melletix.k9.mail.store.exchange.model.ExResult;

/**
 * The server refused the login; exResult holds the server's code and message.
 */
public class AuthenticationFailedException extends MessagingException {
    private final ExResult exResult;

    public AuthenticationFailedException(ExResult exResult) {
        super(exResult == null ? "Authentication failed" : exResult.toPrintString());
        this.exResult = exResult;
    }

    public ExResult getExResult() {
        return exResult;
    }
}
