/*
 * A result whose data holds the text of a string resource. The text is resolved once, at
 * construction, through the application instance.
 */
package com.drarezo.weex

import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.branoro.ConnectApplication

/**
 * 字符串资源
 */
@Keep
open class WXStringResResult(code: Int = 0, @StringRes res: Int) :
    WeexResult(code, "") {

    var data: String = ConnectApplication.getInstance().getString(res)
}
