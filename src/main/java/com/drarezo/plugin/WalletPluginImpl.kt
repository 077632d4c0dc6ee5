/*
 * A headless fragment that lets plugin calls open an H5 wallet page and run an e-card charge,
 * reporting each outcome to a PluginCallbackSender. openH5Wallet turns the JSON params into a
 * URL-encoded query, starts the wallet activity, and onActivityResult relays what that page
 * returns. payEcard stores the callback and the caller's task id in companion state, registers a
 * receiver and asks the wallet service to charge. payResult later reports the charge outcome, or
 * broadcasts the result to the instance holding the pending callback. Since that callback is a
 * single shared field, only one charge is tracked at a time.
 */
package com.drarezo.plugin

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import com.drarezo.util.AppUtils
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.type.PayChannelType
import com.branoro.web.WebAidlManger
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder
import org.json.JSONObject

class WalletPluginImpl : PluginFragment() {

    companion object {
        const val ACTION_PAY_ECARD_RESULT = "payEcardResult"
        private const val REQUEST_OPEN_WALLET = 100
        private const val TAG = "WalletPluginImpl"

        /**
         * Shared across instances so payResult on any fragment can reach it; a second payEcard
         * replaces the first callback.
         */
        private var payEcardCallback: PluginCallbackSender? = null

        /**
         * Task id of the activity that started the charge; payResult brings that task to the
         * front, then clears it.
         */
        private var invokeTaskId: Int? = null

        @JvmStatic
        fun obtain(manager: FragmentManager): WalletPluginImpl {
            var fragment = manager.findFragmentByTag(TAG)
            if (fragment == null) {
                fragment = WalletPluginImpl()
                manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
            }
            return fragment as WalletPluginImpl
        } }

    private var mReceiver: BroadcastReceiver? = null
    private var mOpenH5WalletCallback: PluginCallbackSender? = null

