/*
 * Exposes the MiXinManager instance as a static property, fetched again on every read.
 */
package app.im.core

import com.drarezo.im.api.manager.MiXinManager

object MiXinManagerHolder {
    @JvmStatic
    val miXinManager: MiXinManager
        get() = MiXinManager.get()
}
