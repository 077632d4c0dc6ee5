/*
 * Schedules and shows reminder notifications through WorkManager. schedule turns a frequency index
 * and alert flags into a one-time request or a periodic one (daily, weekly, monthly or yearly),
 * delayed until the start time. It passes content, uri and sound and vibration flags as input
 * data. On each run, doWork reads that data, builds a high-priority notification whose tap opens
 * the uri, and posts it through V5NotificationHelper on a reminder channel named after the
 * package. A request can be cancelled by the id that schedule returns or by its tag.
 */
package com.branoro.job

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.goertek.im.R
import com.drarezo.notification.V5NotificationHelper
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * 根据设置的时间和频率弹出提醒通知
 */
class NotificationJob(var context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {


    override fun doWork(): Result {
        val helper = V5NotificationHelper.getInstance(context)
        val channelId = context.packageName + CHANNEL_SUFFIX
        val channelName = context.getString(R.string.notification_channel_task_name)
        val content = inputData.getString(KEY_CONTENT)?:""
        val uri:String? = inputData.getString(KEY_URI)
        val hasVoice = inputData.getBoolean(KEY_VOICE, true)
        val hasVibrate = inputData.getBoolean(KEY_VIBRATE, true)
        // The current time truncated to Int, so successive runs usually get different
        // PendingIntents instead of one updating another through FLAG_UPDATE_CURRENT.
        val requestCode = System.currentTimeMillis().toInt()
        val intent = Intent()
        // With no uri, the intent has neither data nor a component set.
        if (uri != null) {
            intent.data = Uri.parse(uri)
        }
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        val pi = PendingIntent.getActivity(
            context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.mc_ic_notification)
            .setContentTitle(channelName)
            .setContentText(content)
            .setTicker(content)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pi)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

        // Before Android O, sound and vibration are set on each notification; from O onward they
        // depend on the channel, so these flags are not applied there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (hasVoice && hasVibrate) {
                builder.setDefaults(NotificationCompat.DEFAULT_ALL)
            } else if (hasVoice) {
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND)
            } else if (hasVibrate) {
                builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            } else {
                builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            helper.createNotificationChannel(context.packageName + CHANNEL_SUFFIX, channelName)
        }
        // Because the id comes from the time, each run posts a new notification rather than
        // replacing the previous one.
        helper.notify(System.currentTimeMillis().toInt(), builder)
        return Result.success()
    }

    companion object {

        const val TAG = "NotificationJob"

        private const val CHANNEL_SUFFIX = ".reminder"
        private const val KEY_CONTENT = "content"
        private const val KEY_URI = "uri"
        private const val KEY_VOICE = "voice"
        private const val KEY_VIBRATE = "vibrate"

        // 重复间隔（天）：每天、每周、每月、每年
        private val FREQUENCY_DAYS = arrayListOf<Long>(
            1,
            7,
            30,
            365
        )

        fun cancelById(context: Context, id: String) {
            WorkManager.getInstance(context).cancelWorkById(UUID.fromString(id))
        }

        fun cancelByTag(context: Context, tag: String) {
            WorkManager.getInstance(context).cancelAllWorkByTag(tag)
        }

        /**
         * 调度通知
         */
        @JvmStatic
        fun schedule(
            context: Context,
            content: String?,
            uri: String?,
            startTimestamp: Long,
            freq: Int,
            alertMediaType: Int,
            tag:String = TAG
        ): UUID {
            // freq 0 to 3 selects 1, 7, 30 or 365 days; any other index, such as -1 or 4, gives 0
            // and a one-time request.
            val repeatInterval = FREQUENCY_DAYS.getOrNull(freq)?:0L
            val builder:WorkRequest.Builder<*, *> = if (repeatInterval > 0){
                PeriodicWorkRequest.Builder(NotificationJob::class.java, repeatInterval,TimeUnit.DAYS)
            }else{
                OneTimeWorkRequest.Builder(NotificationJob::class.java)
            }

            val initialDelay = startTimestamp - System.currentTimeMillis()
            // A start time already in the past means no delay; for periodic work the delay applies
            // only to the first run.
            if (initialDelay > 0){
                builder.setInitialDelay(initialDelay,TimeUnit.MILLISECONDS)
            }
            builder.addTag(tag)

            val inputData = Data.Builder()
            inputData.put(KEY_CONTENT, content)
            inputData.put(KEY_URI, uri)
            // Bit 1 turns on sound and bit 16 turns on vibration, so 17 sets both and 0 sets
            // neither.
            inputData.put(KEY_VOICE, (alertMediaType and 1) == 1)
            inputData.put(KEY_VIBRATE, (alertMediaType and 16) == 16)

            val workRequest = builder.setInputData(inputData.build()).build()
            WorkManager.getInstance(context)
                .enqueue(workRequest)
            // This id, as a string, is what cancelById expects.
            return workRequest.id
        }
    }
}
