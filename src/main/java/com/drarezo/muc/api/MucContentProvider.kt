/*
 * Exposes the SDK's login user info, user detail and app key to other components through
 * ContentProvider.call, while insert, query, update and delete all throw
 * UnsupportedOperationException. The companion helpers find this provider's authority from the
 * package manager, send the method name through the ContentResolver and read the reply Bundle with
 * the same keys the provider side writes. Both sides set the Bundle class loader to this module's
 * loader before any Parcelable is read. onCreate stores a content URI built from the resolved
 * authority.
 */
package com.drarezo.muc.api

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

import com.drarezo.log.MLog
import com.drarezo.muc.api.model.UserDetail
import com.drarezo.muc.api.model.UserInfo

/**
 * 宿主可以通过MucContentProvider获取com.drarezo.muc.api.model.UserInfo对象。
 */

class MucContentProvider: ContentProvider() {
    private var mUri: Uri? = null

    /**
     * Reads the provider's manifest entry for this class in the context's package; returns null,
     * logging the error, when the package manager is null or the lookup throws.
     */
    private fun queryAuthority(context: Context): String? {
        try {
            val componentName = ComponentName(context, MucContentProvider::class.java.name)
            context.packageManager?.let {
                val providerInfo = it.getProviderInfo(componentName, 0)
                return providerInfo.authority
            }
        } catch (e: java.lang.Exception) {
            MLog.e(e)
        }

        return null
    }

    /**
     * Dispatches on the method name; each known name returns a fresh Bundle with one entry, and
     * unknown names fall through to the base implementation.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (extras != null) {
            // Incoming extras are given this module's class loader so any Parcelable inside them
            // can be rebuilt here.
            extras.classLoader = MucContentProvider::class.java.classLoader
        }
        when (method) {
            METHOD_GET_USER_INFO -> {
                return Bundle().apply {
                    // The key is the class simple name, "UserInfo", which getUserInfo in the
                    // companion reads back.
                    this.putParcelable(UserInfo::class.java.simpleName, MucSdk.getInstance().loginInfo.userInfo)
                }
            }
            METHOD_GET_USER_DETAIL -> {
                return Bundle().apply {
                    this.putParcelable(UserDetail::class.java.simpleName, MucSdk.getInstance().userInfo)
                }
            }
            METHOD_GET_APPKEY -> {
                return Bundle().apply {
                    this.putString("appkey", MucSdk.getInstance().option.appKey)
                }
            }
        }
        return super.call(method, arg, extras)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("Not implement in Muc")
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        throw UnsupportedOperationException("Not implement in Muc")
    }

    /**
     * Returns true only when a context exists and the authority resolves; otherwise false.
     */
    override fun onCreate(): Boolean {
        MLog.i("AppBrandContentProvider onCreate")
        context?.let {
            queryAuthority(it)?.apply {
                if (mUri == null) {
                    mUri = Uri.parse("content://$this")
                }
                return true
            }
        }
        return false
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException("Not implement in Muc")
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException("Not implement in Muc")
    }

    companion object {
        const val METHOD_GET_USER_INFO = "getUserInfo"
        const val METHOD_GET_USER_DETAIL = "getUserDetail"
        const val METHOD_GET_APPKEY:String = "getAppkey"

        /**
         * Catches every Throwable, such as an unknown authority at resolve time, and returns null
         * so the public getters return null rather than crash.
         */
        private fun call(context: Context, method: String, arg: String?, extras: Bundle?): Bundle? {
            return try {
                context.contentResolver.call(contentUri(context), method, arg, extras)?.apply {
                    // The reply's class loader must be set before getParcelable so UserInfo and
                    // UserDetail can be unparceled.
                    classLoader = UserInfo::class.java.classLoader
                }
            } catch (e: Throwable) {
                MLog.e(e)
                null
            }
        }

        fun contentUri(context: Context): Uri {
            try {
                val componentName = ComponentName(context, MucContentProvider::class.java.name)
                context.packageManager?.let {
                    val providerInfo = it.getProviderInfo(componentName, 0)
                    return Uri.parse("content://" + providerInfo.authority)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return Uri.parse("content://" + context.packageName + "." + MucContentProvider::class.java.name)
        }

        /**
         * Null when the call fails or the reply holds no "appkey" string.
         */
        fun getAppkey(context: Context): String? {
            return call(context, METHOD_GET_APPKEY, null, null)?.run {
                return@run this.getString("appkey")
            }
        }

        /**
         * Null when the call fails or no UserDetail is stored under its simple name.
         */
        fun getUserDetail(context: Context): UserDetail? {
            return call(context, METHOD_GET_USER_DETAIL, null, null)?.run {
                return@run this.getParcelable(UserDetail::class.java.simpleName)
            }
        }

        fun getUserInfo(context: Context): UserInfo? {
            return call(context, METHOD_GET_USER_INFO, null, null)?.run {
                return@run this.getParcelable(UserInfo::class.java.simpleName)
            }
        }
    }
}
