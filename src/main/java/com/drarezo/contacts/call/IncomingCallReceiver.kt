/*
 * Shows a caller card and a notification when a ringing number belongs to a known organization
 * user, and removes them when the call is answered or ends. Phone-state broadcasts go through
 * onReceive, whose filter runs on an IO thread and updates the shared incomingNumbers set. Ringing
 * numbers that pass the filter reach showCallFloatWindow, which looks the number up locally and
 * then remotely. On a match it calls showCallNotification and initFloatWindow, and initFloatWindow
 * hands the view to renderContactCard. dismissCallFloatWindow undoes this, and the disposable
 * field blocks new lookups until it runs.
 */
package com.drarezo.contacts.call

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.goertek.im.R
import com.drarezo.base.AppManager
import com.drarezo.log.MLog
import com.drarezo.main.activity.MainActivity
import com.drarezo.meeting.ui.FloatingWindowHelper
import com.drarezo.muc.api.MucSdk
import com.drarezo.notification.V5NotificationHelper
import com.branoro.core.impl.Organization
import com.branoro.database.factory.OrgDaoFactory
import com.branoro.glide.GlideUtil
import com.branoro.model.OrganizationUser
import com.branoro.rest.OrgRequestHeaderBuilder
import com.branoro.utils.OrgUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IncomingCallReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Time in milliseconds before a shown card removes itself: 50000 ms is 50 seconds.
         */
        private const val DURATION = 50000L
        /**
         * Held in the companion so every receiver instance shares one helper, created on the first
         * onReceive.
         */
        private var windowHelper: FloatingWindowHelper? = null
        /**
         * Numbers that have rung and not yet been answered, ended or dismissed. Every access locks
         * on the set, because the filter runs on an IO thread while the subscriber and dismissal
         * run on the main thread.
         */
        @JvmStatic
        val incomingNumbers = HashSet<String>()
    }

    /**
     * Lookup started by showCallFloatWindow. While it is non-null, ringing events on this instance
     * are filtered out, and only dismissCallFloatWindow disposes and resets it, so one card is
     * shown at a time.
     */
    private var disposable: Disposable? = null
    override fun onReceive(context: Context?, intent: Intent?) {
        if (windowHelper == null) {
            windowHelper = FloatingWindowHelper(context)
        }
        val t1 = System.currentTimeMillis()
        val action = intent?.action
        when (action) {
            TelephonyManager.ACTION_PHONE_STATE_CHANGED -> {
                // State and number are read inside the stream so the work after it runs on the IO
                // scheduler; a missing extra becomes an empty string rather than null.
                Observable.fromCallable {
                    val state = intent?.getStringExtra(TelephonyManager.EXTRA_STATE) ?: ""
                    val number = intent?.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
                        ?: ""
                    Pair<String, String>(state, number)
                }.filter {
                    // Nothing happens unless MucSdk.canLogin() is true, the state is known and a
                    // context exists. The filter returns false everywhere except the ringing
                    // branch, so only ringing events reach the subscriber.
                    if (MucSdk.canLogin() && !it.first.isBlank() && context != null) {
                        when (it.first) {
                            TelephonyManager.EXTRA_STATE_RINGING -> {
                                // The number is recorded before the other checks, so a later
                                // answer or hang-up can find and remove it even when no card is
                                // shown.
                                if (it.second.isNotBlank())
                                    synchronized(incomingNumbers) {
                                        if (!incomingNumbers.contains(it.second))
                                            incomingNumbers.add(it.second)
                                    }
                                // Example: a second ring while an earlier lookup's disposable is
                                // still set passes nothing downstream. The same happens when no
                                // live MainActivity exists or the call reminder setting is off.
                                return@filter it.second.isNotBlank() &&
                                        disposable == null
                                        && exitsMainActivity()
                                        && IncomingCallFragment.isEnableCallReminder(context)
                            }
                            // Answering removes the card, clears all recorded numbers and stops
                            // any lookup; dismissCallFloatWindow posts that work to the main
                            // thread because this branch runs on IO.
                            TelephonyManager.EXTRA_STATE_OFFHOOK -> { //接通
                                dismissCallFloatWindow()
                                MLog.i("IncomingCallReceiver ACTION_PHONE_STATE_CHANGED TelephonyManager.EXTRA_STATE_OFFHOOK")
                            }
                            else -> { //结束
                                dismissCallFloatWindow()
                                MLog.i("IncomingCallReceiver ACTION_PHONE_STATE_CHANGED ELSE")
                            }
                        }
                        // Reached only for answered or ended calls, since the ringing branch has
                        // already returned. The notification is cancelled by the number's
                        // hashCode, which matches the id in showCallNotification when the user's
                        // mobile equals this number string.
                        try {
                            if (!it.second.isBlank()) {
                                synchronized(incomingNumbers) {
                                    if (incomingNumbers.contains(it.second))
                                        incomingNumbers.remove(it.second)
                                }
                                V5NotificationHelper.getInstance(context)
                                    .cancel(it.second.hashCode())
                            }
                        } catch (e: Throwable) {
                        }
                    }
                    false
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // Runs on the main thread. The card is shown only over a live top
                            // activity and only while the number is still in the set, because an
                            // answer or hang-up handled in between clears it.
                            val activity = AppManager.getTopActivity()
                            if (activity != null) {
                                if (!activity.isFinishing && !activity.isDestroyed) {
                                    if (synchronized(incomingNumbers) { incomingNumbers.contains(it.second) }) {
                                        showCallFloatWindow(activity.application, it.second)
                                    }
                                }
                            }
                            MLog.i(
                                "IncomingCallReceiver ACTION_PHONE_STATE_CHANGED " +
                                        "TelephonyManager.EXTRA_STATE_RINGING"
                            )
                        },
                        {
                            MLog.e("IncomingCallReceiver ${it.message}")
                        }
                    )
            }
            // Outgoing calls are only logged, with the number and the time spent since onReceive
            // began.
            Intent.ACTION_NEW_OUTGOING_CALL -> //call out (去电)
                MLog.i(
                    "IncomingCallReceiver ACTION_NEW_OUTGOING_CALL number：" +
                            intent?.getStringExtra(Intent.EXTRA_PHONE_NUMBER) +
                            " time: ${System.currentTimeMillis() - t1}"
                )
            else ->
                MLog.i("IncomingCallReceiver other time: ${System.currentTimeMillis() - t1}")
        }
    }

    private fun dismissCallFloatWindow() {
        // Launched on the main thread so disposal and view removal happen there whichever thread
        // calls this; any error is ignored.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // Clears every number, not just the current one, so no pending subscriber shows a
                // card after an answer or hang-up.
                synchronized(incomingNumbers) { incomingNumbers.clear() }
                val t1 = System.currentTimeMillis()
                // Resetting to null lets the next ringing event pass the filter again.
                if (disposable != null) {
                    disposable?.dispose()
                    disposable = null
                }
                windowHelper?.removeAllView()
                MLog.i(
                    "IncomingCallReceiver dismissCallFloatWindow " +
                            "threadName: ${Thread.currentThread().name} time: ${System.currentTimeMillis() - t1}"
                )
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * True when the activity stack holds at least one MainActivity that is neither finishing nor
     * destroyed; any error while walking the stack yields false.
     */
    private fun exitsMainActivity(): Boolean {
        try {
            for (activity in AppManager.getActivityStack()) {
                if (activity != null && (!activity.isFinishing && !activity.isDestroyed)) {
                    if (activity is MainActivity) return true
                }
            }
        } catch (e: Throwable) {
        }
        return false
    }

    @SuppressLint("InflateParams")
    private fun initFloatWindow(context: Context, user: OrganizationUser) {
        val params = WindowManager.LayoutParams()
        // API 26 and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps;
        // older versions use TYPE_SYSTEM_ALERT.
        params.type =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        // The card never takes focus, touches outside it pass to the window below, and it can
        // appear over the lock screen.
        params.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.x = 0
        params.y = 0
        val cardLayout = LayoutInflater.from(context)
            .inflate(R.layout.p_contacts_layout_contact_card, null)
        // If inflation yields no view, no card is added and only the notification remains.
        if (cardLayout != null) {
            cardLayout.id = android.R.id.custom
            renderContactCard(user, cardLayout, params)
        }
    }

    private fun renderContactCard(
        user: OrganizationUser,
        cardLayout: View,
        params: WindowManager.LayoutParams
    ) {
        // Each view is looked up as nullable and skipped when absent, except the position view,
        // which is passed as is to OrgUtils.setShowSubtitle.
        val avatar: ImageView? = cardLayout.findViewById(R.id.profile_head)
        val name: TextView? = cardLayout.findViewById(R.id.profile_name)
        val position: TextView? = cardLayout.findViewById(R.id.profile_position)
        val close: View? = cardLayout.findViewById(R.id.action_close)
        if (avatar != null) {
            // Clears any earlier avatar request for this user before loading the contact head.
            GlideUtil.clearRequest(avatar.context, user.uid, user.appkey)
            GlideUtil.createContactHead(avatar, user.uid, true, null)
        }
        if (name != null) {
            name.text = OrgUtils.getShowName(user)
        }

        OrgUtils.setShowSubtitle(
            position, user, OrgUtils.DisplayField.DepartmentName
        )
        close?.setOnClickListener { dismissCallFloatWindow() }
        // Dismisses the card after DURATION, 50 seconds, unless the close button or a call state
        // change removes it first; the runnable is also kept in the view's tag.
        val runnable = Runnable {
            MLog.i("IncomingCallReceiver cardLayout runnable@$this execute~ ")
            dismissCallFloatWindow()
        }
        cardLayout.tag = runnable
        cardLayout.postDelayed(runnable, DURATION)
        if (windowHelper != null) {
            windowHelper?.addView(cardLayout, params, true)
        }
    }

    private fun showCallFloatWindow(context: Context, number: String) {
        // concat subscribes to the remote search only when the local query emits nothing, and
        // firstElement takes the first value. Each user is wrapped in a function because RxJava 2
        // streams cannot carry null.
        disposable = Observable.concat(
            Observable.fromCallable {
                // The filter below drops the local result when no stored user has this phone
                // number.
                val local = OrgDaoFactory.getUserDao(context).queryForPhoneNumber(number)
                val result: () -> OrganizationUser? = { local }
                result
            }.filter { it() != null },
            Organization.getInstance(context).searchUser(
                OrgRequestHeaderBuilder.min()
                    .withDepartmentName()
                    .withDepartmentNameEn(), number, "", 1, 0
            ).map { {it.getOrNull(0)} }
        ).firstElement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { func ->
                    val user = func()
                    // An empty remote result yields null, so neither a notification nor a card is
                    // shown.
                    if (user != null) {
                        showCallNotification(context, user)
                        initFloatWindow(context, user)
                    }
                },
                { MLog.e(it) }
            )
    }

    private fun showCallNotification(context: Context, user: OrganizationUser) {
        val title = context.getString(R.string.p_me_setting_call_reminder)
        val helper = V5NotificationHelper.getInstance(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later the channel must exist before a notification is posted to it.
            helper.createNotificationChannel("javaClass", title)
        }
        // The id is the hashCode of the user's mobile string; onReceive cancels by the hashCode of
        // the incoming number.
        val notifyId = user.mobile.hashCode()
        val builder = helper.createDefaultNotificationBuilder(
            "javaClass",
            notifyId,
            title + " " + user.mobile,
            user.departmentname + " " + OrgUtils.getShowName(user)
        )
        // Public visibility shows the full title and text on the lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        helper.notify(notifyId, builder)
    }
}
