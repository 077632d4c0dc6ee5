/*
 * Adapts a LocationListener into a binder stub that forwards each onLocationChanged call and
 * carries a single-shot flag. Identity is the listener's hashCode, so two wrappers around one
 * listener are equal, which lets removeUpdates match with a fresh wrapper.
 */
package com.drarezo.location

class ListenerWrapper(private val listener: LocationListener) : ILocationListener.Stub() {

    private var singleShot = false

    override fun isSingleShot(): Boolean {
        return singleShot
    }

    override fun setSingleShot(value: Boolean) {
        singleShot = value
    }

    override fun equals(other: Any?): Boolean {
        return if (other is ListenerWrapper) other.id() == id() else false
    }

    override fun hashCode(): Int {
        return listener.hashCode()
    }

    override fun id(): Int {
        return listener.hashCode()
    }

    override fun onLocationChanged(location: ILocation<*>) {
        listener.onLocationChanged(location)
    }

}
