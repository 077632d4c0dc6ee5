package com.drarezo.muc.api.error;

/**
 * The user centre no longer accepts the user's login: the user has to log in again.
 */
public class MucAuthException extends RuntimeException {
    public MucAuthException() {
        super("the user centre no longer accepts the login");
    }
}
