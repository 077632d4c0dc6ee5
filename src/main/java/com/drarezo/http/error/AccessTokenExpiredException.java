package com.drarezo.http.error;

/**
 * The server refused the request because the user's access token has expired: logging in again
 * and repeating the request can succeed.
 */
public class AccessTokenExpiredException extends McHttpException {

    public AccessTokenExpiredException(int errorCode, String message) {
        super(errorCode, message);
    }
}
