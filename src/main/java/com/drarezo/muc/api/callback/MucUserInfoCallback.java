package com.drarezo.muc.api.callback;

/**
 * User-info callback; the result arrives as Object, so callers cast it themselves.
 */
public interface MucUserInfoCallback extends MucCallback {
    @Override
    void error(Throwable error);
    @Override
    void success(Object result);
}
