/*
 * Adapts the vivo push SDK to the IPushClient contract: each tag, alias and register call is
 * forwarded to the SDK's PushClient with a listener that later reports the outcome through
 * UnifiedPushDispatcher. initContext must run first, because it stores the context that every
 * other SDK call depends on; before that, those calls silently do nothing. Each listener maps SDK
 * state 0 to 200 and any other state to 400, and passes the raw state as the error text. The
 * register and unregister listeners also rebind UnifiedPush, to the new registration ID or to
 * null.
 */
package com.drarezo.push.vivo

import android.content.Context
import com.drarezo.push.core.IPushClient
import com.drarezo.push.core.PushConfig
import com.drarezo.push.core.UnifiedPush
import com.drarezo.push.core.UnifiedPushDispatcher
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient

class VivoPushClient : IPushClient {

    /**
     * Application context set by initContext; while it is null, addTag, deleteTag, the alias
     * methods, register and unRegister skip their SDK calls.
     */
    private var mContext: Context? = null
    /**
     * Account passed to register and returned by getAccount; it is stored even when the context is
     * still null.
     */
    private var mAccount: String? = null

    override fun isSupport(context: Context): Boolean {
        return PushClient.getInstance(context).isSupport
    }

    override fun getName(): String? {
        return "VIVO"
    }

    override fun isOem(): Boolean {
        return true
    }

    override fun initContext(context: Context, config: PushConfig) {
        // Only the application context is kept, not the context passed in.
        mContext = context.applicationContext
        // The config argument is not read; the SDK is only told to initialize.
        PushClient.getInstance(context).initialize()
    }

    override fun addTag(tag: String) {
        mContext?.let {
            PushClient.getInstance(it).setTopic(tag, TopicSubscribeListener(it, tag))
        }
    }

    override fun deleteTag(tag: String) {
        mContext?.let {
            PushClient.getInstance(it).delTopic(tag, TopicUnsubscribeListener(it, tag))
        }
    }

    override fun bindAlias(alias: String) {
        mContext?.let {
            PushClient.getInstance(it).bindAlias(alias, AliasBindListener(it, alias))
        }
    }

    override fun unBindAlias(alias: String) {
        mContext?.let {
            PushClient.getInstance(it).unBindAlias(alias, AliasUnbindListener(it, alias))
        }
    }

    override fun register(account: String, app: String?, appKey: String?) {
        mAccount = account
        mContext?.let {
            // The listener gets this client so that it can read the stored context when the SDK
            // answers.
            PushClient.getInstance(it).turnOnPush(RegisterListener(it, this@VivoPushClient))
        }
    }

    override fun getAccount(): String? = mAccount

    override fun unRegister() {
        mContext?.let {
            PushClient.getInstance(it).turnOffPush(UnregisterListener(it))
        }
    }

    /**
     * Defers to the IPushClient default; the registration ID itself reaches UnifiedPush.bind
     * through the listeners and the receiver.
     */
    override fun getToken(): String? {
        return super.getToken()
    }

    /**
     * Called by the SDK after turnOnPush. It reads the current regId through the client's stored
     * context and reports it with 200 for state 0 or 400 otherwise, so state 3 gives 400 and the
     * error text "errorCode:3". It then binds that regId to UnifiedPush whatever the state was.
     */
    class RegisterListener(val context: Context, val client: VivoPushClient) : IPushActionListener {
        override fun onStateChanged(state: Int) {
            val regId = PushClient.getInstance(client.mContext).regId
            UnifiedPushDispatcher.dispatchCommandResult(
                context,
                2021, // register
                if (state == 0) 200 else 400,
                regId,
                null,
                "errorCode:$state"
            )
            UnifiedPush.bind(regId)
        }
    }

    /**
     * Reports the turnOffPush outcome with no ID, then clears the binding by passing null to
     * UnifiedPush.bind.
     */
    class UnregisterListener(val context: Context) : IPushActionListener {
        override fun onStateChanged(state: Int) {
            UnifiedPushDispatcher.dispatchCommandResult(
                context,
                2022, // unregister
                if (state == 0) 200 else 400,
                null,
                null,
                "errorCode:$state"
            )
            UnifiedPush.bind(null)
        }
    }

    /**
     * Carries the alias back as the result's value, next to the usual 0 to 200, else 400 mapping.
     */
    class AliasBindListener(val context: Context, val alias: String?) : IPushActionListener {
        override fun onStateChanged(state: Int) {
            UnifiedPushDispatcher.dispatchCommandResult(
                context,
                2025, // set alias
                if (state == 0) 200 else 400,
                alias,
                null,
                "errorCode:$state"
            )
        }
    }
    
    class AliasUnbindListener(val context: Context, val alias: String?) : IPushActionListener {
        override fun onStateChanged(state: Int) {
            UnifiedPushDispatcher.dispatchCommandResult(
                context,
                2026, // unset alias
                if (state == 0) 200 else 400,
                alias,
                null,
                "errorCode:$state"
            )
        }
    }

    /**
     * The topic listeners do the same for tags: the tag goes in the value slot and the state maps
     * 0 to 200, else 400.
     */
    class TopicSubscribeListener(val context: Context, val tag: String?) : IPushActionListener {
        override fun onStateChanged(state: Int) {
            UnifiedPushDispatcher.dispatchCommandResult(
                context,
                2023, // subscribe topic
                if (state == 0) 200 else 400,
                tag,
                null,
                "errorCode:$state"
            )
        }
    }

    /**
     * Same shape as the subscribe listener, for delTopic results.
     */
    class TopicUnsubscribeListener(val context: Context, val tag: String?) : IPushActionListener {
        override fun onStateChanged(state: Int) {
            UnifiedPushDispatcher.dispatchCommandResult(
                context,
                2024, // unsubscribe topic
                if (state == 0) 200 else 400,
                tag,
                null,
                "errorCode:$state"
            )
        }
    }
}
