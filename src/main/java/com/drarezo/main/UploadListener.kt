/*
 * Turns the callbacks of one file download task into notifications and, when the download
 * finishes, starts installing the downloaded file. Each notification uses the task id as its id,
 * so progress, error and cancel calls all act on the same entry. Pause and completion remove that
 * notification. Completion then hands the file path to an AppUpdateCallback. The init block runs
 * after the manager and channelId initializers. It creates the O+ channel and resolves the
 * status-bar icon.
 */
package com.drarezo.main

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.view.ContextThemeWrapper
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.goertek.im.R
import com.drarezo.lifecycle.AppLifecycleHost
import com.drarezo.util.ResUtils
import com.drarezo.util.ToastUtils
import download.DownloadListener
import com.liulishuo.filedownloader.BaseDownloadTask as DownloadTask2

/**
 * The context must be an AppLifecycleHost, because completed() casts it.
 */
class UploadListener(private val context: Context) : DownloadListener {
    private val manager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * The channel id is derived from the package name, so it is the same across instances and on
     * every launch.
     */
    private val channelId: String = "${context.packageName}.file.download"
    /**
     * Assigned once in init from a theme attribute.
     */
    private val appStatusIcon: Int

    private fun cancel(task: DownloadTask2) {
        manager.cancel(task.id)
    }

    private fun showErrorNotification(task: DownloadTask2) {
        // On O and later the notification must name a channel. Older versions instead set default
        // lights and minimum priority on the builder.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(context, channelId)
        } else {
            NotificationCompat.Builder(context)
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
        }
        builder.setContentTitle(task.filename)
        builder.setSmallIcon(appStatusIcon)
        builder.setContentText(context.getString(R.string.p_main_upload_download_failed))
        manager.notify(task.id, builder.build())
    }

    private fun showNotification(task: DownloadTask2, downloaded: Long, total: Long) {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(context, channelId)
        } else {
            NotificationCompat.Builder(context)
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
        }
        builder.setSmallIcon(appStatusIcon)
        builder.setContentTitle(task.filename)
        // The percentage is scaled to 100, so 512 of 2048 bytes gives 25. A negative total makes
        // the bar indeterminate.
        builder.setProgress(100, (downloaded * 100.0 / total).toInt(), total < 0)
        manager.notify(task.id, builder.build())
    }

    override fun completed(task: DownloadTask2) {
        cancel(task)
        val appContext = context as AppLifecycleHost
        val callback = AppUpdateCallback(appContext, task.path)
        // Install right away in the foreground, otherwise wait until the app returns
        if (appContext.isAppBackground) {
            appContext.registerMcAppCallbacks(callback)
        } else {
            callback.install()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun createNotificationChannel(channelId: String, channelName: String) {
        // Low importance posts the channel's notifications without sound.
        val importance = NotificationManager.IMPORTANCE_LOW

        val channel = NotificationChannel(channelId, channelName, importance)
        channel.description = channelName
        manager.createNotificationChannel(channel)
    }

    override fun error(task: DownloadTask2, e: Throwable?) {
        showErrorNotification(task)
    }

    override fun paused(task: DownloadTask2, downloaded: Long, total: Long) {
        cancel(task)
    }

    override fun pending(task: DownloadTask2, downloaded: Long, total: Long) {
        // Shows a toast whose text is formatted with the R.string.connect string.
        ToastUtils.showShort(context, context.getString(R.string.p_main_background_update_tips, context.getString(R.string.connect)))
    }

    override fun progress(task: DownloadTask2, downloaded: Long, total: Long) {
        showNotification(task, downloaded, total)
    }

    /**
     * Warnings are ignored.
     */
    override fun warn(task: DownloadTask2) {}


    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = context.getString(R.string.p_main_file_download_channel_name)
            createNotificationChannel(channelId, channelName)
        }

        // Wrapping the context in AppStyle resolves the attribute against that theme, whatever
        // theme the given context has.
        appStatusIcon = ResUtils.getAttrResId(ContextThemeWrapper(context, R.style.AppStyle), R.attr.appStatusIcon)
    }
}
