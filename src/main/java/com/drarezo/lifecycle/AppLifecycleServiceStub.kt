/*
 * Binder stub that hands each remote lifecycle call to AppLifecycleDispatcher with the context it
 * was built with.
 */
package com.drarezo.lifecycle

import android.content.Context
import android.os.Bundle

/**
 * Act as the AppLifecycle service stub
 */
class AppLifecycleServiceStub(val context: Context) : AppLifecycleService.Stub() {

    override fun call(method: String, arg: String?, extras: Bundle?) {
        AppLifecycleDispatcher.dispatch(context, method, arg, extras)
    }
}
