/*
 * Runs the logout flow as soon as the activity is created, showing a loading indicator on
 * subscribe and only logging a failure. onFinal hides the dialog, starts the login screen with
 * NEW_TASK and CLEAR_TASK so the existing back stack is dropped, and finishes this activity.
 */
package com.drarezo.start.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.drarezo.base.LifecycleFragmentActivity
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.main.MainHelper

class LogoutActivity : LifecycleFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainHelper.logout()
            .doOnSubscribe { showLoading() }
            .subscribe(object : McObserver<String>(context) {
                override fun onSuccess(t: String?) {

                }

                override fun onFailed(e: Throwable?) {
                    // A failed logout is only logged; the user is not told and is not kept on this
                    // screen.
                    MLog.e("logout error:" + e?.message)
                }

                override fun onFinal() {
                    hideTipsDialog()
                    LoginActivity.intent(this@LogoutActivity)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .start()
                    finish()
                }

                override fun report(context: Context?, e: Throwable?) {

                }
            })
    }
    override fun showLoading() {
        showLoading(false)
    }
}