    /**
     * Only REQUEST_OPEN_WALLET is handled: RESULT_OK with a non-empty "result" extra is sent as a
     * message, while an empty result or any other result code is sent as an error.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_OPEN_WALLET -> {
                    val postResult = data?.getStringExtra("result")
                    if (!postResult.isNullOrEmpty()) {
                        mOpenH5WalletCallback?.sendMessage(postResult!!)
                    } else {
                        mOpenH5WalletCallback?.sendErrorMessage("Wallet page post empty result")
                    }
                }
            }
        } else if (requestCode == REQUEST_OPEN_WALLET) {
            mOpenH5WalletCallback?.sendErrorMessage("Wallet page closed without a result")
        }
    }

    private fun registerReceiver() {
        // The receiver needs an attached context, and mReceiver being set means one is already
        // registered for this instance.
        if (!isAdded) {
            return
        }
        if (mReceiver != null) {
            return
        }
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    ACTION_PAY_ECARD_RESULT -> {
                        // broadcast is false, so a received result is processed here and never
                        // sent out again.
                        payResult(intent?.getStringExtra("result"), false)
                    }
                }
            }

        }
        // RECEIVER_NOT_EXPORTED exists from API 33; it keeps other apps from delivering a result
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context?.registerReceiver(mReceiver, IntentFilter().apply { addAction(ACTION_PAY_ECARD_RESULT) }, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context?.registerReceiver(mReceiver, IntentFilter().apply { addAction(ACTION_PAY_ECARD_RESULT) })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver registered in registerReceiver and clears the field so the
        // destroyed fragment no longer receives results.
        if (mReceiver != null) {
            context?.unregisterReceiver(mReceiver)
            mReceiver = null
        }
    }

    fun openH5Wallet(walletInfo: JSONObject, pluginCallback: PluginCallbackSender) {
        post {
            try {
                val method = walletInfo.optString("method")
                // The method is compared in lower case, so "POST" and "Post" both match.
                val methodLow = method.lowercase()
                val params = walletInfo.optString("params")
                // If either the method or params is empty, walletInfo is passed to the page
                // unchanged.
                if (!TextUtils.isEmpty(methodLow) && !TextUtils.isEmpty(params)) {
                    val sb = StringBuilder()
                    val jsonObject = JSONObject(params)
                    val iterator = jsonObject.keys()
                    var key: String
                    while (iterator.hasNext()) {
                        key = iterator.next()
                        val value = jsonObject.optString(key)
                        // Pairs with empty values are dropped; for example {"a":"1 2","b":""}
                        // becomes "a=1+2".
                        if (!key.isNullOrEmpty() && !value.isNullOrEmpty()) {
                            sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&")
                        }
                    }
                    if (sb.isNotEmpty()) {
                        // Removes the trailing "&" left by the last appended pair.
                        sb.deleteCharAt(sb.length - 1)
                    }
                    val strParams = sb.toString()
                    // For post the query replaces params; for get it is appended to url after "?";
                    // any other method leaves walletInfo unchanged.
                    if ("post" == methodLow) {
                        walletInfo.put("params", strParams)
                    } else if ("get" == methodLow) {
                        walletInfo.put("url", walletInfo.optString("url") + "?" + strParams)
                    }
                }

                // Stored before launching so onActivityResult can find it; a later call replaces
                // it.
                mOpenH5WalletCallback = pluginCallback
                val intent = WebHelper.intent(context).h5WalletInfo(walletInfo).from(From.WEB_WALLET).startDirectlyIntent()

                startActivityForResult(intent, REQUEST_OPEN_WALLET)
            } catch (ignore: Throwable) {
                // Reports failures such as params that are not valid JSON.
                pluginCallback.sendErrorMessage(ignore.message)
            }
        }
    }

    fun payEcard(amount: Long, pluginCallback: PluginCallbackSender) {
        post {
            // The setup and charge call run on an IO thread; only failures reach the caller from
            // here, and success arrives later through payResult.
            Observable.fromCallable {
                invokeTaskId = activity?.taskId
                payEcardCallback = pluginCallback
                registerReceiver()
                val iWallet = WebAidlManger.getInterface().iWallet
                iWallet?.setPayChannel(PayChannelType.Ecard)
                val iApplication = WebAidlManger.getInterface().iApplication
                // The charge is requested only when map login is active; otherwise nothing is
                // charged and the callback stays pending.
                if (iApplication != null && iApplication.isMapLogin) {
                    val loginInfo = iApplication.currentUser5
                    val employeeNumber = loginInfo.userInfo.employeeNumber
                    iWallet?.doWalletCharge(employeeNumber, amount)
                }
            }.subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .subscribe({ }, { throwable ->
                        payEcardCallback = null
                        // The callback is cleared before the error is sent, so a later payResult
                        // cannot report to it again.
                        pluginCallback.sendErrorMessage(throwable.message)
                    })
        }
    }


    fun payResult(resultJson: String?, broadcast: Boolean = true) {
        post {
            try {
                // No pending payment here: hand the result over to the instance that started it
                if (payEcardCallback == null && broadcast) {
                    context?.apply {
                        val intent = Intent().apply {
                            action = ACTION_PAY_ECARD_RESULT
                            // setPackage limits delivery to this app's own receivers.
                            setPackage(packageName)
                            putExtra("result", resultJson)
                        }
                        sendBroadcast(intent)
                    }
                    return@post
                }
                // A "result" of "0" is success; anything else is reported as "[code]info", for
                // example result "5" with retinfo "fail" gives "[5]fail".
                val result = JSONObject(resultJson!!);
                val ret = result.optString("result")
                val retInfo = result.optString("retinfo");
                if ("0" == ret) {
                    payEcardCallback?.sendSuccess();
                } else {
                    payEcardCallback?.sendErrorMessage("[$ret]$retInfo")
                }
                // Returns the user to the task that started the charge.
                if (invokeTaskId != null) {
                    AppUtils.moveTaskFront(context!!, invokeTaskId!!)
                }
                invokeTaskId = null;
                payEcardCallback = null
            } catch (ignore: Throwable) {
                // A null or non-JSON result ends here; the error is reported and the pending state
                // is cleared.
                payEcardCallback?.sendErrorMessage(ignore.message)
                invokeTaskId = null;
                payEcardCallback = null
            }
        }
    }
}
