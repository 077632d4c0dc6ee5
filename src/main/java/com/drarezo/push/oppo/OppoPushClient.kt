/*
 * Registers with OPPO push through calls on a.b0(), using an app key and secret from PushConfig
 * or, when either is empty, from manifest meta-data. Call initContext before register. register
 * stores the account, sets the config model to "OPPO" and passes a PushCallback. Results arrive in
 * that callback: n reports registration as 2021 and b reports unregistration as 2022, each
 * updating UnifiedPush. Tag and alias calls are passed straight to a.b0().
 */
package com.drarezo.push.oppo

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils

import a6.c

import b6.i_2

import com.drarezo.push.core.IPushClient
import com.drarezo.push.core.LogManager2
import com.drarezo.push.core.PushConfig
import com.drarezo.push.core.UnifiedPush
import com.drarezo.push.core.UnifiedPushDispatcher

import x5.a

class OppoPushClient : IPushClient {

    companion object {
        private const val OPPO_PUSH_APP_KEY: String = "OPPO_PUSH_APP_KEY"
        private const val OPPO_PUSH_APP_SECRET: String = "OPPO_PUSH_APP_SECRET"
    }

    private var mContext: Context? = null
    private var mAppKey: String? = null
    private var mAppSecret: String? = null
    private var mAccount: String? = null
    private var mConfig: PushConfig? = null

    override fun addTag(tag: String) {
        a.b0().b(listOf(tag))
    }

    override fun deleteTag(tag: String) {
        a.b0().d(listOf(tag))
    }

    override fun bindAlias(alias: String) {
        a.b0().F(listOf(alias))
    }

    override fun unBindAlias(alias: String) {
        a.b0().y(alias)
    }

    override fun getAccount(): String? {
        return mAccount
    }

    override fun getToken(): String? {
        return super.getToken()
    }

    override fun getName(): String? {
        return "OPPO"
    }

    override fun isOem(): Boolean {
        return true
    }

    override fun initContext(context: Context, config: PushConfig) {
        mContext = context.applicationContext
        mConfig = config
        try {
            mAppKey = config.oppoAppKey
            mAppSecret = config.oppoAppSecret
            // If either value is empty, both are read again from meta-data. For example, config
            // key "k" with secret "" causes both to be replaced by the manifest entries, and an
            // entry that is absent becomes null.
            if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mAppSecret)) {
                val metaData: Bundle = context.packageManager
                    .getApplicationInfo(
                        context.packageName, PackageManager.GET_META_DATA
                    ).metaData
                // The optional "OP-" prefix is removed and then surrounding spaces are trimmed, so
                // "OP-abc " becomes "abc".
                mAppSecret = metaData.getString(OPPO_PUSH_APP_SECRET)?.removePrefix("OP-")?.trim()
                mAppKey = metaData.getString(OPPO_PUSH_APP_KEY)?.removePrefix("OP-")?.trim()
            }
        } catch (e: Exception) {
            // A null metaData bundle fails the non-null Bundle declaration and lands here. In that
            // case the key and secret keep the config values.
            LogManager2.i("OppoPushClient", "can't find $OPPO_PUSH_APP_KEY or $OPPO_PUSH_APP_SECRET in AndroidManifest.xml")
        }
    }

    override fun isSupport(context: Context): Boolean {
        return super.isSupport(context)
    }

    override fun register(account: String, company: String?, vendorRole: String?) {
        mAccount = account
        // This changes the shared PushConfig object that was passed to initContext, not a copy
        // made here.
        mConfig?.model = "OPPO"
        mContext?.let {
            a.b0().O(
                it,
                mAppKey,
                mAppSecret,
                PushCallback(it)
            )
        }
    }

    override fun unRegister() {
        // The context only guards the call and is not passed on. The result arrives in
        // PushCallback.b.
        mContext?.let { a.b0().unRegister() }
    }


    /**
     * Of all these callbacks, only b (unregister) and n (register) do anything. The rest are
     * empty.
     */
    class PushCallback(private val context: Context) : c {

        override fun a(code: Int, list: MutableList<i_2>?) {}

        override fun b(code: Int) {
            // A code of 0 counts as success. Any other code reports 400 with "error:" plus the
            // code; for example, 5 becomes "error:5". UnifiedPush is bound to null in both cases.
            if (code == 0) {
                UnifiedPushDispatcher.dispatchCommandResult(context, 2022, 200, null, null, null)
            } else {
                UnifiedPushDispatcher.dispatchCommandResult(context, 2022, 400, null, null, "error:$code")
            }
            UnifiedPush.bind(null)
        }

        override fun c(code: Int, status: Int) {}

        override fun d(code: Int, list: MutableList<i_2>?) {}

        override fun e(code: Int, list: MutableList<i_2>?) {}

        override fun f(code: Int, list: MutableList<i_2>?) {}

        override fun g(code: Int, list: MutableList<i_2>?) {}

        override fun h(code: Int, list: MutableList<i_2>?) {}

        override fun i(code: Int, result: String?) {}

        override fun j(code: Int, status: Int) {}

        override fun k(code: Int, list: MutableList<i_2>?) {}

        override fun l(code: Int, list: MutableList<i_2>?) {}

        override fun m(code: Int, list: MutableList<i_2>?) {}

        override fun n(code: Int, token: String?) {
            // On failure the token argument is sent as the error text. bind(token) runs whatever
            // the code was, so a failed registration still binds the string it received.
            if (code == 0) {
                UnifiedPushDispatcher.dispatchCommandResult(context, 2021, 200, token, null, null)
            } else {
                UnifiedPushDispatcher.dispatchCommandResult(context, 2021, 400, null, null, token)
            }

            UnifiedPush.bind(token)
        }
    }
}
