/*
 * Hosts a map view from an adapter that LocationFactory picks for the context, and passes each
 * MapController call on to that adapter. The adapter callbacks are wired once in the constructor
 * and relay to listeners stored here. Setters can therefore be called at any time, and each call
 * replaces the earlier listener. The first non-null location fix recentres the map; later fixes
 * only reach the listener. Hosts must bind a Lifecycle, or call onCreate and onSaveInstanceState
 * themselves, to drive the adapter.
 */
package com.drarezo.location

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * 地图
 */
class McMapView : FrameLayout, MapController {

    companion object {
        const val EXTRA_LAT = "lat"
        const val EXTRA_LNG = "lng"
    }

    private val mAdapter: Adapter

    private var mLocationChangeListener: ((Location) -> Unit)? = null

    private var mOnMapClickListener: ((Double, Double) -> Unit)? = null

    private var mMapLoadedListener: (() -> Unit)? = null

    /**
     * Cleared after the first fix, so the view recentres itself at most once.
     */
    private var moveToCurrentLocation = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // The adapter must exist before addView and the listener wiring below, which both use it.
        mAdapter = LocationFactory.getProcessor(context).getMapAdapter(context)
        addView(mAdapter.onCreateView(context))

        // Null fixes are dropped, so they neither recentre the map nor reach the listener.
        mAdapter.setOnLocationChangeListener { location: Location? ->
            location?.let {
                // Center the map on the first reported position only
                if (moveToCurrentLocation) {
                    moveToCurrentLocation = false
                    mAdapter.changeLatLng(it.latitude, it.longitude);
                }
                mLocationChangeListener?.invoke(it)
            }
        }

        // Relays through the field rather than passing the listener on, so a later
        // setOnMapClickListener call, or null, takes effect without rewiring.
        mAdapter.setOnMapClickListener { lat, lng ->
            mOnMapClickListener?.invoke(lat, lng)
        }

        mAdapter.setOnMapLoadedListener {
            mMapLoadedListener?.invoke()
        }
    }

    override fun changeLatLng(latitude: Double, longitude: Double) {
        mAdapter.changeLatLng(latitude, longitude)
    }

    override fun addMarker(title: String?, latitude: Double, longitude: Double,
                           listener: ((ILocation<*>) -> Unit)?) {
        mAdapter.addMarker(title, latitude, longitude, listener)
    }

    override fun getShowInWindowMarkerLocation(): ILocation<*>? {
        return mAdapter.getShowInWindowMarkerLocation()
    }

    override fun getLastKnownLocation(): ILocation<*>? {
        return mAdapter.getLastKnownLocation()
    }

    override fun setOnMapClickListener(listener: ((Double, Double) -> Unit)?) {
        this.mOnMapClickListener = listener
    }

    override fun setOnMapLoadedListener(listener: () -> Unit) {
        mMapLoadedListener = listener
    }

    override fun setOnLocationChangeListener(listener: ((Location) -> Unit)) {
        mLocationChangeListener = listener
    }

    fun bindLifecycle(lifecycle: Lifecycle) {
        // Registers the adapter so its annotated onResume, onPause and onDestroy run with the
        // lifecycle.
        lifecycle.addObserver(mAdapter)
    }

    fun onCreate(savedInstanceState: Bundle?, persistentState: Bundle?) {
        mAdapter.onCreate(savedInstanceState, persistentState)
    }

    fun onSaveInstanceState(outState: Bundle) {
        mAdapter.onSaveInstanceState(outState)
    }

    /**
     * 地图适配器
     */
    @Keep
    abstract class Adapter : LifecycleObserver, MapController {
        /**
         * Subclasses supply the map view and receive state calls; the lifecycle hooks do nothing
         * by default.
         */
        abstract fun onCreate(savedInstanceState: Bundle?, persistentState: Bundle?)

        open fun onSaveInstanceState(outState: Bundle) {}

        abstract fun onCreateView(context: Context): View

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        open fun onResume() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        open fun onPause() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        open fun onDestroy() {

        }

    }
}
