/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.proguard

import android.app.Application

/** A module of the SDK that follows the app lifecycle. */
interface LifecycleModule {
    val name: String
    val version: Int

    fun register(app: Application)

    fun unregister(app: Application)
}
