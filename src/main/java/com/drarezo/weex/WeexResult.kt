package com.drarezo.weex

import androidx.annotation.Keep

/**
 * What a Weex module answers a page with: a code (0 for success) and a message.
 */
@Keep
open class WeexResult(var code: Int, var message: String?)
