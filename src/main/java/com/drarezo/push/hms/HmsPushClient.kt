/*
 * Registers this app with Huawei push on a background thread and reports the outcome through
 * UnifiedPushDispatcher and UnifiedPush. Call initContext first, because register and unRegister
 * do nothing while no context is stored. register saves the account and starts TokenFetchThread,
 * which looks up "client/app_id", asks HmsInstanceId for a token and reports command 2021.
 * unRegister starts TokenDeleteThread, which reports 2022. Tag and alias calls do nothing here.
 */
package com.drarezo.push.hms

import android.content.Context

import com.huawei.hms.aaid.HmsInstanceId
import com.drarezo.push.core.IPushClient
import com.drarezo.push.core.PushConfig
import com.drarezo.push.core.UnifiedPush
import com.drarezo.push.core.UnifiedPushDispatcher

import f6.a

class HmsPushClient : IPushClient {

    private var mContext: Context? = null
    private var mAccount: String? = null
    private var mConfig: PushConfig? = null

    override fun getName(): String? {
        return "EMUI"
    }

    override fun isOem(): Boolean {
        return true
    }

    override fun initContext(context: Context, config: PushConfig) {
        // Only the application context is kept, so the worker threads never hold on to the
        // caller's context.
        mContext = context.applicationContext
        mConfig = config
    }

    override fun getAccount(): String? {
        return mAccount
    }

    override fun getToken(): String? {
        // Both this and isSupport use the IPushClient defaults, so the token is not taken from
        // what TokenFetchThread received.
        return super.getToken()
    }

    override fun isSupport(context: Context): Boolean {
        return super.isSupport(context)
    }

    override fun addTag(tag: String) {

    }

    override fun deleteTag(tag: String) {

    }

    override fun bindAlias(alias: String) {

    }

    override fun unBindAlias(alias: String) {

    }

    override fun register(account: String, company: String?, vendorRole: String?) {
        mAccount = account

        mContext?.let {
            // Each register call starts a new thread, so calling it twice runs two fetches side by
            // side. Both report and bind.
            TokenFetchThread(it).start()
        }
    }

    override fun unRegister() {
        mContext?.let {
            TokenDeleteThread(it).start()
        }
    }

    class TokenFetchThread(private val context: Context) : Thread() {
        override fun run() {
            try {
                // On success the code is 200 and the token is both dispatched and bound. Any
                // exception, including one from the app id lookup, reports 400 with the exception
                // message and binds null.
                val appId: String = a.e(context).b("client/app_id")
                val pushToken: String = HmsInstanceId.getInstance(context).getToken(appId, "HCM")
                UnifiedPushDispatcher.dispatchCommandResult(context, 2021, 200, pushToken, null, null)
                UnifiedPush.bind(pushToken)
            } catch (e: Exception) {
                UnifiedPushDispatcher.dispatchCommandResult(context, 2021, 400, null, null, e.message)
                UnifiedPush.bind(null)
            }
        }
    }

    class TokenDeleteThread(private val context: Context) : Thread() {
        override fun run() {
            try {
                val appId: String = a.e(context).b("client/app_id")
                HmsInstanceId.getInstance(context).deleteToken(appId, "HCM")
                UnifiedPushDispatcher.dispatchCommandResult(context, 2022, 200, null, null, null)
            } catch (e: Exception) {
                UnifiedPushDispatcher.dispatchCommandResult(context, 2022, 400, null, null, e.message)
            } finally {
                // This runs in finally, so the bound token is cleared whether deleteToken
                // succeeded or threw.
                UnifiedPush.bind(null)
            }
        }
    }
}
