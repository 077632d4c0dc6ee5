/*
 * Bridges plugin requests from a web or script layer to Android features: language, device info,
 * installed apps, exit and the navigation buttons. A headless fragment, fetched or added once per
 * FragmentManager by obtain, hosts the calls. Each public method queues its work through post and
 * answers through the PluginCallbackSender it is given. Device info is built on an IO thread,
 * delivered on the main thread, and cached in the companion object so all instances share one
 * copy.
 */
package com.drarezo.plugin

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ImageView

import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.goertek.im.R
import com.drarezo.log.MLog
import com.drarezo.mam.MamSdk
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.DeviceHelper
import com.drarezo.util.LocaleHelper
import com.drarezo.util.NetworkUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CommonPluginImpl : PluginFragment(){

    companion object {
        const val REQUEST_OPEN_URL = 1001
        const val REQUEST_GET_PICTURE = 1002

        const val EXTRA_GET_PICTURE_DATA_TYPE = "getPictureDataType"

        private const val TAG = "CommonPluginImpl"

        /**
         * Shared cache read and written only inside getDeviceInfoJson under the companion lock;
         * null until the first build.
         */
        private var deviceInfo: JSONObject? = null
        /**
         * Starts at class-load time, but the null deviceInfo still forces the first call to build.
         */
        private var deviceInfoTime = System.currentTimeMillis()

        @UiThread
        @JvmStatic
        fun obtain(manager: FragmentManager): CommonPluginImpl {
            val tag = TAG
            // Looking the fragment up by its fixed tag keeps one instance per FragmentManager
            // across repeated calls.
            var fragment = manager.findFragmentByTag(tag)
            if (fragment == null) {
                fragment = CommonPluginImpl()
                // The add is committed asynchronously, and the new instance is returned at once;
                // commitAllowingStateLoss avoids an exception when the host state has already been
                // saved.
                manager.beginTransaction()
                        .add(fragment, tag)
                        .commitAllowingStateLoss()
            }
            return fragment as CommonPluginImpl
        }
    }

    fun getExtra(param: JSONArray, pluginCallback: PluginCallbackSender) {
        post {

        }

    }

    /**
     * @param param index 0 请求类型，1 返回完整的 locale，其他值返回简写的语言代码
     */
    fun language(param: JSONArray, pluginCallback: PluginCallbackSender) {
        post {
            // optInt gives 0 for a missing or non-numeric index 0, so a bare call takes the
            // short-code branch.
            if(param.optInt(0) ==1){
                // The full locale string is sent as is, with no mapping.
                val locale = LocaleHelper.getLocale(context!!)
                val jsonObject = JSONObject()
                jsonObject.put("language", locale.toString())
                pluginCallback.sendSuccessResult(jsonObject)
            }else{
                val json = JSONObject()
                val language = LocaleHelper.getLanguage(context)
                // The checks are case-sensitive substring tests in this order, so the first match
                // wins; for example a language of "zh" yields "cn", and anything unmatched yields
                // "en".
                if (language.contains("zh")) {
                    json.put("language", "cn")
                } else if (language.contains("ja")) {
                    json.put("language", "ja")
                } else if (language.contains("VN")) {
                    json.put("language", "vi")
                }else if (language.contains("ID")) {
                    json.put("language", "id")
                } else {
                    json.put("language", "en")
                }
                pluginCallback.sendSuccessResult(json)
            }
        }
    }

    fun exit(pluginCallback: PluginCallbackSender) {
        post {
            // The success reply goes out before the activity finishes, while the callback's host
            // is still alive.
            pluginCallback.sendSuccess()
            activity?.finish()
        }
    }

    fun getDeviceInfo(pluginCallback: PluginCallbackSender) {
        getDeviceInfo(pluginCallback, true)
    }

    fun getDeviceInfo(pluginCallback: PluginCallbackSender, readPhoneStatePermissionCheck: Boolean) {
        post {
            // The emitted Boolean is ignored; getDeviceInfoJson checks READ_PHONE_STATE itself and
            // reports the result in the readPhoneState field. If the fragment has no context when
            // this runs, no reply is sent.
            val consumer = Consumer<Boolean> {
                context?.let { ctx ->
                    Observable.fromCallable { getDeviceInfoJson(ctx) }.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { info -> pluginCallback.sendSuccessResult(info) },
                                    { e ->
                                        pluginCallback.sendErrorMessage(e.message)
                                        MLog.e(e)
                                    }
                            )
                }

            }
            if (readPhoneStatePermissionCheck) {
                // If requestPermissions returns null, the consumer never runs and the caller gets
                // no reply.
                requestPermissions(Manifest.permission.READ_PHONE_STATE)?.subscribe(consumer)
            } else {
                // Skipping the prompt still builds the info, with the permission-gated fields left
                // out unless the permission was already granted.
                consumer.accept(false)
            }
        }

    }

    fun showWidget(param: JSONArray, pluginCallback: PluginCallbackSender) {
        post {

        }
    }

    fun showShare(param: JSONArray, pluginCallback: PluginCallbackSender) {
        post {

        }
    }

    fun appList(manager: PackageManager, pluginCallback: PluginCallbackSender) {
        post {
            Observable.fromCallable {
                val array = JSONArray()
                val packageInfos = manager.getInstalledPackages(0)
                for (info in packageInfos) {
                    val jsonObject = JSONObject()
                    // The FLAG_SYSTEM bit test skips system packages, so only other apps are
                    // listed with their label and package name.
                    if (info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM > 0) {
                        continue
                    } else {
                        jsonObject.put("name", info.applicationInfo.loadLabel(manager).toString())
                        jsonObject.put("packageName", info.packageName)
                        array.put(jsonObject)
                    }
                }
                array
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    pluginCallback.sendSuccessResult(it)
                }, {
                    pluginCallback.sendErrorMessage(it.message)
                })

        }
    }

    fun openMimeType(param: JSONArray, pluginCallback: PluginCallbackSender) {
        post {

        }

    }

    fun openUrlResult(param: JSONArray, pluginCallback: PluginCallbackSender) {
        post {

        }
    }

    fun showNavigatorButtonGroup(show: Boolean, isLight: Boolean = false) {
        post {
            val buttonGroup = activity?.findViewById<View>(R.id.navigate_button_group)
            buttonGroup?.visibility = if (show) View.VISIBLE else View.GONE
            // When hidden, the icon tints are left unchanged; when shown, both icons get the same
            // tint, white if isLight and black otherwise.
            if (show) {
                val overflow = buttonGroup?.findViewById<ImageView>(R.id.action_overflow)
                overflow?.imageTintList = ColorStateList.valueOf(if (isLight) Color.WHITE else Color.BLACK)
                val close = buttonGroup?.findViewById<ImageView>(R.id.action_close)
                close?.imageTintList = ColorStateList.valueOf(if (!isLight) Color.BLACK else Color.WHITE)

            }
        }
    }

    @SuppressLint("MissingPermission")
    @Synchronized
    @Throws(JSONException::class)
    internal fun getDeviceInfoJson(context: Context): JSONObject? = synchronized(CommonPluginImpl) {
        // The cache is rebuilt when empty or older than 60 * 1000 = 60000 ms. A call 30 seconds
        // after a build takes the else branch.
        if (deviceInfo == null || System.currentTimeMillis() - deviceInfoTime > 60 * 1000) {
            // The timestamp is set before building, so a build that throws leaves the time updated
            // but deviceInfo unchanged.
            deviceInfoTime = System.currentTimeMillis()
            val json = JSONObject()
            json.put("appKey", BuildConfigHelper.appKey())
            json.put("appVersion", MamSdk.appVersion())
            json.put("appName", context.getString(R.string.app_name))
            json.put("deviceName", Build.MANUFACTURER)
            val hasPhoneStatePermission =
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            json.put("readPhoneState", hasPhoneStatePermission)
            // Device id, local IP and, below API 29, the telephony device id are added only with
            // READ_PHONE_STATE granted.
            if (hasPhoneStatePermission) {
                json.put("deviceId", DeviceHelper.deviceId(context))
                json.put("deviceIp", NetworkUtils.getLocalIpAddress())

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    json.put("imei", manager.deviceId)
                }
            }
            json.put("sessionKey", null)
            json.put("platform", "android")
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            if (wifiManager != null) {
                // Both ENABLED and ENABLING count as Wi-Fi on.
                json.put("WifiState", wifiManager.wifiState == WifiManager.WIFI_STATE_ENABLED || wifiManager.wifiState == WifiManager.WIFI_STATE_ENABLING)
                val info = wifiManager.connectionInfo
                if (info != null) {
                    if (hasPhoneStatePermission && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        json.put("mac", info.macAddress)
                    }
                    val ipAddress = info.ipAddress
                    json.put("ip", "${ipAddress and 0xff}.${ipAddress shr 8 and 0xff}.${ipAddress shr 16 and 0xff}.${ipAddress shr 24 and 0xff}")
                    json.put("ssid", info.ssid)
                }
            }
            json.put("mobileType", Build.MODEL)
            val manager: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gpsProvider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val networkProvider: Boolean = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // True when either the GPS or the network location provider is enabled.
            json.put("GpsState", gpsProvider || networkProvider)

            json.put("appServiceHost", BuildConfigHelper.api())
            json.put("appLanguage", LocaleHelper.getLanguage(context))
            json.put("androidId", DeviceHelper.deviceId(context))

            deviceInfo = json
        } else {
            // Cached info is still fresh: only refresh the Wi-Fi state
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            if (wifiManager != null) {
                deviceInfo?.put("WifiState", wifiManager.wifiState == WifiManager.WIFI_STATE_ENABLED || wifiManager.wifiState == WifiManager.WIFI_STATE_ENABLING)
            }
        }
        // Every caller gets the same shared JSONObject instance, which later calls keep mutating
        // in place.
        deviceInfo
    }

}
