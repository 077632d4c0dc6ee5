/*
 * Drives a manual test of the data-erase flow through MamSdk's REST client. The query button
 * fetches the tasks waiting to execute for a fixed device string and this app's key, shows the
 * response message, and keeps the first task's id in tasksId. The OK and fail buttons then report
 * that task as completed or as failed. Each request runs on the io scheduler, delivers its result
 * on the main thread and is bound to the activity lifecycle; the outcome appears either as a toast
 * or in resultTv.
 */
package com.drarezo.dev

import android.content.Context
import android.os.Bundle
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.mam.MamSdk
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.ToastUtils
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.DevTestDataEraseBinding
import com.branoro.map.sdk.rest.result.DataEraseInfo
import com.branoro.map.sdk.rest.result.MapObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TestDataEraseActivity : McBaseActivity() {
    private lateinit var binding: DevTestDataEraseBinding
    /**
     * Stays null until a query returns at least one task; pressing OK or fail before that sends
     * null as the task id.
     */
    var tasksId: String? = null

    //清除成功
    private fun clearSuccess() {
        MamSdk.restClient()
            .dataEraseComplete(tasksId)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<Result<*>>(context) {
                override fun onFailed(e: Throwable) {
                    ToastUtils.showShort(appContext, e.message)
                }

                override fun onSuccess(result: Result<*>) {
                    ToastUtils.showShort(appContext, "擦除成功")
                }

                override fun report(context: Context, e: Throwable) {

                }
            })
    }

    private fun loadTask() {
        MamSdk.restClient()
            .waitingExecute("HP 8214", MucSdk.appKey())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MapObserver<Result<List<DataEraseInfo>>>() {
                override fun onFailed(e: Throwable?) {
                    // A failed query shows the error message but keeps any earlier tasksId.
                    binding.resultTv.text = e?.message
                }

                override fun onSuccess(result: Result<List<DataEraseInfo>>?) {
                    binding.resultTv.text = result?.msg
                    // Only the first task's id is kept; an empty list yields null.
                    tasksId = result?.data?.firstOrNull()?.id
                }
            })
    }


    fun clearFail() {
        MamSdk.restClient()
            .dataEraseError(tasksId, "测试失败")
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<Result<*>>(context) {
                override fun onFailed(e: Throwable) {
                    ToastUtils.showShort(appContext, e.message)
                }

                override fun onSuccess(result: Result<*>) {
                    ToastUtils.showShort(appContext, "擦除失败")
                }

                override fun report(context: Context, e: Throwable) {

                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DevTestDataEraseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Each button maps to one of the three requests, and nothing enforces pressing query
        // first.
        binding.queryButton.setOnClickListener { loadTask() }
        binding.okButton.setOnClickListener {
            clearSuccess()
        }
        binding.failButton.setOnClickListener {
            clearFail()
        }
    }

}
