/*
 * Exposes the NonTraceManager instance as a static property, fetched again on every read.
 */
package app.im.core

import com.drarezo.im.api.manager.NonTraceManager

object NonTraceManagerHolder {
    @JvmStatic
    val nonTraceManager: NonTraceManager
        get() = NonTraceManager.get()
}
