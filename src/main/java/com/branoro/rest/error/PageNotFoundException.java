package com.branoro.rest.error;

/**
 * A page of the organisation's users could not be fetched.
 */
public class PageNotFoundException extends Exception {
    public PageNotFoundException(String message) {
        super(message);
    }
}
