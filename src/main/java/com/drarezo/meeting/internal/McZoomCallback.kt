package com.drarezo.meeting.internal

import android.content.Context

/**
 * Base callback with no-op defaults; subclasses override the events they need.
 */
open class McZoomCallback<T>(var context: Context?, var prefix: String?) {
    open fun onInitFailed(error: String) {

    }

    open fun onInitSuccess() {

    }

    /**
     * resultData may be null even on success.
     */
    open fun onSuccess(resultData: T?) {

    }

    open fun onFailed(errorCode: Int, resultMsg: String) {

    }
}
