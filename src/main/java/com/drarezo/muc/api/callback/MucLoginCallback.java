/*
 * Login callback that re-declares MucCallback's error and success methods, with an untyped success
 * result.
 */
package com.drarezo.muc.api.callback;

public interface MucLoginCallback extends MucCallback {
    @Override
    void error(Throwable error);
    @Override
    void success(Object result);
}
