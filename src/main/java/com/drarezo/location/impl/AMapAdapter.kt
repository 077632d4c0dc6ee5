/*
 * Wraps an AMap MapView so it can serve as McMapView's adapter and MapController, with the host
 * forwarding lifecycle calls: onCreateView first, then onCreate, onResume/onPause,
 * onSaveInstanceState and onDestroy. Each fix the map reports with error code 0 is
 * reverse-geocoded on a background coroutine, then delivered on the main thread. A sequence
 * counter lets only a fix newer than the last one shown reach the listener and lastLocation.
 * addMarker clears the map and starts an asynchronous reverse-geocode; onRegeocodeSearched then
 * places a titled marker and calls the stored callback.
 */
package com.drarezo.location.impl

import android.content.Context
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.View

import com.amap.api.location.AMapLocation
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.drarezo.location.ILocation
import com.drarezo.location.MapController
import com.drarezo.location.McMapView
import com.drarezo.location.R
import com.drarezo.log.MLog
import com.drarezo.util.LocaleHelper
import com.drarezo.util.ResUtils

import java.util.Locale

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.amap.api.maps.AMap

class AMapAdapter(context: Context) : McMapView.Adapter(), AMap.OnMyLocationChangeListener,
        AMap.OnMapLoadedListener, MapController, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Assigned in onCreateView; every other method assumes that has already run, since lateinit
     * access before it throws.
     */
    private lateinit var mMapView: MapView
    private var locationChangeListener: Function1<Location?, Unit>? = null
    private var mapLoadedListener: Function0<Unit>? = null
    private var mapClickListener: Function2<Double, Double, Unit>? = null
    private var regeocodeCallback: Function1<ILocation<*>, Unit>? = null
    private var latLonType: String? = null
    private var lastLocation: Location? = null
    /**
     * fixSeq numbers fixes as they arrive and shownSeq holds the number of the newest one
     * delivered. Example: fixes 1 and 2 geocode in parallel; if 2 finishes first, shownSeq becomes
     * 2 and fix 1's later result is dropped because 1 > 2 fails.
     */
    private var fixSeq = 0
    private var shownSeq = 0
    /**
     * Built on first use and registers this adapter as its listener, so getFromLocationAsyn
     * results land in onRegeocodeSearched.
     */
    private val mGeocoderSearch: GeocodeSearch by lazy {
        return@lazy GeocodeSearch(context)
                .apply {
                    setOnGeocodeSearchListener(this@AMapAdapter)
                }
    }
    /**
     * SupervisorJob keeps one failed geocode from cancelling the others, and Default runs the
     * blocking getFromLocation off the main thread; uncaught exceptions go to the logging handler.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + LoggingExceptionHandler(CoroutineExceptionHandler))

    override fun onCreateView(context: Context): View {
        // Privacy consent is recorded before the MapView is constructed.
        MapsInitializer.updatePrivacyShow(context,true,true)
        MapsInitializer.updatePrivacyAgree(context,true)
        mMapView = MapView(context)
        return mMapView
    }

    override fun onDestroy() {
        mMapView.onDestroy()
        // Cancelling the scope stops pending geocodes, so no result reaches the listener after
        // destruction.
        scope.cancel()
    }

    override fun onPause() {
        mMapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mMapView.onSaveInstanceState(outState)
    }

    /**
     * A location is built even when result is null: coordinates become NaN, address is null and
     * errorCode carries rCode, so the callback is always invoked.
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        val mapLocation = AMapLocation("Regeocode")
                .apply {
                    errorCode = rCode
                    latitude = result?.regeocodeQuery?.point?.latitude ?: Double.NaN
                    longitude = result?.regeocodeQuery?.point?.longitude ?: Double.NaN
                    address = result?.regeocodeAddress?.formatAddress
                }
        result?.apply {
            val options = MarkerOptions()
            options.title(latLonType)
            // Example: a 20-character address becomes its first 15 characters, a newline, then the
            // remaining 5; getShowInWindowMarkerLocation strips the newline again.
            options.position(LatLng(regeocodeQuery.point.latitude, regeocodeQuery.point.longitude))
            // Long addresses are split onto a second line in the info window
            options.snippet(if (regeocodeAddress.formatAddress.length > 15) {
                "${regeocodeAddress.formatAddress.substring(0, 15)}\n${regeocodeAddress.formatAddress.substring(15)}"
            } else {
                "${regeocodeAddress.formatAddress}"
            })
            mMapView.map.addMarker(options).showInfoWindow()
        }
        regeocodeCallback?.invoke(AMapLocationImpl(mapLocation))
    }

    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

    }

    override fun onMapLoaded() {
        mapLoadedListener?.invoke()
    }

    override fun onMyLocationChange(location: Location?) {
        if (location == null) {
            locationChangeListener?.invoke(null)
        } else {
            // The map reports fixes as AMapLocation; only error code 0 goes through geocoding,
            // anything else is delivered as is.
            if ((location as AMapLocation).errorCode == 0) {
                // The number is taken before launching, so it reflects arrival order rather than
                // completion order.
                val seq = ++fixSeq
                scope.launch {
                    val result = try {
                        // Same search radius and coordinate type as addMarker.
                        val query = RegeocodeQuery(LatLonPoint(location.latitude, location.longitude), 200f, GeocodeSearch.AMAP)
                        val regeocodeResult = mGeocoderSearch.getFromLocation(query)
                        AMapLocation(location).apply {
                            // On success errorCode is overwritten with 1000 and the geocoded
                            // formatted address is copied; a null geocode result leaves address
                            // null.
                            errorCode = 1000
                            latitude = location.latitude
                            longitude = location.longitude
                            address = regeocodeResult?.formatAddress
                        }
                    } catch (e: AMapException) {
                        AMapLocation(location).apply {
                            errorCode = e.errorCode
                            errorInfo = e.errorMessage
                        }
                    }
                    // shownSeq and lastLocation are read and written only on Main, so competing
                    // coroutines never update them concurrently.
                    withContext(Dispatchers.Main) {
                        if (seq > shownSeq) {
                            shownSeq = seq
                            lastLocation = result
                            locationChangeListener?.invoke(result)
                        }
                    }
                }
            } else {
                // A failed fix is delivered at once and advances shownSeq, so an older good fix
                // still geocoding is discarded when it finishes.
                shownSeq = ++fixSeq
                lastLocation = location
                locationChangeListener?.invoke(location)
            }

        }
    }

    override fun onCreate(extras: Bundle?, savedInstanceState: Bundle?) {
        mMapView.onCreate(savedInstanceState)
        val aMap = mMapView.map
        aMap.setOnMyLocationChangeListener(this)
        // Location updates every 2000 ms, with the accuracy circle made invisible.
        aMap.myLocationStyle = MyLocationStyle()
                .myLocationType(5)
                .interval(2000)
                .strokeColor(Color.TRANSPARENT)
                .radiusFillColor(Color.TRANSPARENT)
                .strokeWidth(0f)
        aMap.uiSettings.apply {
            isZoomControlsEnabled = false
            isMyLocationButtonEnabled = true
        }
        // With both lat and lng extras the map shows a fixed point: my-location off, camera
        // centred, a plain marker, and no tap listener. Otherwise my-location is on and taps go to
        // mapClickListener.
        if (extras != null && extras.containsKey("lat") && extras.containsKey("lng")) {
            aMap.isMyLocationEnabled = false
            val latLng = LatLng(extras.getDouble("lat"), extras.getDouble("lng"))
            aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            aMap.addMarker(MarkerOptions().position(latLng)).showInfoWindow()
        } else {
            aMap.isMyLocationEnabled = true
            aMap.setOnMapClickListener {
                mapClickListener?.invoke(it.latitude, it.longitude)
            }
        }
        // Only the simplified-Chinese locale gets Chinese labels; every other locale gets English.
        aMap.mapLanguage = if (LocaleHelper.getLocale(mMapView.context) == Locale.SIMPLIFIED_CHINESE) AMap.CHINESE else AMap.ENGLISH
        // The zoom applies after the optional centring move, keeping that centre.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16f))
        // A night map is used whenever the theme is not light.
        aMap.mapType = if (ResUtils.getAttrBoolValue(mMapView.context, R.attr.isLightTheme)) AMap.MAP_TYPE_NORMAL else AMap.MAP_TYPE_NIGHT

    }

    override fun onResume() {
        mMapView.onResume()
    }

    override fun setOnLocationChangeListener(listener: Function1<Location, Unit>) {
        // McMapView's listener takes the null that a lost fix reports.
        @Suppress("UNCHECKED_CAST")
        locationChangeListener = listener as Function1<Location?, Unit>
    }

    override fun setOnMapLoadedListener(listener: Function0<Unit>) {
        mapLoadedListener = listener
    }

    override fun setOnMapClickListener(v: Function2<Double, Double, Unit>?) {
        mapClickListener = v
    }

    /**
     * Only one callback is held: a second call before the first result arrives replaces it, so the
     * earlier result goes to the newer callback.
     */
    override fun addMarker(latLonType: String?, latitude: Double, longitude: Double, function1: Function1<ILocation<*>, Unit>?) {
        mMapView.map.clear(true)
        this.latLonType = latLonType
        val latLonPoint = LatLonPoint(latitude, longitude)
        val query = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)
                .apply {
                    setLatLonType(latLonType)
                }
        regeocodeCallback = function1
        mGeocoderSearch.getFromLocationAsyn(query)
    }

    override fun changeLatLng(latitude: Double, longitude: Double) {
        mMapView.map.animateCamera(CameraUpdateFactory.changeLatLng(LatLng(latitude, longitude)))
    }

    /**
     * Takes the last on-screen marker with an open info window and rebuilds a location from its
     * position and snippet; returns null if no info window is shown.
     */
    override fun getShowInWindowMarkerLocation(): ILocation<*>? {
        return mMapView.map.mapScreenMarkers.lastOrNull { it.isInfoWindowShown }?.let { marker ->
            val mapLocation = AMapLocation("Marker").apply {
                latitude = marker.position.latitude
                longitude = marker.position.longitude
                address = marker.snippet?.replace("\n", "")
            }
            AMapLocationImpl(mapLocation)
        }
    }

    /**
     * The last delivered fix is preferred, falling back to the map's own myLocation. An
     * AMapLocation keeps its address fields via AMapLocationImpl; any other Location gets a plain
     * ILocation.
     */
    override fun getLastKnownLocation(): ILocation<*>? {
        var location: Location? = lastLocation
        if (location == null) {
            location = mMapView.map.myLocation
        }
        return when (location) {
            is AMapLocation -> {
                AMapLocationImpl(location)
            }
            null -> {
                null
            }
            else -> {
                ILocation(location)
            }
        }
    }


    /**
     * Keyed with the key passed in, the standard handler key here, so coroutines find it as their
     * exception handler; it logs every uncaught exception under one tag.
     */
    private class LoggingExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            MLog.e("AMapAdapter", exception)
        }
    }

}
