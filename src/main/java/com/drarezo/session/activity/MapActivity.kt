package com.drarezo.session.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R
import com.drarezo.location.ILocation
import com.drarezo.location.IPoiItem
import com.drarezo.location.LocationListener
import com.drarezo.location.LocationManager
import com.drarezo.location.LocationRequest
import com.drarezo.location.MapController
import com.drarezo.location.PoiSearchListener
import com.drarezo.log.MLog
import com.drarezo.session.adapter.MapPoiAdapter
import com.drarezo.session.map.LocationAMapPoiProvider
import com.drarezo.session.model.MapPoiItem
import com.drarezo.util.AppUtils
import com.drarezo.util.GPSUtils
import com.drarezo.widget.McEmptyLayout
import com.drarezo.widget.kpswitch.util.KeyboardUtil
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.PSessionActivityMapBinding
import com.branoro.utils.ChinaMapShift
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

class MapActivity : McBaseActivity() {

    /**
     * Set in onCreate before anything reads it; every handler below reaches the map view, search
     * box and POI list through it.
     */
    private lateinit var binding: PSessionActivityMapBinding

    /**
     * Entries found around the current fix. Index 0 is always the current-location entry that
     * refreshNearList adds first, and the nearby search results are appended after it.
     */
    private val nearPoiList = ArrayList<MapPoiItem>()
    /**
     * Keyword search results. This list is shown only while the keyboard is up, and it is emptied
     * whenever the search text becomes empty.
     */
    private val searchPoiList = ArrayList<MapPoiItem>()

    /**
     * Created only in ACTION_LOCATION mode, so reloadAdapter and everything that calls it must
     * only run in that mode.
     */
    private lateinit var poiListAdapter: MapPoiAdapter

    /**
     * The place returned by clickDelivery. It is set by a list tap or by reloadAdapter, which
     * picks the first row. A map tap resets it to null, so the tapped marker's location is used
     * instead.
     */
    private var choosePoi: MapPoiItem? = null
    /**
     * Updated by the KeyboardUtil callback. Together with the search text, it decides whether
     * nearPoiList or searchPoiList is on screen.
     */
    private var isKeyboardShowing: Boolean = false
    /**
     * Holds the delayed location retries so that onDestroy can cancel any retry that has not fired
     * yet.
     */
    private val retryDisposables = CompositeDisposable()
    /**
     * Returns the chosen place to the caller with the extras latitude, longitude and address. When
     * no POI is chosen, it falls back to the marker shown in the info window, then to the last
     * known fix. If all three are missing, RESULT_OK is still sent, but with no extras.
     */
    private fun clickDelivery() {
        val intent = Intent()
        if (choosePoi != null) {
            // A local copy of the field, so the non-null value stays fixed while the extras are
            // built.
            val choosePoi = choosePoi!!
            intent
                .putExtra("latitude", choosePoi.latitude)
                .putExtra("longitude", choosePoi.longitude)
                .putExtra("address", choosePoi.title)
        } else {
            var location = binding.map.getShowInWindowMarkerLocation()
            if (location == null) {
                location = binding.map.getLastKnownLocation()
            }
            if (location != null) {
                intent
                    .putExtra("latitude", location.latitude)
                    .putExtra("longitude", location.longitude)
                    .putExtra("address", location.address)
            }
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Reads the target saved by navigate() under the keys lat/lng. It first offers a geo: URI to
     * any installed map app.
     */
    private fun clickNavigator() {
        val latitude: Double = intent.getDoubleExtra("lat", Double.NaN)
        val longitude = intent.getDoubleExtra("lng", Double.NaN)

        try {
            val uri = Uri.parse("geo:$latitude,$longitude")
            val mapIntent = Intent(Intent.ACTION_VIEW, uri)
            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(mapIntent)
        } catch (e: ActivityNotFoundException) {
            //固定为百度坐标系
            val location = ChinaMapShift.bd_encrypt(ChinaMapShift.Location(latitude, longitude))
            val uri = Uri.parse("http://api.map.baidu.com/marker?location=${location.lng},${location.lat}&title=position&content=MyPosition&output=html&src=exampleapp")
            val i = Intent(Intent.ACTION_VIEW, uri)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)
        }
    }

    override fun getActionBarTitle(): Int {
        return R.string.position
    }

    private fun initSearchView() {
        binding.searchPosition.setInputEnable(true)
        binding.searchPosition.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Non-empty text starts a keyword search. Empty text clears the old results, then
            // shows the empty search list while typing, or the nearby list once the keyboard is
            // gone.
            override fun afterTextChanged(s: Editable?) {
                val newText = s.toString()
                if (!TextUtils.isEmpty(newText)) {
                    searchKeyword(newText)
                } else {
                    searchPoiList.clear()
                    if (isKeyboardShowing) {
                        reloadAdapter(searchPoiList)
                    } else {
                        reloadAdapter(nearPoiList)
                    }
                }
            }
        })

