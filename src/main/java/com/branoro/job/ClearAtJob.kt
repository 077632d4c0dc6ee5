/*
 * WorkManager job that asks MessageDao to clear entries older than a configured expiry, but only
 * while the SDK can log in and the app is in the background, and at most once per expiry interval.
 * The last clear time is kept in McPreferences, so later runs skip the clear until the interval
 * has passed. enqueue2 schedules the job as unique one-time work under constraints and returns
 * LiveData for watching it.
 */
package com.branoro.job

import android.content.Context
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.im.core.MessageDao
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.AppUtils
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.McPreferences
import com.branoro.ConnectApplication

class ClearAtJob(context: Context, workerParams: WorkerParameters): Worker(context, workerParams) {

    override fun doWork(): Result {
        MLog.i("ClearAtJob doWork")
        var success = false
        // If either check fails, the run counts as unsuccessful and WorkManager is asked to retry.
        if (MucSdk.canLogin() && ConnectApplication.getInstance().isAppBackground){
            try {
                val preferences = McPreferences.getDefault()
                val last = preferences.getLong(KEY_CLEAR_AT_TIMESTAMP, 0)
                val now = System.currentTimeMillis()
                val interval = BuildConfigHelper.atMsgExpiry()
                // Example: interval 1000, last 0 and now 5000 give a cutoff of 4000 and store
                // 5000; a run at 5500 then skips the clear but still succeeds.
                if (now - last > interval){
                    MessageDao.getInstance().clearExpiredAt(now - interval)
                    // Saved only after the clear returns, so a thrown error keeps the old
                    // timestamp and leads to a retry.
                    preferences.putLong(KEY_CLEAR_AT_TIMESTAMP, now)
                }
                success = true
                MLog.i("ClearAtJob doWork success")
            } catch (e: Throwable) {
                MLog.e("ClearAtJob doWork error:"+e.message)
            }
        }
        return if (success) Result.success() else Result.retry()
    }


    companion object {
        const val TAG = "ClearAtJob"

        private const val KEY_CLEAR_AT_TIMESTAMP = "clearAtTimestamp"

        @JvmStatic
        fun enqueue2(context: Context): LiveData<WorkInfo> {
            val builder = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
            // Device idle is required only in non-debuggable builds on API 23 and above.
            if (!AppUtils.isApkDebugable(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.setRequiresDeviceIdle(true)
            }
            val constraints = builder.build()
            val workRequest = OneTimeWorkRequest.Builder(ClearAtJob::class.java)
                .setConstraints(constraints)
                .addTag(ClearAtJob.TAG)
                .build()
            WorkManager.getInstance(context)
                .beginUniqueWork(TAG,  ExistingWorkPolicy.REPLACE, workRequest)
                .enqueue()
            return WorkManager.getInstance(context).getWorkInfoByIdLiveData(workRequest.id)
        }
    }
}
