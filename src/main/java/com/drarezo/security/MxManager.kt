/*
 * Declares a native init call that takes a context and an enable flag, plus a check for API levels
 * above Lollipop MR1.
 */
package com.drarezo.security

import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT

object MxManager: BaseNative() {

    @JvmStatic
    external fun init(context: Context, enable: Boolean)

    @JvmStatic
    fun aboveLollipop(): Boolean {
        return SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
