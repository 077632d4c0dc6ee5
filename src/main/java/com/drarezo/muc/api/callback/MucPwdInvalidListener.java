package com.drarezo.muc.api.callback;

/**
 * Told when the user centre refused the stored password.
 */
public interface MucPwdInvalidListener {
    void onResult(String code, String msg);
}
