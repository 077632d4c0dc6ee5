package analytics

import android.os.Bundle
import app.bundle.BundleHandler

/**
 * Records a user action of the workplace under its event id, through the app's bundle handler.
 */
object TrackUtil {
    @JvmStatic
    fun track(eventId: String, params: Bundle?) {
        BundleHandler.handleBundle(eventId, params)
    }
}
