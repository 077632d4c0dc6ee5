/*
 * Base activity whose SnContext methods all forward to the application context cast to SnContext,
 * so every screen gets the token, host, ids, profile pictures and error reporting from the one
 * application object.
 */
package com.branoro.serviceno

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.RequestListener
import com.drarezo.base.BaseActivity
import com.drarezo.base.BaseApplication

abstract class SnBaseActivity : BaseActivity<BaseApplication>(), SnContext {
    override fun getAccessToken(): String {
        // The cast throws ClassCastException when the application context does not implement
        // SnContext, so the app's Application class has to implement it.
        return (appContext as SnContext).accessToken
    }

    override fun getServiceRecMode(sid: String, clientFlag: Int): Int {
        return (appContext as SnContext).getServiceRecMode(sid, clientFlag)
    }

    override fun getBaseAppKey(): String {
        return (appContext as SnContext).baseAppKey
    }

    override fun getLastUid(): String {
        return (appContext as SnContext).lastUid
    }

    override fun getSnHost(): String {
        return (appContext as SnContext).snHost
    }

    override fun getSnImgTextDetailUrl(): String {
        return (appContext as SnContext).snImgTextDetailUrl
    }
    override fun loadProfilePicture(
        view: ImageView?,
        userId: String?,
        listener: RequestListener<Drawable>?
    ) {
        (appContext as SnContext).loadProfilePicture(view, userId, listener)
    }

    override fun reportException(e: Throwable?) {
        (appContext as SnContext).reportException(e)
    }


}
