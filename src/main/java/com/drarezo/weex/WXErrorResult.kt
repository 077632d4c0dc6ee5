package com.drarezo.weex

import androidx.annotation.Keep

/**
 * A failed module call's answer; the code is -1 unless the failure gives its own.
 */
@Keep
open class WXErrorResult(code: Int, message: String?) : WeexResult(code, message) {
    constructor(message: String?) : this(-1, message)
}
