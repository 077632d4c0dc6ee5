/*
 * Reports the type of the active network to a plugin caller, either once or on every connectivity
 * broadcast. Each result is a JSON object whose "type" holds the ConnectivityManager network type,
 * or -1 when there is no active network. registerNetworkChangeListener keeps at most one receiver
 * in receiver and replaces any earlier one. unregisterNetworkChangeListener clears it and confirms
 * to the caller if one is given, and onDestroy calls it with no caller.
 */
package com.drarezo.plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.fragment.app.FragmentManager
import org.json.JSONObject

class NetworkPluginImpl : PluginFragment() {

    companion object {
        private const val TAG = "NetworkPluginImpl"

        @JvmStatic
        fun obtain(manager: FragmentManager): NetworkPluginImpl {
            var fragment = manager.findFragmentByTag(TAG)
            if (fragment == null) {
                fragment = NetworkPluginImpl()
                manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
            }
            return fragment as NetworkPluginImpl
        }
    }

    fun getNetworkInfo(pluginCallback: PluginCallbackSender) {
        post {
            val connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val jsonObject = JSONObject()
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // No active network is reported as type -1 rather than as an error.
            if (activeNetworkInfo == null) {
                jsonObject.put("type", -1)
            } else {
                jsonObject.put("type", activeNetworkInfo.type)
            }
            pluginCallback.sendSuccessResult(jsonObject)
        }
    }

    private var receiver: BroadcastReceiver? = null

    override fun onDestroy() {
        super.onDestroy()
        unregisterNetworkChangeListener()
    }

    fun registerNetworkChangeListener(pluginCallback: PluginCallbackSender) {
        post {
            context?.let {
                // Unregistering the previous receiver first means only the latest callback gets
                // later updates and receivers do not pile up.
                receiver?.let { old -> it.unregisterReceiver(old) }
                val connectivityReceiver = ConnectivityChangeReceiver(pluginCallback)
                it.registerReceiver(connectivityReceiver, IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION))
                receiver = connectivityReceiver
            }
        }
    }

    /**
     * The callback defaults to null so onDestroy can unregister without sending any reply.
     */
    fun unregisterNetworkChangeListener(pluginCallback: PluginCallbackSender? = null) {
        post {
            receiver?.apply {
                context?.unregisterReceiver(this)
            }
            // Cleared even when context is null, so a later register starts without an old
            // receiver to unregister.
            receiver = null
            pluginCallback?.sendSuccess()
        }
    }


    /**
     * Holds the callback given at registration and answers with keep-alive results, so the caller
     * can get one result per broadcast.
     */
    inner class ConnectivityChangeReceiver(private val pluginCallback: PluginCallbackSender) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Ignores any intent whose action is not the connectivity change it was registered
            // for.
            if (intent?.action == android.net.ConnectivityManager.CONNECTIVITY_ACTION) {
                val connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val jsonObject = JSONObject()
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                if (activeNetworkInfo == null) {
                    jsonObject.put("type", -1)
                } else {
                    jsonObject.put("type", activeNetworkInfo.type)
                }
                pluginCallback.sendKeepAliveResult(jsonObject)
            }
        }
    }
}
