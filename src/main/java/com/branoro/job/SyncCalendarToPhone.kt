/*
 * Mirrors a server-side list of calendar changes into a device calendar that the app owns. Work
 * enters either through the periodic WorkManager job, whose doWork delegates to performSync, or
 * through startSync. startSync throttles calls, checks that sync is enabled, asks for calendar
 * permissions and then runs performSync on an IO coroutine. performSync finds or creates the app's
 * local calendar, fetches changes made since the stored "syncTime" and hands them to applyEvents,
 * which creates, modifies or deletes events matched by their CUSTOM_APP_URI. The MMKV key
 * "syncTime" carries progress between runs, and release clears it together with the in-memory
 * throttle time.
 */
package com.branoro.job

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.provider.CalendarContract
import android.provider.CalendarContract.Reminders
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.drarezo.biz.mip.MipClient
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.plugin.CalendarPluginImpl
import com.drarezo.util.AppUtils
import com.drarezo.util.MMKVExtension
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.crashreport.CrashReport
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @Description: 同步日历到手机日历
 */

class SyncCalendarToPhone(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /**
     * All state and logic live in the companion, so the worker entry point and the activity entry
     * point share the same throttle time, scope and helpers.
     */
    companion object {
        const val TAG = "SyncCalendarToPhone"
        /**
         * In-memory throttle timestamp read and written only by startSync and reset by release; it
         * is separate from the persisted "syncTime" server cursor that performSync reads into a
         * local of the same name.
         */
        private var lastSyncTime = 0L
        /**
         * Daytime throttle window of 10 minutes, which is 600,000 ms.
         */
        private const val MIN_SYNC_INTERVAL = 10 * 60 * 1000L

        /**
         * Prefix of the per-user enable flag; for uid 42 the full MMKV key is
         * "user_tag_SyncCalendarToPhone_42".
         */
        private const val USER_TAG_PREFIX = "user_tag_${TAG}_"
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        private var exdates = ""
        /**
         * Process-wide IO scope; startSync runs its WorkManager and MMKV checks on it and later
         * runs performSync on it, so the blocking wait in performSync stays off the main thread.
         */
        private val scope = CoroutineScope(Dispatchers.IO)

        @JvmStatic
        fun release() {
            runCatching {
                lastSyncTime = 0L
                MMKVExtension.defaultMMKV().remove("syncTime")
            }
        }

        @JvmStatic
        fun observeSyncWork(context: Context): LiveData<WorkInfo> {
            val request: PeriodicWorkRequest
            // The Duration overload of the builder needs API 26, so older devices use the TimeUnit
            // overload; both give a 60 minute period and require a connected network.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                request = PeriodicWorkRequest.Builder(SyncCalendarToPhone::class.java, Duration.ofMillis(60 * 60 * 1000))
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .addTag(TAG) //定义标签用于后续对任务的操作
                    .build()
            } else {
                request = PeriodicWorkRequest.Builder(SyncCalendarToPhone::class.java, 60, TimeUnit.MINUTES)
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .addTag(TAG) //定义标签用于后续对任务的操作
                    .build()
            }
            // 不同的工作类型
            //1. One-off task (单次任务)
            //2. Periodic task (周期性任务，某项任务每隔一段时间执行一次)
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.KEEP, request)
            // Observes the unique work by name, so the scheduled work is seen even when KEEP
            // leaves this request unqueued.
            val workInfoByIdLiveData = MediatorLiveData<WorkInfo>()
            val source = WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(TAG)
            // Only the first WorkInfo is forwarded; a null or empty list leaves the current value
            // unchanged.
            workInfoByIdLiveData.addSource(source) { infos ->
                infos?.firstOrNull()?.let { workInfoByIdLiveData.value = it }
            }
            return workInfoByIdLiveData
        }

        @JvmStatic
        fun saveSyncTag(enabled: Boolean) {
            runCatching {
                if (MucSdk.canLogin()) {
                    MucSdk.uid()?.let {
                        MMKVExtension.defaultMMKV().putBoolean("${USER_TAG_PREFIX}$it", enabled)
                    }
                }
            }
        }

        @JvmStatic
        fun performSync(context: Context): Result {
            MLog.i("$TAG doWork")
            if (!MucSdk.canLogin() || ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_CALENDAR
                ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_CALENDAR
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                MLog.e("$TAG App未开启日历权限")
                // Reported as success so WorkManager does not retry; the next periodic run checks
                // again.
                return Result.success()
            }
            val calendarId = getOrCreateCalendarId(context)
            // A negative id means that neither the lookup nor creating a calendar produced a
            // usable calendar row.
            if (calendarId < 0) return Result.failure()
            // Server cursor from the last applied batch; 0 on first run or after release, so the
            // server is asked for everything.
            val lastSyncTime = MMKVExtension.defaultMMKV().getLong("syncTime", 0)
            MLog.i("$TAG start syncTime:${lastSyncTime} >>>")
            // The request runs on the io scheduler while this thread waits for it to finish; a
            // network error gives retry, while provider errors are only logged per item.
            val latch = CountDownLatch(1)
            // Written on the io thread and read after latch.await, which orders the write before
            // the read.
            var failed = false
            MipClient.ClientHolder.client.getUserSync(lastSyncTime)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doFinally { latch.countDown() }
                .subscribe({ result ->
                    MLog.i("$TAG result: ${Gson().toJson(result)}")
                    result?.let {
                        // Applies changes only when data.size is a positive number; a null data or
                        // size counts as nothing to apply, and the stored cursor then stays where
                        // it was.
                        if (it.data?.size?.let { size -> size > 0 } == true) {
                            val list = it.data?.list
                            if (list != null) {
                                // data was checked non-null on the line above; the batch's
                                // syncTime becomes the new cursor inside applyEvents.
                                applyEvents(context, calendarId, list, it.data!!.syncTime)
                            }
                        }
                    }
                }, { error ->
                    MLog.e("$TAG error: ${error.message}")
                    failed = true
                })
            // doFinally counts down after either the success or the error handler, so this wait
            // ends in both cases.
            latch.await()
            return if (failed) Result.retry() else Result.success()
        }

        /**
         * Finds the calendar by account name equal to the app name and account type equal to the
         * package name, the same pair createCalendar writes. It returns -1 when no row matches or
         * the query throws.
         */
        private fun queryCalendarId(context: Context): Long {
            val projection = arrayOf(CalendarContract.Calendars._ID)
            val calEventUri = CalendarContract.Calendars.CONTENT_URI
            return try {
                // The projection passed to the provider is null, so all columns come back; the
                // local projection array only names the _ID column to read.
                val cursor = context.contentResolver.query(
                    calEventUri, null,
                    "${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
                    arrayOf(AppUtils.getAppName(context), context.packageName), null
                )
                cursor?.use {
                    if (it.count > 0) {
                        it.moveToFirst()
                        // Takes the _ID of the first calendar owned by this app's account.
                        return it.getLong(it.getColumnIndex(projection[0]))
                    }
                }
                -1L
            } catch (e: Throwable) {
                MLog.e("CheckCalendarAccount error:${e.message}")
                -1L
            }
        }

        /**
         * Lookup, then create, then look up again. On a first run the query gives -1, the insert
         * returns for example id 5, and the second query returns 5. If the insert fails, the
         * result stays -1.
         */
        private fun getOrCreateCalendarId(context: Context): Long {
            var calId = queryCalendarId(context)
            if (calId < 0) {
                calId = if (createCalendar(context) >= 0) queryCalendarId(context) else -1L
            }
            return calId
        }


        /**
         * Inserts a local calendar as a sync adapter; the provider accepts Calendars inserts only
         * with CALLER_IS_SYNCADAPTER and the account name and type on the URI. It returns the new
         * row id, or -1 when the insert returns null.
         */
        private fun createCalendar(context: Context): Long {
            val appName = AppUtils.getAppName(context)

            val values = ContentValues()
            values.apply {
                put(CalendarContract.Calendars.NAME, appName)
                put(CalendarContract.Calendars.ACCOUNT_NAME, appName)
                put(CalendarContract.Calendars.ACCOUNT_TYPE, context.packageName)
                put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, appName)
                //日历是否可见
                put(CalendarContract.Calendars.VISIBLE, 1)
                //日历的显示颜色
                put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
                //日历读写级别
                put(
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                    CalendarContract.Calendars.CAL_ACCESS_OWNER
                )
                //是否同步数据
                put(CalendarContract.Calendars.SYNC_EVENTS, 1)
                val timeZone = TimeZone.getDefault()
                //日历时区
                put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.id)
                put(CalendarContract.Calendars.OWNER_ACCOUNT, appName)
                put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
            }

            var calendarUri = CalendarContract.Calendars.CONTENT_URI
            calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, appName)
                .appendQueryParameter(
                    CalendarContract.Calendars.ACCOUNT_TYPE,
                    context.packageName
                )
                .build()

            val result = context.contentResolver.insert(calendarUri, values) ?: return -1
            // get the calendar ID that is the last element in the Uri
            return  ContentUris.parseId(result)
        }

        /**
         * Reads a millisecond timestamp from text; null or empty gives 0, and non-numeric text
         * throws, which the per-item runCatching in applyEvents catches, so that item is skipped.
         */
        private fun parseTime(originTime: String?): Long {
            if (originTime.isNullOrEmpty()) {
                return 0
            }
            return originTime.toLong()
        }

        /**
         * Synchronized on the companion, so overlapping runs from the worker and startSync apply
         * batches one at a time. Each item runs in its own runCatching, so a failing item is
         * reported and the rest still run. Events are keyed by the CUSTOM_APP_URI built from the
         * server eventId.
         */
        @Synchronized
        private fun applyEvents(
            context: Context, calendarId: Long,
            list: List<CalendarBean>, syncTime: Long,
        ) {
            // Sets the shared formatter to GMT before the loop.
            val timeZone = TimeZone.getTimeZone("GMT")
            dateFormat.apply {
                this.timeZone = timeZone
            }
            list.forEach { calendarData ->
                runCatching {
                    MLog.e("SyncCalendar calendarData Title：${calendarData.subject}")
                    val title = calendarData.subject
                    val description = calendarData.body
                    val checkIn = parseTime(calendarData.start)
                    val end = parseTime(calendarData.end)
                    // This string is the only key that eventExists, updateEvent and the delete use
                    // to find the local row, so it must be built the same way on every pass.
                    val eventId = "url_scheme://schedule/eventid={${calendarData.eventId}"
                    val reminderNotifyDate = calendarData.reminder
                    val eventType = calendarData.url
                    // The bean's url value is written as the RRULE and is left out when null.
                    val rrule = eventType
                    val event = ContentValues()
                    event.put(CalendarContract.Events.TITLE, title)
                    event.put(CalendarContract.Events.DESCRIPTION, description)
                    event.put(CalendarContract.Events.CALENDAR_ID, calendarId)
                    event.put(CalendarContract.Events.EVENT_LOCATION, calendarData.location)
                    //全天事件需要用UTC时间
                    if (calendarData.isAllDayEvent == "N") {
                        event.put(CalendarContract.Events.ALL_DAY, 0)
                        event.put(CalendarContract.Events.DTSTART, checkIn) //这个是时间毫秒数
                        event.put(CalendarContract.Events.DTEND, end) //这个也是时间毫秒数
                    } else {
                        event.put(CalendarContract.Events.DTSTART, checkIn) //这个是时间毫秒数
                        event.put(CalendarContract.Events.DTEND, end) //这个也是时间毫秒数
                        event.put(CalendarContract.Events.ALL_DAY, 1)
                    }
                    event.put(CalendarContract.Events.HAS_ALARM, 1)
                    //这个是时区，必须有
                    val currentTimeZone = TimeZone.getDefault()
                    event.put(CalendarContract.Events.EVENT_TIMEZONE, currentTimeZone.id)

                    if (rrule != null)
                        event.put(CalendarContract.Events.RRULE, rrule) //这个是设置重复的rule

                    event.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.packageName)
                    event.put(
                        CalendarContract.Events.CUSTOM_APP_URI,
                        eventId
                    )
                    // An operateType other than the three below writes nothing, but the cursor
                    // below is still stored.
                    when (calendarData.operateType) {
                        "CREATE" -> {
                            // A CREATE for an event that is already present is only logged, so
                            // fetching the same change again adds no duplicate.
                            if (!eventExists(context, eventId)) {
                                insertEvent(
                                    context,
                                    calendarId,
                                    event,
                                    Reminder.parse(reminderNotifyDate).beforeStart,
                                    null
                                )
                            } else {
                                MLog.e("calendar eventId $eventId is exist")
                            }
                        }
                        "DELETE" -> {
                            // Removes every event row whose CUSTOM_APP_URI equals the key.
                            val delete = context.contentResolver.delete(
                                CalendarContract.Events.CONTENT_URI,
                                "( ${CalendarContract.Events.CUSTOM_APP_URI} IN ( ?) )",
                                arrayOf(eventId),
                            )
                            if (delete == -1) {
                                MLog.e("Delete calendar event failed")
                            }
                        }
                        "MODIFY" -> {
                            // A MODIFY for an event that has no local copy is turned into an
                            // insert, so a missing row is rebuilt from the change.
                            if (!eventExists(context, eventId)) {
                                insertEvent(
                                    context,
                                    calendarId,
                                    event,
                                    Reminder.parse(reminderNotifyDate).beforeStart,
                                    null
                                )
                            } else {
                                exdates = ""
                                if (!TextUtils.isEmpty(exdates)) {
                                    val exdate = exdates.substring(0, exdates.length - 1)
                                    event.put(CalendarContract.Events.EXDATE, exdate)
                                }
                                // Updates the existing row and its reminder in place with the
                                // freshly built values.
                                updateEvent(
                                    context, eventId, event,
                                    Reminder.parse(reminderNotifyDate).beforeStart
                                )
                            }
                        }
                    }
                    val mmkv = MMKVExtension.defaultMMKV()
                    // Saved after each item that finished without an exception, all with the same
                    // batch value; if a later item fails, the cursor still moves past the whole
                    // batch.
                    mmkv.putLong("syncTime", syncTime)
                }.onFailure {
                    CrashReport.postCatchedException(it)
                    MLog.e(it)
                }
            }
        }

        /**
         * Inserts the event, then one alert reminder for the new row. It does nothing when
         * updateException is non-empty; both callers pass null. A null remind is stored as a null
         * MINUTES value.
         */
        private fun insertEvent(
            context: Context, calId: Long,
            event: ContentValues,
            remind: Int?, updateException: List<Exception>? = null,
        ) {
            if (updateException.isNullOrEmpty()) {
                //执行插入操作
                val result = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, event)
                // When the provider returns no URI, the method returns before adding any reminder.
                val eventId: Long = result?.let { ContentUris.parseId(it) } ?: run {
                    MLog.e("Create calendar event failed")
                    return
                }
                //创建日历提醒事件
                val reminderValues: ContentValues?
                reminderValues = ContentValues().apply {
                    put(CalendarContract.Reminders.EVENT_ID, eventId)
                    //提前几分钟提醒
                    put(CalendarContract.Reminders.MINUTES, remind)
                    //提醒方式为alert
                    put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                }
                val result1 = context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues)
                if (result1 == null) {
                    MLog.e("Create remind event failed")
                }
            }
        }

        /**
         * Finds the local _ID by CUSTOM_APP_URI, updates the reminder rows of that id, then
         * updates the event rows that match the URI with the new values.
         */
        private fun updateEvent(
            context: Context,
            url: String,
            event: ContentValues,
            reminder: Int?,
        ) {
            val selection = "(${CalendarContract.Events.CUSTOM_APP_URI} = ? )"
            val cur = context.contentResolver.query(
                CalendarContract.Events.CONTENT_URI,
                CalendarPluginImpl.getEventProjection(), selection, arrayOf(url), null
            )
            var eventId: String? = null
            cur?.let {
                if (it.moveToFirst()) {
                    do {
                        // With several matching rows, the loop leaves the id of the last one.
                        eventId = it.getString(it.getColumnIndex(CalendarContract.Events._ID))
                    } while (cur.moveToNext())
                    it.close()
                }
            }
            val selection1 = "(${Reminders.EVENT_ID} = '${eventId}' )"
            val reminderValues = ContentValues().apply {
                put(Reminders.EVENT_ID, eventId)
                put(Reminders.MINUTES, reminder)
                put(Reminders.METHOD, Reminders.METHOD_ALERT)
            }
            // This only changes existing reminder rows; no reminder is inserted when the event has
            // none.
            val resultReminder = context.contentResolver.update(
                CalendarContract.Reminders.CONTENT_URI,
                reminderValues, selection1, null
            )
            if (resultReminder == -1) {
                MLog.e("Update calendar event failed")
            }

            val result = context.contentResolver.update(
                CalendarContract.Events.CONTENT_URI,
                event, selection, arrayOf(url)
            )
            if (result == -1) {
                MLog.e("Update calendar event failed")
            }
        }

        /**
         * True when at least one event row carries this CUSTOM_APP_URI.
         */
        private fun eventExists(context: Context, eventUrl: String): Boolean {

            val selection = "(${CalendarContract.Events.CUSTOM_APP_URI} = ? )"
            val cur = context.contentResolver.query(
                CalendarContract.Events.CONTENT_URI,
                CalendarPluginImpl.getEventProjection(), selection, arrayOf(eventUrl), null
            )
            // A null cursor counts as not existing.
            return cur?.use { it.count > 0 } ?: false
        }

        @JvmStatic
        @Synchronized
        fun startSync(activity: Activity?, forceSync: Boolean) {
            run {
                val now = System.currentTimeMillis()
                val diffTime = now - lastSyncTime
                val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

                if (((7 > hour || 23 < hour) && diffTime > 60 * 60 * 1000 || (7 <= hour && 23 >= hour) &&
                            diffTime > MIN_SYNC_INTERVAL) || forceSync) {
                    MLog.i("${TAG} syncNew diffTime:${diffTime}")
                    // Set before the async checks, so a second call inside the window is skipped
                    // even if this one later stops at login, flag or permission.
                    lastSyncTime = System.currentTimeMillis()
                    scope.launch { runCatching {
                        if (MucSdk.canLogin()) {
                            MucSdk.uid()?.let { uid ->
                                activity?.let {
                                    // Sync proceeds if tagged periodic work is still scheduled or the user
                                    // flag is set; a WorkManager error counts as not scheduled.
                                    val oldSyncTag = try {
                                        // Blocks on the future, which is why this runs on the IO
                                        // scope.
                                        WorkManager.getInstance(activity).getWorkInfosByTag(TAG).get()
                                            .any { !it.state.isFinished }
                                    } catch (e: Exception) {
                                        false
                                    }
                                    // Per-user flag written by saveSyncTag; absent means false.
                                    val newSyncTag = MMKVExtension.defaultMMKV()
                                        .getBoolean("$USER_TAG_PREFIX$uid", false)
                                    MLog.i("${TAG} syncNew oldSyncTag:${oldSyncTag} newSyncTag:${newSyncTag != false}")
                                    if (oldSyncTag || newSyncTag) {
                                        activity.runOnUiThread {
                                            // The activity may have finished while the background
                                            // checks ran, so the permission dialog is not shown
                                            // then.
                                            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
                                            // RxPermissions emits a single true only when both
                                            // calendar permissions are granted.
                                            RxPermissions(activity)
                                                .request(
                                                    Manifest.permission.READ_CALENDAR,
                                                    Manifest.permission.WRITE_CALENDAR
                                                )
                                                .subscribe { granted ->
                                                    if (granted) {
                                                        // Runs on the IO scope, since performSync waits
                                                        // for the network call.
                                                        scope.launch { performSync(activity) }
                                                    } else {
                                                        MLog.e("${TAG} 缺失日历读写权限")
                                                    }
                                                }
                                        }
                                    }
                                }
                            }
                        }
                    } }
                }
            }
        }
    }

    override fun doWork(): Result {
        // doWork runs on WorkManager's background thread, so the blocking performSync is allowed
        // here, and its Result is returned to WorkManager unchanged.
        return SyncCalendarToPhone.performSync(applicationContext)
    }
}
