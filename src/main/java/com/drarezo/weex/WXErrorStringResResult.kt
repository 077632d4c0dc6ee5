package com.drarezo.weex

import androidx.annotation.Keep
import androidx.annotation.StringRes

/**
 * A failed module call's answer whose message is a string resource.
 */
@Keep
class WXErrorStringResResult(@StringRes res: Int) : WXStringResResult(-1, res)
