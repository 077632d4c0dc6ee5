package com.drarezo.mail.mailstore;

import com.melletix.k9.mail.MessagingException;

/**
 * The local mail database can't be opened.
 */
public class UnavailableStorageException extends MessagingException {
    public UnavailableStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
