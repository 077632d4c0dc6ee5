/*
 * A fragment, added without a container, that scans for Wi-Fi access points and returns each one's
 * SSID, BSSID and signal level as a JSON array. Callers attach it to an activity, then trigger
 * scans by posting a WifiScanEvent over EventBus, which the fragment handles on the main thread.
 * Each scan requests location and network permissions, starts a WifiManager scan, reads the
 * results on an IO thread and hands them to the callback on the main thread. Failure paths report
 * an empty array instead. A broadcast receiver also refreshes the cached wifiList whenever the
 * system announces new scan results.
 */
package com.drarezo.plugin

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.drarezo.log.MLog
import com.drarezo.util.ToastUtils
import com.branoro.event.WifiScanEvent
import com.branoro.utils.AppUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 获取WiFi列表
 */
class WifiPluginFragment : PluginFragment() {

    /**
     * Latest scan results, written both by startScan and by the broadcast receiver (the latter
     * from an IO coroutine); null until the first read completes.
     */
    internal var wifiList: JSONArray? = null

    private var wifiReceiver: BroadcastReceiver? = null

    companion object {

        @JvmStatic
        fun attach(activity: FragmentActivity) {
            attachFragment(activity)
        }

        @JvmStatic
        fun start(callback: ScanCallback2?) {
            // Has no effect unless an attached fragment is alive and registered with EventBus to
            // receive the event.
            postScanEvent(callback)
        }

        fun attachFragment(activity: FragmentActivity) {
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state; any exception is swallowed, so a failed attach is silent.
            try {
                activity.supportFragmentManager
                    .beginTransaction()
                    .add(WifiPluginFragment(), WifiPluginFragment::class.java.simpleName)
                    .commitAllowingStateLoss()
            } catch (e: Throwable) {

            }
        }


        fun postScanEvent(callback: ScanCallback2?) {
            EventBus.getDefault().post(WifiScanEvent(callback))
        }
    }

    internal fun getWifiList(context: Context): JSONArray {

        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Reads whatever results the system currently holds, which may come from an earlier scan;
        // an entry that fails to serialize is skipped.
        val scanResults = wifiManager.scanResults
        val result = JSONArray()
        for (scanResult in scanResults) {
            val obj = JSONObject()
            try {
                obj.put("ssid", scanResult.SSID)
                obj.put("mac", scanResult.BSSID)
                obj.put("level", scanResult.level)
                result.put(obj)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return result
    }

    private fun initReceiver() {
        wifiReceiver = object : BroadcastReceiver() {
            @SuppressLint("WifiManagerPotentialLeak")
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {
                    // Building the list runs off the main thread, and runCatching drops any error
                    // so the receiver cannot crash.
                    CoroutineScope(Dispatchers.IO).launch {
                        runCatching {
                            wifiList = getWifiList(context)
                        }
                    }
                }
            }
        }
        // The receiver is registered on the activity, so unregister must go through the same
        // activity.
        requireActivity().registerReceiver(
            wifiReceiver,
            IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        )
    }

    @SuppressLint("CheckResult")
    private fun startScan(scanResultCallback: ScanCallback2?) {
        requestPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE
        )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {
                    if (it) {
                        val wifiManager =
                            requireActivity().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                        val scanResult = wifiManager.startScan()
                        MLog.i("WifiPluginFragment WifiManager scanResult $scanResult")
                        // A false return means no new scan was started, so the callback gets an
                        // empty array at once.
                        if (scanResult) {
                            Observable.fromCallable {
                                val wifiList = getWifiList(requireContext())
                                this.wifiList = wifiList
                                wifiList
                            }.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    if (it != null) {
                                        scanResultCallback?.onResult(it)
                                    }
                                }, {
                                    scanResultCallback?.onResult(JSONArray())
                                })
                        } else {
                            scanResultCallback?.onResult(JSONArray())
                        }
                    } else {
                        // Denied permissions send the user to the app's settings screen with a
                        // toast, and the callback still receives an empty array.
                        AppUtil.startInstalledAppDetailsActivity(
                            requireActivity()
                        )
                        ToastUtils.showShort(requireContext(), "请开启相关权限")
                        scanResultCallback?.onResult(JSONArray())
                    }
                },
                ErrorConsumer(scanResultCallback)
            )
    }

    private fun unregister() {
        try {
            requireActivity().unregisterReceiver(wifiReceiver)
        } catch (ignore: Throwable) {
            // the receiver may not be registered yet
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        unregister()
        initReceiver()
        // The scan at creation has no callback, so it only fills wifiList.
        startScan(null)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        unregister()
        super.onDestroy()
    }

    init {
        // Registration happens at construction rather than in onCreate and lasts until onDestroy,
        // so the fragment can receive scan events as soon as it exists.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WifiScanEvent) {
        MLog.i("WifiPluginFragment WifiScanEvent")
        startScan(event.callback)
    }

    /**
     * Handles errors from the permission stream by logging the throwable and answering with an
     * empty array.
     */
    class ErrorConsumer(private val callback: ScanCallback2?) : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            reportError(t)
        }

        fun reportError(e: Throwable) {
            MLog.e(e)
            callback?.onResult(JSONArray())
        }

    }

    interface ScanCallback2 {
        fun onResult(result: JSONArray)
    }

}
