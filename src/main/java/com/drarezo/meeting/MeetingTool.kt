/*
 * Singleton that links meeting features to the host app. On first access in the main process, its
 * init block registers it with EventBus, refreshes `onlineList` after each MUC login, and runs
 * queued `RequestCallback`s on the main thread, throttled. Clicks on to-do items parse the message
 * extras into `SnMeetingInfo` and then either open the meeting web page or join the meeting. After
 * that the push row is marked read on an IO thread and the row or list is refreshed.
 * `showOnlineStatus` compares `onlineList` with `closeList` to decide whether online meetings are
 * shown.
 */
package com.drarezo.meeting

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.drarezo.base.AppManager
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.log.MLog
import com.drarezo.meeting.callback.RequestCallback
import com.drarezo.meeting.model.MeetingDetail
import com.drarezo.meeting.model.MeetingMember
import com.drarezo.meeting.model.SnMeetingInfo
import com.drarezo.meeting.rest.MeetingApi
import com.drarezo.meeting.rest.request.MeetingSyncStatusRequest
import com.drarezo.meeting.ui.BaseMeetingActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.callback.MucAuthListener
import com.drarezo.muc.api.model.LoginInfo
import com.drarezo.session.adapter.OnlineMeetingAdapter
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McActionSheet
import com.branoro.ConnectApplication
import com.branoro.commonui.type.From
import com.branoro.commonui.type.ProcessType
import com.branoro.commonui.util.WebHelper
import com.branoro.glide.GlideUtil
import com.branoro.glide.target.UserTarget
import com.branoro.model.OrganizationUser
import com.branoro.serviceno.adapter.helper.ToDoViewHolder
import com.branoro.serviceno.dao.ServicePushDao
import com.branoro.serviceno.event.ServiceMessageChangeEvent
import com.branoro.serviceno.event.ServiceOpenContentEvent
import com.branoro.serviceno.info.ServiceMessageInfo
import com.branoro.serviceno.info.ServicePushInfo
import com.branoro.utils.AppUtil

