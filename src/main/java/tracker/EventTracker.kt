package tracker

import android.os.Bundle
import app.bundle.BundleHandler

/**
 * Records a user's action (an event name and its values) for the app's analytics, handed to
 * BundleHandler as the app's other analytics events are.
 */
object EventTracker {
    @JvmStatic
    fun track(event: String, params: Bundle?) {
        BundleHandler.handleBundle(event, params)
    }
}
