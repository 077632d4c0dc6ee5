package com.drarezo.push.core

import android.content.Context
import android.os.Build

/**
 * One vendor's push service (Huawei, OPPO, vivo, ...) as UnifiedPush uses it.
 */
interface IPushClient {

    /** The vendor's system name, e.g. "EMUI". */
    fun getName(): String?

    /** True for a push service that comes with the phone's system. */
    fun isOem(): Boolean

    fun initContext(context: Context, config: PushConfig)

    fun getAccount(): String?

    /** The token this client's service gave, once UnifiedPush was bound to it. */
    fun getToken(): String? = UnifiedPush.getInstance().token

    /**
     * Whether the phone carries this vendor's service: its maker is the vendor named by getName.
     */
    fun isSupport(context: Context): Boolean =
            MANUFACTURERS[getName()]?.contains(Build.MANUFACTURER.uppercase()) == true

    fun addTag(tag: String)

    fun deleteTag(tag: String)

    fun bindAlias(alias: String)

    fun unBindAlias(alias: String)

    fun register(account: String, company: String?, vendorRole: String?)

    fun unRegister()

    companion object {
        /** The phone makers whose systems carry each vendor's push service. */
        val MANUFACTURERS = mapOf(
                "EMUI" to setOf("HUAWEI", "HONOR"),
                "OPPO" to setOf("OPPO", "ONEPLUS", "REALME"),
                "VIVO" to setOf("VIVO", "IQOO")
        )
    }
}