import app.im.core.TeamManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object MeetingTool {

    @JvmField
    var fromPush: Boolean = false

    /**
     * Filled only by `refreshOnlineMeeting`, whose success handler clears and refills it on the
     * main thread; a failed request leaves the previous contents in place.
     */
    @JvmField
    var onlineList: MutableList<MeetingDetail> = mutableListOf()

    /**
     * `showOnlineStatus` matches this against `onlineList` through `indexOf`, so matching depends
     * on `MeetingDetail` equality, and that method clears it as soon as any online meeting is
     * missing from it.
     */
    @JvmField
    var closeList: MutableList<MeetingDetail> = mutableListOf()

    /**
     * Fixed once when the object is initialised; the init block logs its name in the main process.
     */
    private val meetingType: MeetingType = MeetingType.meetingType()

    fun getMeetingType(): MeetingType {
        return meetingType
    }

    var isMeetingActivityShow = false

    var isMeetingFloatShow = false

    /**
     * Serialized so that `onNext` calls from several threads are delivered one at a time. Only the
     * main process subscribes (in init); in any other process, callbacks pushed here are dropped
     * by the PublishSubject and never run.
     */
    @JvmField
    var requestSubject: Subject<RequestCallback> = PublishSubject.create<RequestCallback>().toSerialized()

    fun addCreatedOrJoinedRequest(c: RequestCallback) {
        requestSubject.onNext(c)
    }

    /**
     * A minimized meeting only gets the toast; an active one also brings the meeting back to the
     * front. Only when no meeting is running is the content opened, with the event's action
     * choosing the route in `handleClickTodoItem`.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ServiceOpenContentEvent) {
        val meetingStatus = MeetingSdk.currentMeetingStatus()

        when (meetingStatus) {
            MeetingSdk.MeetingStatus.MINIMIZED -> {
                ToastUtils.showShort(ConnectApplication.getInstance(), com.goertek.im.R.string.meeting_tips_in_meeting)
            }
            MeetingSdk.MeetingStatus.IN_MEETING -> {
                ToastUtils.showShort(ConnectApplication.getInstance(), com.goertek.im.R.string.meeting_tips_in_meeting)
                MeetingSdk.returnMeeting()
            }
            else -> {
                val info = event.info
                handleClickTodoItem(info, info.servicePush, null, event.action)
            }
        }
    }

    /**
     * Runs on first access to the object; the registrations happen only in the main process, so
     * other processes get the fields but no event, login or request handling.
     */
    init {
        if (AppUtil.getProcess(ConnectApplication.getInstance()) == ProcessType.MAIN) {
            MLog.i("Meeting type : " + meetingType.name)
            EventBus.getDefault().register(this)
            ConnectApplication.getInstance().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                }

                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {
                }

                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                override fun onActivityDestroyed(activity: Activity) {
                }
            })
            MLog.i("Thread " + AppUtil.getProcess(ConnectApplication.getInstance()).toString() + " " + Thread.currentThread().name)
            // Each successful MUC login reloads the list of started meetings, so `onlineList`
            // follows the logged-in account.
            MucSdk.regAuthCallback(object : MucAuthListener {

                override fun onLoginSuccess(loginInfo: LoginInfo?) {
                    refreshOnlineMeeting()
                }

                override fun onLoginFail(e: Throwable?) {
                }

                override fun onLogout() {
                }
            }, null)
            // With `emitLast` true, a burst is collapsed: for three callbacks within 500 ms, the
            // first runs at once, the last runs when the window ends, and the middle one is
            // dropped.
            requestSubject.throttleLatest(500, TimeUnit.MILLISECONDS, true).observeOn(AndroidSchedulers.mainThread())
                    .subscribe { it.onResult() }
        }
    }


    /**
     * Calling this from Java just touches the object, which forces the init block above to run.
     */
    @JvmStatic
    fun initTool() {
        //keep me...
    }

    /**
     * For the test package, `replace` swaps every occurrence of "https" in the URL for "http", not
     * only the scheme.
     */
    private fun meetingUrl(): String {
        val app = ConnectApplication.getInstance()
        val packageName = app.packageName
        return if (packageName == "com.drarezo.mx.test") {
            BuildConfigHelper.meetingApi().replace("https", "http")
        } else {
            BuildConfigHelper.meetingApi()
        }
    }

    @JvmStatic
    fun canCreateMeeting(): Boolean {
        return true
    }

    @JvmStatic
    fun clickShortCutViewMeeting(context: Context) {
        WebHelper.intent(context)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .from(From.WEB_NO_TITLE)
                .url(meetingUrl())
                .start()
    }

    /**
     * The checks on `info` run at click time against the values captured when the listener was
     * set; the default action of -1 lets `isImmediate` choose the route.
     */
    @JvmStatic
    fun clickTodoItem(view: View,
                      info: ServiceMessageInfo?,
                      push: ServicePushInfo?,
                      holder: ToDoViewHolder) {
        view.setOnClickListener { v ->
            if (!canCreateMeeting()) {
                return@setOnClickListener
            }
            if (info == null || info.extras == null) {
                return@setOnClickListener
            }
            handleClickTodoItem(info, push, holder)
        }
    }

    /**
     * Navigation happens only when the extras are non-empty and contain "vmmOperationType". Action
     * 1 opens the web detail page, 2 joins the meeting, and any other value (including the default
     * -1 or null) joins if `isImmediate` and otherwise opens the page. The read-marking below runs
     * whether or not the navigation ran.
     */
    @JvmStatic
    private fun handleClickTodoItem(info: ServiceMessageInfo?,
                                    push: ServicePushInfo?,
                                    holder: ToDoViewHolder?,
                                    action: Int? = -1) {
        if (null != info && null != info.extras && info.extras.isNotEmpty() && info.extras.contains("vmmOperationType")) {
            // This local `push` shadows the parameter; the database lookup further down still uses
            // the parameter's `pushId`.
            val push = Gson().fromJson(info.extras, SnMeetingInfo::class.java)

            when (action) {
                1 -> {
                    WebHelper.intent(AppManager.getCurrentActivity())
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .from(From.WEB_NO_TITLE)
                            .url(meetingUrl() + "?rname=meeting&rq_meetingId=" + push.mxMeetingInfoId)
                            .start()
                }
                2 -> {
                    BaseMeetingActivity.joinMeetingSn(AppManager.getCurrentActivity(),
                            push.videoMeetingId,
                            "",
                            true,
                            true,
                            "" + push.mxMeetingInfoId)
                }
                else -> {
                    if (push.isImmediate) {
                        BaseMeetingActivity.joinMeetingSn(AppManager.getCurrentActivity(),
                                push.videoMeetingId,
                                "",
                                true,
                                true,
                                "" + push.mxMeetingInfoId)
                    } else {
                        WebHelper.intent(AppManager.getCurrentActivity())
                                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .from(From.WEB_NO_TITLE)
                                .url(meetingUrl() + "?rname=meeting&rq_meetingId=" + push.mxMeetingInfoId)
                                .start()
                    }
                }
            }
        }

        // If no row matches, `queryForFirst` returns null. RxJava 2's `fromCallable` turns that
        // into an error, so `doOnNext` is skipped and the error consumer only logs it.
        Observable.fromCallable {
            val dao = ServicePushDao(ConnectApplication.getInstance()).getDao()
            val builder = dao.queryBuilder()
            builder.where().eq("pushId", push?.pushId)
            builder.queryForFirst()
        }
                .doOnNext { servicePushInfo ->
                    if (null != servicePushInfo) {
                        servicePushInfo.isRead = true
                    }
                    // The read flag is written on the IO scheduler before the UI step below runs
                    // on the main thread.
                    ServicePushDao(ConnectApplication.getInstance()).getDao().update(servicePushInfo)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // With a holder (list click), only that row's title is rewritten in place;
                    // without one (the EventBus path), a `ServiceMessageChangeEvent` is posted so
                    // subscribers can reload.
                    val title: TextView?
                    if (null != holder && null != holder.itemView) {
                        title = holder.itemView.findViewById<View>(R.id.title) as TextView?
                        if (null != title) {
                            title.text = info?.title
                        }
                    }
                    if (holder == null) {
                        EventBus.getDefault().post(ServiceMessageChangeEvent())
                    }
                }, {
                    MLog.e(it)
                })


    }

    @JvmStatic
    fun longClickTodoItem(view: View, info: ServiceMessageInfo?) {
        // Returning true consumes the long press, so the short-click handler does not also fire.
        view.setOnLongClickListener { v ->
            copy(view.context, info)
            true
        }
    }

    /**
     * Builds a one-item action sheet whose item copies the summary as plain text, labelled with
     * the title. The sheet is shown only when the current activity is a `FragmentActivity` that is
     * not finishing; otherwise nothing appears.
     */
    @JvmStatic
    fun copy(context: Context, info: ServiceMessageInfo?) {
        val data: MutableList<String> = mutableListOf()
        data.add(context.getString(com.goertek.im.R.string.vcard_copy))
        val adapter = McActionSheet.ListAdapter(data)
        adapter.setOnItemClickListener(object : McActionSheet.OnItemClickListener<String> {

            override fun onItemClick(sheet: McActionSheet, holder: McActionSheet.ItemHolder?, item: String) {
                val c = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val title = info?.title
                c.setPrimaryClip(ClipData.newPlainText(title, info?.summary))
                ToastUtils.showShort(context, com.goertek.im.R.string.vcard_copy_success)

            }
        })
        val currentActivity = AppManager.getCurrentActivity()
        if (currentActivity != null && !currentActivity.isFinishing) {
            if (currentActivity is FragmentActivity) {
                McActionSheet.Builder().setAdapter(adapter)
                        .build()
                        .show(currentActivity.supportFragmentManager)
            }
        }
    }

    /**
     * Fetches the meetings the user has started on the app pool; `doFinally` runs after both
     * success and failure, so the log and adapter refresh happen either way.
     */
    @JvmStatic
    fun refreshOnlineMeeting() {
        MeetingApi.client.userStartedMeeting().subscribeOn(AppUtil.appPool())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    MLog.i("McMeeting refreshOnlineMeeting onlineList size: ${onlineList.size}")
                    refreshOnlineAdapter()
                }
                .subscribe({
                    if (it.success()) {
                        onlineList.clear()
                        it.data?.let {
                            for (meetingDetail in it) {
                                onlineList.add(meetingDetail)
                            }
                        }
                    }
                }, {
                    MLog.e(it)
                })
    }

    @JvmStatic
    fun refreshOnlineAdapter() {
    }

    /**
     * Examples: online [A,B] with closed [A,B] gives false, since all are closed. Closed [A] is
     * smaller, so it is cleared and true is returned. Closed [A,C] lacks B, so it is cleared and
     * true is returned. An empty `onlineList` always gives false.
     */
    @JvmStatic
    fun showOnlineStatus(): Boolean {
        var show = onlineList.isNotEmpty()
        if (closeList.size >= onlineList.size) {
            for (onMeet in onlineList) {
                if (closeList.indexOf(onMeet) == -1) {
                    closeList.clear()
                    return onlineList.isNotEmpty()
                }
            }
            show = false
        } else {
            closeList.clear()
            show = onlineList.isNotEmpty()
        }
        return show
    }

    /**
     * There is no `observeOn`, so the result handler and `refreshOnlineAdapter` run on a
     * `chatPool` thread, not the main thread.
     */
    fun syncMeetingStatus(meetingId: String?) {
        MeetingApi.client.syncStatus(MeetingSyncStatusRequest(meetingId)).subscribeOn(AppUtil.chatPool())
                .subscribe({
                    if (it.success()) {
                        refreshOnlineAdapter()
                    } else {
                        MLog.e("syncMeetingStatus ${"[${it.code}]${it.msg}"}")
                    }
                }, { MLog.e(it) })
    }

    /**
     * Posted as `OnlineMeetingAdapter`'s refresh event; it re-fetches started meetings on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OnlineMeetingAdapter.Companion.OnlineMeetingRefreshEvent) {
        refreshOnlineMeeting()
    }

    /**
     * `names` must be index-aligned with `uids`, with at least as many entries; a shorter list
     * throws `IndexOutOfBounds`. The current user is skipped among `uids` and appended last with
     * an empty name. Team members are added without removing duplicates, and a team whose fetch
     * throws is logged and skipped. Example: uids [me,u1] and no teams gives [u1, me]. The method
     * never returns null, despite its nullable type.
     */
    @JvmStatic
    fun getMembers(uids: ArrayList<String>, names: ArrayList<String>, teams: ArrayList<String>): MutableList<MeetingMember>? {
        val number = ArrayList<MeetingMember>()

        if (uids.isNotEmpty()) {
            uids.forEachIndexed { index, uid ->
                if (!TextUtils.equals(uid, MucSdk.uid())) {
                    val number_name = names[index]
                    number.add(MeetingMember(uid, MucSdk.appKey(), number_name))
                }
            }
        }

        if (teams.isNotEmpty()) {
            teams.forEach {
                try {
                    // `LOCAL_REMOTE` may hit the network, so this loop can block; callers should
                    // keep it off the main thread.
                    val members = TeamManager.get().getMembers(it, DataFetchType.LOCAL_REMOTE)
                    if (members.isNotEmpty()) {
                        members.forEach { m ->
                            number.add(MeetingMember(m.account, m.accountApp, m.nick_in_team))
                        }
                    }
                } catch (e: Exception) {
                    MLog.e(e)
                }
            }
        }

        number.add(MeetingMember(MucSdk.uid(), MucSdk.appKey(), ""))

        MLog.d("Meeting join members: " + number.size)

        return number
    }

    @JvmStatic
    fun loadProfile(textView: TextView, message: Any) {
        // The cast throws `ClassCastException` if `message` is not an `IMMessage`.
        val message = message as IMMessage
        val o = object : UserTarget<View>(textView) {
            // Once the contact loads, the label shows as "cn(uid)".
            override fun onResourceReady(resource: OrganizationUser, transition: Transition<in OrganizationUser>?) {
                textView.text = resource.cn + "(" + resource.uid + ")"
            }
        }
        GlideUtil.loadContactInfo(o, null, message.fId, message.getfApp())
    }

    @JvmStatic
    fun loadProfile(imageView: ImageView, message: Any) {
        // Same cast rule as the text overload; the avatar itself is loaded by `GlideUtil` from the
        // message.
        val message = message as IMMessage
        GlideUtil.createContactHead(imageView, message)
    }
}
