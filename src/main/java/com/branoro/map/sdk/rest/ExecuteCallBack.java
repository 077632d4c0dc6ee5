package com.branoro.map.sdk.rest;

import com.drarezo.http.error.AccessTokenExpiredException;

/**
 * A request that MapSDK.compact runs again after logging in anew when the token has expired.
 */
public interface ExecuteCallBack {
    void doExecute() throws AccessTokenExpiredException;
}
