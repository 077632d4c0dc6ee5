/*
 * Carries a login status code. Success means exactly LOGIN_SUCCESS, so null counts as failure.
 */
package com.drarezo.main.event

import com.drarezo.im.api.type.StatusCode

class StatusCodeEvent(var code: StatusCode?) {
    val isSuccess: Boolean
        get() = code == StatusCode.LOGIN_SUCCESS
}
