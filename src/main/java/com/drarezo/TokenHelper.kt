/*
 * Refreshes the login token by repeating a password login when an IM heartbeat arrives and more
 * than 30 minutes have passed since the last refresh or since init. The two consumer objects only
 * log the outcome.
 */
package com.drarezo

import com.drarezo.http.result.Result
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.HeartBeatListener
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.model.LoginInfo
import com.branoro.utils.AppUtil
import io.reactivex.functions.Consumer

object TokenHelper {
    const val TOKEN_UPDATE_ACTION = "token_update_action"
    /**
     * 1,800,000 ms is 30 minutes.
     */
    const val CHECK_INTERVAL_MS = 1800000

    private var lastCheckTime: Long = 0

    private fun checkToken() {
        // Example: init at time T sets lastCheckTime, so a beat at T+10 min gives diff 600000,
        // which is not above the interval, and nothing happens. A beat after T+30 min triggers a
        // refresh.
        val diff = System.currentTimeMillis() - lastCheckTime
        val canCheck = diff > CHECK_INTERVAL_MS
        MLog.d("TokenHelper start check( diff[$diff] > $CHECK_INTERVAL_MS = canCheck[$canCheck] )")
        if (canCheck) {
            // The timestamp moves before the login runs, so a failed refresh also waits a full
            // interval before the next try.
            lastCheckTime = System.currentTimeMillis()
            refreshAccessToken()
        }
    }

    private fun refreshAccessToken() {
        // Logs in again with the stored uid and last password on the app thread pool.
        MucSdk.getInstance().pwdLogin(MucSdk.uid(), MucSdk.getInstance().lastPassword()).subscribeOn(AppUtil.appPool())
                .subscribe(AccessTokenUpdateSuccessConsumer, AccessTokenUpdateFailureConsumer)
    }

    fun init() {
        // Setting the time here means the first refresh comes no sooner than one interval after
        // init, not on the first beat.
        lastCheckTime = System.currentTimeMillis()
        MIMClient.registerListener(object : HeartBeatListener {
            override fun beat(count: Int) {
                checkToken()
            }
        })
    }

    object AccessTokenUpdateSuccessConsumer : Consumer<Result<LoginInfo>> {
        override fun accept(t: Result<LoginInfo>) {
            logUpdateSuccess(t)
        }

        private fun logUpdateSuccess(t: Result<LoginInfo>?) {
            MLog.d("TokenHelper checkAccessToken update success")
        }
    }

    object AccessTokenUpdateFailureConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logUpdateFailure(t)
        }

        private fun logUpdateFailure(t: Throwable) {
            MLog.e("TokenHelper checkAccessToken update failed")
            MLog.e(t)
        }
    }
}
