package com.drarezo.push.core

import android.content.Context
import com.drarezo.push.hms.HmsPushClient
import com.drarezo.push.oppo.OppoPushClient
import com.drarezo.push.vivo.VivoPushClient

/**
 * One entry to the phone vendors' push services: init picks the client whose service the phone
 * carries, register hands the account to it, and the client binds the token its service gives.
 */
class UnifiedPush private constructor() {

    /** The client in use, null before init or on a phone with no known service. */
    var client: IPushClient? = null
        private set

    var account: String? = null
        private set

    var token: String? = null
        private set

    fun init(context: Context, config: PushConfig) {
        client = CLIENTS.map { it() }.firstOrNull { it.isSupport(context) }
        client?.initContext(context, config)
    }

    fun register(account: String, company: String?, vendorRole: String?) {
        this.account = account
        client?.register(account, company, vendorRole)
    }

    fun unRegister() {
        client?.unRegister()
    }

    companion object {
        private val CLIENTS = listOf<() -> IPushClient>(::HmsPushClient, ::OppoPushClient, ::VivoPushClient)

        private val instance = UnifiedPush()

        @JvmStatic
        fun getInstance(): UnifiedPush = instance

        /**
         * The token the vendor's service gave for this phone, or null when it was taken back.
         */
        @JvmStatic
        fun bind(token: String?) {
            instance.token = token
        }
    }
}
