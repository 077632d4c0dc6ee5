/*
 * ViewModel that loads the at-me message list on an IO thread, using a time cutoff taken from
 * server config, and publishes success or failure as a ModelReturnInfo on the main thread.
 */
package com.drarezo.session.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.drarezo.im.api.model.IMMessage
import com.drarezo.log.MLog
import app.im.core.MessageDao
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import sysconfig.ServerScopeConfig

class AtMeListModel : ViewModel() {

    private var mutableLiveData: MutableLiveData<ModelReturnInfo<List<IMMessage>>>? = null
    /**
     * Created lazily on first read. refreshData writes through the same field with !!, so liveData
     * must be read before a refresh result arrives.
     */
    val liveData: LiveData<ModelReturnInfo<List<IMMessage>>>
        get() {
            if (mutableLiveData == null) {
                mutableLiveData = MutableLiveData()
            }
            return mutableLiveData!!
        }


    override fun onCleared() {
        super.onCleared()
    }

    fun refreshData() {
        Observable.fromCallable {
            val interval: Long
            // A missing config value fails the !! and a non-numeric one fails toLong; both fall
            // back to the fixed millisecond value below. Config values are scaled by 1000, so "60"
            // gives 60000.
            interval = try {
                val sStr = ServerScopeConfig.serverScopeLiveData.getConfigValue("clearAtMsgInterval", "interval")
                val sInt = sStr!!.toLong()
                sInt * 1000
            } catch (e: Exception) {
                MLog.d(e)
                259200000
            }
            // The cutoff is the current time minus the interval, passed as the third argument to
            // queryAtMsgList.
            MessageDao.getInstance().queryAtMsgList(false, 0, System.currentTimeMillis() - interval)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mutableLiveData!!.value = ModelReturnInfo(ModelReturnInfo.LOAD_DATA_SUCCESS, it)
                }, {
                    // Failure carries no data, so observers must check type before reading data.
                    mutableLiveData!!.value = ModelReturnInfo(ModelReturnInfo.LOAD_DATA_FAILED)
                })
    }
}
