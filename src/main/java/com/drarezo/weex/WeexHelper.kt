/*
 * Tracks whether the user login and the Weex engine are both ready, and reports the combined state
 * over EventBus. init starts the Weex engine, registers the native modules and the rich text
 * component, then starts a coroutine that polls the engine every 200 ms. Each poll posts a sticky
 * WeexLoadEvent until login and engine are both true. Login results arrive as McLoginEvent through
 * onEvent, which sets the shared userLogin flag and restarts polling if it has stopped; release
 * clears the state and cancels the job.
 */
package com.drarezo.weex

import android.app.Application
import android.content.Context

import com.goertek.im.R
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.weex.adapter.ImageAdapter
import com.drarezo.weex.compontent.RichTextCompontent
import com.drarezo.weex.event.WeexLoadEvent
import com.drarezo.weex.module.CardModule
import com.drarezo.weex.module.CommonModule
import com.drarezo.weex.module.LocationModule
import com.drarezo.weex.module.LogModule
import com.drarezo.weex.module.MailModule
import com.drarezo.weex.module.McNavigatorModule
import com.drarezo.weex.module.MideaBarcodeModule
import com.drarezo.weex.module.MideaPdfModule
import com.drarezo.weex.module.MxImagePickerModule
import com.drarezo.weex.module.NetworkModule
import com.drarezo.weex.module.OldCommonModule
import com.drarezo.weex.module.OrgModule
import com.drarezo.weex.module.RouterModule
import com.drarezo.weex.module.UserModule
import com.drarezo.weex.module.WXCommonModule
import com.drarezo.weex.module.WalletModule
import com.branoro.events.McLoginEvent
import com.taobao.weex.InitConfig
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.adapter.WXOkHttpAdapter
import com.taobao.weex.bridge.WXBridgeManager
import com.taobao.weex.common.WXException

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object WeexHelper {
    private const val TAG = "WeexHelper"

    var isRequestLocationPermissions = false

    /**
     * Polling runs on the Default dispatcher, so userLogin is written from EventBus threads and
     * read from this scope's threads without locking.
     */
    private val loadScope : CoroutineScope = CoroutineScope(Dispatchers.Default)

    private var loadJob : Job ?= null

    /**
     * The start time of the current polling run, used only to log how long it took to succeed.
     */
    private var loadJobTime : Long = 0

    /**
     * Counts polling rounds since the object was created, because neither startJob nor release
     * sets it back to zero.
     */
    private var repeatTime : Int = 0

    /**
     * Null until the first poll or after release, then the last value read from
     * WXSDKEngine.isInitialized().
     */
    var weexInit: Boolean? = null

    /**
     * Tri-state: null means no login result yet, which selects the "logining" message.
     */
    private var userLogin: Boolean? = null

    init {
        // Runs on first access to the object, so McLoginEvent is delivered to onEvent only after
        // WeexHelper has been touched once.
        EventBus.getDefault().register(WeexHelper)
    }

    @JvmStatic
    fun init(context: Context) {
        val config = InitConfig.Builder().setImgAdapter(ImageAdapter())
            .setHttpAdapter(WXOkHttpAdapter(context)).build()
        // Enables the WSON bridge format.
        WXBridgeManager.updateGlobalConfig("wson_on")
        // The context must be an Application, otherwise this cast throws before any module is
        // registered.
        WXSDKEngine.initialize(context as Application,
            config)
        // A WXException from any registration skips the registrations after it, but the finally
        // block still starts polling.
        try {
            WXSDKEngine.registerModule("navigator", McNavigatorModule::class.java)
            WXSDKEngine.registerModule("LogModule", LogModule::class.java)
            WXSDKEngine.registerModule("common", WXCommonModule::class.java)
            WXSDKEngine.registerModule("mcRouter", RouterModule::class.java)
            WXSDKEngine.registerModule("mcMail", MailModule::class.java)
            WXSDKEngine.registerModule("mcCard", CardModule::class.java)
            WXSDKEngine.registerModule("mcUser", UserModule::class.java)
            WXSDKEngine.registerModule("mcCommon", OldCommonModule::class.java)
            WXSDKEngine.registerModule("imageCropPicker", MxImagePickerModule::class.java)
            WXSDKEngine.registerComponent("RichText", RichTextCompontent::class.java, false)
            WXSDKEngine.registerModule("MideaCommon", CommonModule::class.java)
            WXSDKEngine.registerModule("Organization", OrgModule::class.java)
            WXSDKEngine.registerModule("MideaCommonWallet", WalletModule::class.java)
            WXSDKEngine.registerModule("Network", NetworkModule::class.java)
            WXSDKEngine.registerModule("MideaPdf", MideaPdfModule::class.java)
            WXSDKEngine.registerModule("MideaBarcode", MideaBarcodeModule::class.java)
            WXSDKEngine.registerModule("MideaUser", UserModule::class.java)
            WXSDKEngine.registerModule("MideaMap", LocationModule::class.java)
            MLog.i("WeexBean init success.")
        } catch (e: WXException) {
            MLog.e(e)
        } finally {
            // Polling starts whether or not registration succeeded, because the engine readiness
            // is read from WXSDKEngine and not from this block.
            startJob()
        }
    }

    @JvmStatic
    fun release() {
        // EventBus stays registered after release, so a later login event still reaches onEvent
        // and restarts polling.
        userLogin = null
        weexInit = null
        loadJobTime = 0
        loadJob?.cancel()
        loadJob = null
    }

    private fun startJob() {
        loadJob?.cancel()
        // With no login possible, the cancelled job is not replaced, and onEvent will see it as
        // inactive and call startJob again.
        if (!MucSdk.canLogin()){
            return
        }
        // Once the login succeeded and the engine is known to be initialized, success is posted at
        // once without polling.
        if (userLogin == true && weexInit == true) {
            EventBus.getDefault().postSticky(WeexLoadEvent(true,
                true,
                R.string.mc_permissions_success
            ))
            return
        }
        loadJob =
            loadScope.launch {
                loadJobTime = System.currentTimeMillis()
                val maxCount: Int = Integer.MAX_VALUE
                // The loop runs until cancelled, one poll every 200 ms; after 10 rounds about 2
                // seconds have passed.
                for (x in 0 until maxCount) {
                    repeatTime++
                    delay(200)
                    // A cancelled job skips the check, so no event is posted after cancel.
                    if (isActive) {
                        weexInit = WXSDKEngine.isInitialized()
                        if (userLogin == true && weexInit == true) {
                            EventBus.getDefault()
                                .postSticky(WeexLoadEvent(userLogin, true, R.string.mc_permissions_success))
                            MLog.i("WeexHelper loadJob cancelAndJoin time: ${System.currentTimeMillis() - loadJobTime}ms repeatTime: $repeatTime")
                            // The job cancels itself here, which ends polling after the first
                            // combined success.
                            loadJob?.cancelAndJoin()
                        } else {
                            // Until both flags are true, each round reposts the current state, so
                            // subscribers see progress every 200 ms.
                            EventBus.getDefault()
                                .postSticky(
                                    WeexLoadEvent(
                                    userLogin, weexInit, when {
                                            // The message comes from userLogin first, then from
                                            // weexInit; for example, login true with the engine
                                            // not ready gives the init failed message.
                                            userLogin == null -> {
                                                R.string.logining
                                            }
                                            userLogin == false -> {
                                                R.string.error_login_failed
                                            }
                                            userLogin == true -> {
                                                when {
                                                    weexInit == true -> {
                                                        R.string.p_hybird_weex_init_success
                                                    }
                                                    else -> {
                                                        R.string.p_hybird_weex_init_failed
                                                    }
                                                }
                                            }
                                            else -> {
                                                // A Boolean? is null, false or true, so this branch
                                                // is only reached if another thread changes
                                                // userLogin between the checks above.
                                                0
                                            }
                                        }
                                    )
                                )
                        }
                    }
                }
            }
    }

    /**
     * BACKGROUND mode runs the handler off the main thread: on an EventBus worker thread when
     * posted from main, otherwise on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: McLoginEvent) {
        userLogin = event.isSuccess
        MLog.i("WeexHelper McLoginEvent userLogin:$userLogin")
        // While a job is active it picks up the new userLogin on its next poll, so a second job is
        // started only when none is running.
        if (loadJob == null || !loadJob!!.isActive) {
            startJob()
        }
    }
}
