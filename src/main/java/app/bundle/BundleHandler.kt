/*
 * Accepts a nullable key and nullable bundle and does nothing with them.
 */
package app.bundle

import android.os.Bundle

object BundleHandler {
    @JvmStatic
    fun handleBundle(key: String?, bundle: Bundle?) {
        // Intentionally empty.
    }
}
