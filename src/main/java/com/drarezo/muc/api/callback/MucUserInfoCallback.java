package com.drarezo.muc.api.callback;

import com.drarezo.muc.api.model.UserDetail;

/**
 * User-info callback: the user's details, or the error.
 */
public interface MucUserInfoCallback {
    void error(Throwable error);

    void success(UserDetail userDetail);
}
