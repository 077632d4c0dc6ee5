package com.drarezo.muc.api.callback;

/**
 * The answer of a user-centre call: the result, or the error.
 */
public interface MucCallback {
    void error(Throwable error);

    void success(Object result);
}