        // The keyboard decides which list is visible. A hidden keyboard with empty text brings
        // back the nearby list. Otherwise the search list is shown, cleared first if the text is
        // empty, so old results never reappear for an empty query.
        KeyboardUtil.attach(this) { isShowing ->
            isKeyboardShowing = isShowing
            if (!isShowing && TextUtils.isEmpty(binding.searchPosition.editText.text.toString())) {
                reloadAdapter(nearPoiList)
            } else {
                if (TextUtils.isEmpty(binding.searchPosition.editText.text.toString())) {
                    searchPoiList.clear()
                }
                reloadAdapter(searchPoiList)
            }
        }
    }

    /**
     * Gets the single-shot fix requested in onCreate. A successful fix moves the map and fills the
     * nearby list. A failure asks for another fix one second later, so retries keep going until a
     * fix succeeds or the activity is destroyed.
     */
    inner class HonsenLocationListener : LocationListener {
        @Throws(JSONException::class)
        private fun locationToJson(location: ILocation<*>): JSONObject {
            val json = JSONObject()
            json.put("code", location.errorCode)
            if (location.errorCode == 0) {
                json.put("code", location.errorCode)
                json.put("longitude", location.longitude)
                json.put("latitude", location.latitude)
                json.put("address", location.address)
                json.put("country", location.country)
                json.put("province", location.province)
                json.put("city", location.city)
                json.put("citycode", location.cityCode)
                json.put("district", location.district)
                json.put("street", location.street)
            } else {
                json.put("msg", location.errorInfo)
            }
            return json
        }


        @SuppressLint("MissingPermission")
        override fun onLocationChanged(location: ILocation<*>) {
            try {
                val json = locationToJson(location)
                MLog.d("onLocationChanged:$json")

                // Reads the code back from the JSON built above. If the key were missing, the
                // default 0 would count as success.
                val code = json.optInt("code", 0)
                if (code == 0) {
                    binding.map.changeLatLng(json.optDouble("latitude"), json.optDouble("longitude"))
                    refreshNearList(json)
                } else {
                    // Retry the location request after a short delay
                    retryDisposables.add(Observable.just(1)
                        .subscribeOn(Schedulers.io())
                        .delay(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { LocationManager.instance.requestLocationUpdates(LocationRequest.Builder().setSingleShot(true).build(), this@HonsenLocationListener) })

                }

            } catch (e: JSONException) {
                MLog.e(e)
            }
        }
    }

    /**
     * Rebuilds nearPoiList around a new fix. The current-location entry is shown at once. Then up
     * to DEFAULT_PAGE_SIZE nearby POIs, from the first page within 500 of the point, are appended
     * as they arrive.
     */
    private fun refreshNearList(json: JSONObject) {
        val latitude = json.optDouble("latitude")
        val longitude = json.optDouble("longitude")
        var cityCode = json.optString("citycode")
        val provider = LocationAMapPoiProvider(context)
        // The provider is tied to this activity's lifecycle. A new provider and observer are added
        // for each fix.
        lifecycle.addObserver(provider)

        // A fix without a city code reuses the last known one. The code lives in the companion, so
        // it also carries over to later MapActivity instances in the same process.
        if (!TextUtils.isEmpty(cityCode)) {
            currentCityCode = cityCode
        } else {
            cityCode = currentCityCode
        }
        nearPoiList.clear()

        val currentLocation = MapPoiItem().apply {
            this.latitude = latitude
            this.longitude = longitude
            title = json.optString("address")
            snippet = getString(R.string.p_session_location_current_poi)
            this.distance = 0
        }
        nearPoiList.add(currentLocation)

        // The list is refreshed only while the nearby list is the visible one, meaning the
        // keyboard is hidden and the search text is empty. This keeps search results from being
        // replaced.
        if (!isKeyboardShowing && TextUtils.isEmpty(binding.searchPosition.editText.text.toString())) {
            reloadAdapter(nearPoiList)
        }

        provider.poiSearchNear(
            "",
            "010000|020000|030000|040000|050000|060000|070000|080000|090000|100000|110000|120000|130000|140000|150000|160000|170000|180000|190000|200000|210000|220000|970000|990000",
            DEFAULT_PAGE_SIZE,
            1,
            latitude,
            longitude,
            cityCode,
            500,
            object : PoiSearchListener {
                // Results are added after the current-location entry. Index 0 of latLonPoint is
                // read as latitude and index 1 as longitude. Null titles and snippets become empty
                // strings.
                override fun onPoiSearched(poiItemList: List<IPoiItem>, errorCode: Int) {
                    MLog.d("errorCode=$errorCode poiItemList:${poiItemList.size}")
                    if (!poiItemList.isEmpty()) {
                        for (item in poiItemList) {
                            val mapPoiItem = MapPoiItem()
                            mapPoiItem.latitude = item.latLonPoint[0]
                            mapPoiItem.longitude = item.latLonPoint[1]
                            mapPoiItem.snippet = item.snippet ?: ""
                            mapPoiItem.title = item.title ?: ""
                            mapPoiItem.distance = item.distance
                            nearPoiList.add(mapPoiItem)
                        }
                    }

                    if (!isKeyboardShowing && TextUtils.isEmpty(binding.searchPosition.editText.text.toString())) {
                        reloadAdapter(nearPoiList)
                    }
                }
            })
    }

    /**
     * Shows the list and preselects its first row as choosePoi. An empty list leaves the earlier
     * choice unchanged. For the nearby list, the first row is the current location.
     */
    private fun reloadAdapter(list: ArrayList<MapPoiItem>) {
        poiListAdapter.setData(list)
        if (list.size > 0) {
            val mapPoiItem = list[0]
            choosePoi = mapPoiItem
        }

    }

    /**
     * Searches by keyword within currentCityCode, asking only for page 1 with DEFAULT_PAGE_SIZE
     * results. Each change to the text starts a new search, and their results can arrive in any
     * order.
     */
    private fun searchKeyword(keyWord: String) {
        val provider = LocationAMapPoiProvider(context)
        val types = "010000|020000|030000|040000|050000|060000|070000|080000|090000|100000|110000|120000|130000|140000|150000|160000|170000|180000|190000|200000|210000|220000|970000|990000"
        provider.poiSearchKeyword(keyWord, types, DEFAULT_PAGE_SIZE, 1, currentCityCode, object : PoiSearchListener {
            override fun onPoiSearched(poiItemList: List<IPoiItem>, errorCode: Int) {

                MLog.d("errorCode=$errorCode poiItemList:${poiItemList.size}")
                // Replaces the previous results rather than adding to them. The new results reach
                // the screen only if the keyboard is still up and the text is still non-empty.
                searchPoiList.clear()
                if (!poiItemList.isEmpty()) {
                    for (item in poiItemList) {
                        val mapPoiItem = MapPoiItem()
                        mapPoiItem.latitude = item.latLonPoint[0]
                        mapPoiItem.longitude = item.latLonPoint[1]
                        mapPoiItem.snippet = item.snippet ?: ""
                        mapPoiItem.title = item.title ?: ""
                        mapPoiItem.distance = item.distance
                        searchPoiList.add(mapPoiItem)
                    }
                }
                if (isKeyboardShowing && !TextUtils.isEmpty(binding.searchPosition.editText.text.toString())) {
                    reloadAdapter(searchPoiList)
                }
            }
        })
    }

    /**
     * The map view receives the intent extras and the saved state. The POI list is set up only in
     * ACTION_LOCATION mode. The fix is requested only when GPS is on and the mode is
     * ACTION_LOCATION. Otherwise a dialog links to the location settings.
     */
    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PSessionActivityMapBinding.inflate(layoutInflater)
        setContentView(binding.root)


        binding.map.onCreate(intent.extras, savedInstanceState)
        binding.map.bindLifecycle(lifecycle)
        // A new location can change whether a last known fix exists. Rebuilding the menu lets
        // onCreateOptionsMenu show or hide the delivery action again.
        binding.map.setOnLocationChangeListener {
            invalidateOptionsMenu()
        }
        // Choosing a point on the map drops the list choice, so clickDelivery falls back to this
        // marker's location.
        binding.map.setOnMapClickListener { lat, lng ->
            choosePoi = null
            binding.map.addMarker(getString(R.string.mc_title_location_now), lat, lng)
        }
        if (intent.getIntExtra(EXTRA_ACTION, ACTION_LOCATION) == ACTION_LOCATION) {
            binding.layPoiList.visibility = View.VISIBLE
            poiListAdapter = MapPoiAdapter(this, nearPoiList, object : MapPoiAdapter.PoiClickListener {
                // A list tap makes this row the result and moves the map and its marker to it.
                override fun onPoiClick(poi: MapPoiItem) {
                    choosePoi = poi
                    binding.map.changeLatLng(poi.latitude, poi.longitude)
                    binding.map.addMarker(poi.title, poi.latitude, poi.longitude)
                }
            })

            binding.listMapPoint.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            binding.listMapPoint.adapter = poiListAdapter
            // Shows an empty-state view over the list when the adapter has no rows, with a small
            // top padding.
            McEmptyLayout.bindTarget(binding.listMapPoint)
                .bindAdapter(poiListAdapter)
                .padding(0, resources.getDimensionPixelSize(R.dimen.mc_px_5), 0, 0)
                .requestShowTargetView()
        }

        if (!GPSUtils.isGpsAvailable(this)) {
            val appName = AppUtils.getAppName(context)
            AlertDialog.Builder(this@MapActivity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(getString(R.string.p_session_gps_unavailable, appName))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.go_setting) { _, _ ->
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(intent)
                }.show()
        }else if(intent.getIntExtra(EXTRA_ACTION, ACTION_LOCATION) == ACTION_LOCATION){
            val locationListener = HonsenLocationListener()
            LocationManager.instance.requestLocationUpdates(LocationRequest.Builder().setSingleShot(true).build(), locationListener)
        }
        initSearchView()
    }


    /**
     * Location mode gets the delivery menu and navigate mode the navigation menu. The delivery
     * item may be missing, hence the null-safe call. When present, it is hidden until the map has
     * a last known fix.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (intent.getIntExtra(EXTRA_ACTION, ACTION_LOCATION) == ACTION_LOCATION) {
            menuInflater.inflate(R.menu.delivery, menu)
        } else {
            menuInflater.inflate(R.menu.navigation, menu)
        }
        val item = menu.findItem(R.id.action_delivery)
        item?.isVisible = binding.map.getLastKnownLocation() != null
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_delivery) {
            // The keyboard is hidden before the activity returns its result and finishes.
            KeyboardUtil.hideKeyboard(binding.searchPosition)
            clickDelivery()
        } else if (item.itemId == R.id.action_navigation) {
            clickNavigator()
        } else {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Forwards the saved state to the map view, which received it back in onCreate.
        binding.map.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // Cancels any retry still waiting, so no new location request starts after the activity is
        // gone.
        retryDisposables.dispose()
        super.onDestroy()
    }


    companion object {

        private const val DEFAULT_PAGE_SIZE = 30

        const val EXTRA_ACTION = "action"
        const val ACTION_LOCATION = 1
        const val ACTION_NAVIGATE = 2

        /**
         * The last non-empty city code from a fix. Keyword search and fixes without a city code
         * use it. It is shared by all instances and starts empty.
         */
        private var currentCityCode = ""

        @JvmStatic
        fun location(context: Context) {
            val intent = Intent(context, MapActivity::class.java)
            intent.putExtra(EXTRA_ACTION, ACTION_LOCATION)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun navigate(context: Context, latitude: Double, longitude: Double) {
            val intent = Intent(context, MapActivity::class.java)
            intent.putExtra(EXTRA_ACTION, ACTION_NAVIGATE)
            intent.putExtra("lat", latitude)
            intent.putExtra("lng", longitude)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }


    }
}
