/*
 * Signs a McMeetingActivity into the meeting SDK. zhuMuLogin logs in with the current user's
 * email; on success it sets MeetingSdk.loginSuccess and calls getZhumuUserInfo, which fetches the
 * account over MeetingApi, stores it with MeetingSdk.refreshAccountInfo and then calls
 * activity.execute(). joinZhumuMeeting simply forwards to MeetingSdk.join.
 */
package com.drarezo.meeting.utils

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.goertek.im.R
import com.drarezo.log.MLog
import com.drarezo.meeting.MeetingCallback
import com.drarezo.meeting.MeetingParams
import com.drarezo.meeting.MeetingSdk
import com.drarezo.meeting.model.AccountInfo
import com.drarezo.meeting.rest.MeetingApi
import com.drarezo.meeting.ui.McMeetingActivity
import com.drarezo.muc.api.MucSdk
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object ZhumuHelper {

    fun getZhumuUserInfo(activity: McMeetingActivity, info: AccountInfo){
        // With a null accountId nothing happens: no request, no loading indicator and no callback.
        // Otherwise the request runs on the io scheduler, results arrive on the main thread, and
        // the chain is bound to the activity's lifecycle.
        info.accountId?.let { it ->
            MeetingApi.client.getUserInfo(it)
                    .doOnSubscribe { t ->
                        if (!activity.isShowing) {
                            // The loading indicator is shown only when one is not already showing.
                            activity.showLoading(false)
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .compose(activity.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { result ->
                        if (result.success()) {
                            Log.e("data",result.data.toString())
                            // Account info is refreshed before execute() runs, and the tips dialog
                            // is hidden on every outcome.
                            MeetingSdk.refreshAccountInfo(result.data)
                            activity.hideTipsDialog()
                            activity.execute()
                        }else{
                            activity.hideTipsDialog()
                            // Server-reported failures pass their code and message to showError;
                            // network or parse errors instead show a generic account-info error
                            // dialog.
                            activity.showError(result.code,result.msg)
                        }
                        MLog.i(Gson().toJson(result))
                    }, Consumer { e ->
                        activity.hideTipsDialog()
                        MLog.e(e)
                        activity.showErrorDialog(activity.getString(R.string.ne_meeting_error_account_info))
                    })
        }
    }


    fun joinZhumuMeeting(context: Context,meetingParams:MeetingParams,callback: MeetingCallback?){
        MeetingSdk.join(context, meetingParams, callback)
    }

    fun zhuMuLogin(activity: McMeetingActivity,info:AccountInfo){
        MeetingSdk.loginZhumu(MucSdk.curUserInfo().email,
                "YOUR_ZHUMU_PASSWORD",
                object : MeetingCallback(activity.baseContext, activity.getString(R.string.ne_meeting_login)) {
                    override fun onFailed(errorCode: Int, resultMsg: String) {
                        // Failure handling is left to MeetingCallback, so loginSuccess stays
                        // unchanged and no user info is fetched.
                        super.onFailed(errorCode, resultMsg)
                    }

                    override fun onSuccess(s: Void?) {
                        MeetingSdk.loginSuccess = true
                        getZhumuUserInfo(activity,info)
                    }
                })
    }
}
