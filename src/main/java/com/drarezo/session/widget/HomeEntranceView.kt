package com.drarezo.session.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.RemoteException
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import com.goertek.im.R
import com.google.gson.JsonObject
import com.drarezo.base.LifecycleProvider
import com.drarezo.base.annotation.McAspect
import com.drarezo.http.result.Result
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.events.ImAccessEvent
import com.drarezo.im.api.listener.ImSetCacheListener
import com.drarezo.im.api.listener.ImTodoMsgSyncListener
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.listener.OnlineStatusListener
import app.im.core.ConfigStore
import app.im.core.UserManagerImpl
import com.drarezo.im.api.model.DiffCacheInfo
import com.drarezo.im.api.model.IMMessage
import com.drarezo.log.MLog
import com.drarezo.mam.MamSdk
import com.drarezo.mop.api.model.H5ActionMsg
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.callback.MucAuthListener
import com.drarezo.muc.api.model.LoginInfo
import com.drarezo.session.activity.AtMeListActivity
import com.drarezo.session.activity.MuteAlertsActivity
import com.drarezo.session.activity.ServerNoSessionListActivity
import com.drarezo.session.activity.StarSessionListActivity
import com.drarezo.todo.TodoListNewActivity
import com.branoro.bean.ModuleUIHelper
import com.branoro.connect.databinding.PSessionViewHomeEntrancesBinding
import com.branoro.events.ModuleClickEvent
import com.branoro.events.McLoginEvent
import com.branoro.events.RefreshModuleTaskCountEvent
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.database.dao.ModuleHistoryDao
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.utils.AppUtil
import mop.H5Reporter
import app.bundle.BundleHandler
import app.im.core.MessageDao
import com.trello.rxlifecycle2.LifecycleProvider as LifecycleEventProvider
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import sysconfig.ServerScopeConfig
import java.sql.SQLException

/**
 * 首页快捷入口，待办,日程,邮箱
 *
 */
class HomeEntranceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), OnlineStatusListener, ImSetCacheListener, LifecycleObserver {
    /**
     * One listener instance serves both the header icons and the grid items, which the adapter
     * forwards through onItemClick, so the dispatch by view id covers both.
     */
    private val onClickListener: View.OnClickListener = ClickListener()
    /**
     * Registered against the host lifecycle in setData. When a to-do sync succeeds it triggers a
     * recount of deferred messages.
     */
    private val imTodoMsgSyncListener = TodoSyncListener()
    private var layoutBinding: PSessionViewHomeEntrancesBinding? = null
    private var atMeCount: Long = 0//艾特消息数目
    private var todoCount: Long = 0//稍后处理数目
    /**
     * Last desktop-online state passed to pcChange, kept so that repeated reports of the same
     * state do not cause a redraw.
     */
    private var isOnline = false
    private var homeEntranceAdapter: HomeEntranceAdapter? = null
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * Read on an io thread in onFinishInflate and updated in onResult, which redraws only when the
     * value actually changes.
     */
    private var isMuteAlerts = false

    /**
     * Set in setData. It is only stored here, and no other method in this class reads it.
     */
    private var lifecycleProvider: LifecycleEventProvider<Lifecycle.Event>? = null
    /**
     * Loads entries from the local module table on an io thread. The first filter also stamps each
     * module's tag through getModulePriority, and rows with an empty identifier are dropped.
     * doFinally shows or hides the grid on the main thread whether the load succeeds or fails.
     */
    private fun getWidgetEntrances() {
        Observable.fromCallable {
            val defaultApplicationList = ArrayList<ModuleInfo>()
            context?.let { ModuleDao.getInstance(it).queryAll() }?.filter {
                getModulePriority(it) > 0
            }?.forEach {
                if (it != null && !it.identifier.isNullOrEmpty()) {
                    defaultApplicationList.add(it)
                }
            }
            defaultApplicationList
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally { refreshAdapterVisibility() }.subscribe({
            getWidgetEntrances(it)
        }, { MLog.e(it) })
    }

    /**
     * Orders the modules by priority and keeps one per priority value. For example, two rows with
     * the to-do identifier followed by one mail row become [to-do, mail], and the span count
     * becomes 2. Once the list is handled, the method always calls getTaskCount.
     */
    private fun getWidgetEntrances(moduleList: List<ModuleInfo>?) {
        moduleList?.let {
            // The filter has just run getModulePriority, which stored an Int in each tag, so the
            // cast reads back that priority.
            val appList = it.filter { getModulePriority(it) > 0 }.sortedByDescending {
                it.tag as Int
            }
            //同一类型的模块保留一个
            val filteredAppList = HashSet<Any?>()
            val appInfoList = ArrayList<ModuleInfo>()
            // HashSet.add returns false for a priority it has already seen. sortedByDescending is
            // stable, so the first module in the incoming order wins for each priority.
            appList.forEach { if (filteredAppList.add(it.tag)) appInfoList.add(it) }
            MLog.i("getWidgetEntrances：size ${appInfoList.size}")
            // Tags can only be 1 to 3 after the filter, so the de-duplicated list holds at most
            // three entries and this branch is taken for every input.
            if (appInfoList.size <= 3) {
                // Gives one column per entry so the entries fill the row. An empty list still gets
                // one span, because a span count of 0 is rejected by GridLayoutManager.
                gridLayoutManager?.spanCount = appInfoList.size.coerceAtLeast(1)
                homeEntranceAdapter?.setData(appInfoList.toList())
            }
        }
        getTaskCount()
    }

    /**
     * Side effect: this overwrites module.tag with the priority. The identifiers map to 3, 2 and 1
     * in the order listed, and anything else maps to 0, which every caller then filters out.
     */
    private fun getModulePriority(module: ModuleInfo): Int {
        module.tag = when (module.identifier) {
            "com.production.todo" -> 3
            "com.drarezo.staff.schedule" -> 2
            "com.branoro.mission.mail" -> 1
            else -> 0
        }
        return module.tag as Int
    }

    /**
     * Must run before any refresh, because every UI update reaches the views through layoutBinding
     * and silently does nothing while it is null.
     */
    private fun initViews() {
        layoutBinding = PSessionViewHomeEntrancesBinding.bind(this)
        layoutBinding?.ivPc?.setOnClickListener(onClickListener)
        layoutBinding?.tvAt?.setOnClickListener(onClickListener)
        layoutBinding?.tvLaterOn?.setOnClickListener(onClickListener)
        layoutBinding?.ivServerNo?.setOnClickListener(onClickListener)
        layoutBinding?.ivStar?.setOnClickListener(onClickListener)

        homeEntranceAdapter = HomeEntranceAdapter()
        homeEntranceAdapter?.setOnItemClickListener(object : HomeEntranceAdapter.ItemClickListener {
            override fun onItemClick(itemView: View, module: ModuleInfo, position: Int) {
                onClickListener.onClick(itemView)
            }

        })
        // Scrolling is switched off in both directions, so the entries stay a fixed single row
        // inside the header. The span count of 1 is replaced once data arrives.
        gridLayoutManager = object : GridLayoutManager(context, 1) {
            override fun canScrollVertically(): Boolean {
                return false
            }
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        val decoration = HomeEntranceDecoration(context, ContextCompat.getDrawable(context, R.drawable.p_session_view_home_entrance_divider))
        layoutBinding?.recyclerView?.addItemDecoration(decoration)
        layoutBinding?.recyclerView?.layoutManager = gridLayoutManager
        layoutBinding?.recyclerView?.adapter = homeEntranceAdapter
    }

    /**
     * Queries the deferred-message count off the main thread. If the query fails, the counter
     * falls back to 0 so that no stale badge stays on screen.
     */
    private fun refreshTodoMsgCount() {
        Observable.fromCallable { MessageDao.get().getTodoMsgCount(0) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                todoCount = it
                refreshViews()
            }, {
                todoCount = 0
                refreshViews()
            })
    }

    /**
     * post queues the update on the view's UI thread. Callers on any thread can therefore use it,
     * and several calls in a row simply run one after another.
     */
    private fun refreshViews() {
        post {
            layoutBinding?.ivPc?.visibility = if (UserManagerImpl.getInstance().isPcOnline()) VISIBLE else GONE
            layoutBinding?.viewDividerPc?.visibility = if (UserManagerImpl.getInstance().isPcOnline()) VISIBLE else GONE
            // Badge text is capped and blanked: 150 shows "99+", 5 shows "5", and 0 shows an empty
            // string.
            layoutBinding?.tvAt?.text = if (atMeCount > 99) "99+" else if (atMeCount > 0) atMeCount.toString() else ""
            layoutBinding?.tvLaterOn?.text = if (todoCount > 99) "99+" else if (todoCount > 0) todoCount.toString() else ""
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering here delivers the sticky McLoginEvent at once if one was posted before this
        // view was attached.
        EventBus.getDefault().register(this)
        MLog.i("HomeEntranceView onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Paired with the registration in onAttachedToWindow, so no events arrive while the view
        // is off-screen.
        EventBus.getDefault().unregister(this)
        MLog.i("HomeEntranceView onDetachedFromWindow")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        MLog.i("HomeEntranceView onFinishInflate")
        initViews()
        // Reads the mute flag only when MucSdk.empId() is non-null, and otherwise stores false.
        // doFinally then redraws and starts the deferred-message count whether or not the read
        // succeeded.
        Observable.fromCallable {
            isMuteAlerts = if (MucSdk.empId() != null) {
                ConfigStore.get().isMuteAlerts
            } else false
            isMuteAlerts
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally {
            refreshViews()
            refreshTodoMsgCount()
        }.subscribe({ isMuteAlerts: Boolean ->
            MLog.i("isMuteAlerts :$isMuteAlerts")
        }, {
            MLog.e(it)
        })
    }

    /**
     * Redraws only when the state changes. The icon itself is driven by
     * UserManagerImpl.isPcOnline() inside refreshViews, not by this field.
     */
    override fun pcChange(isOnline: Boolean) {
        if (this.isOnline != isOnline) {
            this.isOnline = isOnline
            refreshViews()
        }
    }

    /**
     * Called when the IM cache changes. It re-reads the mute flag on an io thread and redraws only
     * if the value differs from the stored one.
     */
    override fun onResult(info: DiffCacheInfo?) {//免打扰
        Observable.fromCallable { ConfigStore.get().isMuteAlerts }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (isMuteAlerts != it) {
                    isMuteAlerts = it
                    refreshViews()
                }
            }, {
                MLog.e(it)
            })
    }

    /**
     * 获取艾特消息数量
     */
    private fun refreshAtMeCount() {
        // Counts @-messages newer than a cutoff. The window defaults to 259200000 ms and can be
        // replaced by the server setting clearAtMsgInterval/interval, which is given in seconds.
        Observable.fromCallable {
            var time: Long = 259200000
            try {
                val serverScopeConfig = ServerScopeConfig.serverScopeLiveData.getConfigValue("clearAtMsgInterval", "interval")
                if (serverScopeConfig != null) {
                    // For example, a config value of "86400" becomes 86400000 ms, and the cutoff
                    // is now minus that.
                    time = serverScopeConfig.toLong()
                    time *= 1000
                }
            } catch (e: Exception) {
                MLog.d(e)
            }

            return@fromCallable MessageDao.get().queryAtMsgCount(false, 0, System.currentTimeMillis() - time)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                atMeCount = it
                refreshViews()
            }, {
                // On a query failure the counter resets to 0 rather than keeping an old value.
                atMeCount = 0
                refreshViews()
            })
    }

    /**
     * Delivered only after setData has added this view as an observer of the host lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        getTaskCount()
        refreshAtMeCount()
    }

    /**
     * IM接入事件时刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ImAccessEvent) {
        refreshImAccess()
    }

    /**
     * Sticky with priority 1, so a login that finished before this view registered still triggers
     * the load. Failed logins are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    fun onEvent(event: McLoginEvent) {
        if (event.isSuccess) {
            context?.let {
                val defaultApplicationList = ArrayList<Observable<*>>()
                defaultApplicationList.add(ModuleBean.getInstance(it).getWidget("com.production.todo"))
                defaultApplicationList.add(ModuleBean.getInstance(it).getWidget("com.drarezo.staff.schedule"))
                defaultApplicationList.add(ModuleBean.getInstance(it).getWidget("com.branoro.mission.mail"))
                // zip emits once all three widget requests have each emitted one value. Only
                // successful Result values whose data is a ModuleInfo are kept, and if any request
                // errors, the whole load is logged and skipped.
                Observable.zip(defaultApplicationList) { objects ->
                    val moduleList = ArrayList<ModuleInfo>()
                    objects.forEach {
                        if (it is Result<*>) {
                            if (it.isSuccess && it.data != null) {
                                if (it.data is ModuleInfo) moduleList.add(it.data as ModuleInfo)
                            }
                        }
                    }
                    moduleList
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally { refreshAdapterVisibility() }.subscribe({
                    getWidgetEntrances(it)
                }, { MLog.e(it) })
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshModuleTaskCountEvent) {
        getTaskCount(event.identifier)
    }

    /**
     * Hides the grid when the adapter has no entries, so an empty header row takes no space.
     * Nothing happens before initViews has created the adapter.
     */
    private fun refreshAdapterVisibility() {
        homeEntranceAdapter?.let {
            layoutBinding?.recyclerView?.visibility = if (it.itemCount > 0) {
                VISIBLE
            } else {
                GONE
            }
        }
    }

    /**
     * Expected to be called once per host, after inflation. Every registration below is bound to
     * the owner's lifecycle so that it is dropped with the host.
     */
    fun setData(provider: LifecycleProvider) {
        provider.lifecycleOwner.lifecycle.addObserver(this)//生命周期同步
        this.lifecycleProvider = provider
        // Any change in the server-scoped config may change the @-message window, so the count is
        // queried again.
        ServerScopeConfig.serverScopeLiveData.observe(provider.lifecycleOwner, Observer<Map<String, JsonObject>> {
            refreshAtMeCount()//作用域下的配置更新需要重新查询艾特数量
        })
        MIMClient.registerListener(provider.lifecycleOwner.lifecycle, imTodoMsgSyncListener)
        // Registers this view as the OnlineStatusListener and ImSetCacheListener, which drive
        // pcChange and onResult.
        MIMClient.listener(this).lifecycle(provider.lifecycleOwner.lifecycle).register()
        // Every message event that can change read or @-state triggers a full recount. A to-do
        // notice instead recounts the deferred messages.
        MIMClient.registerListener(provider.lifecycleOwner.lifecycle, object : MessageListener {
            override fun roamingSyncDone() {
                refreshAtMeCount()
            }

            override fun onReceiveTodoMsgNotice(notice: IMMessage, list: MutableList<IMMessage>?) {
                refreshTodoMsgCount()
            }

            override fun syncOffMsgDone() {
                refreshAtMeCount()
            }

            override fun readStatusChange(message: IMMessage?) {
                refreshAtMeCount()
            }

            override fun avNotice(message: IMMessage?) {
                refreshAtMeCount()
            }

            override fun hasRead(vararg mid: String?) {
                refreshAtMeCount()
            }

            override fun mineRead(mids: Array<out String?>?, sIds: Array<out String?>?) {
                refreshAtMeCount()
            }

            override fun notify(message: IMMessage?) {
                refreshAtMeCount()
            }

            override fun clear(id: String?) {
                refreshAtMeCount()
            }

            override fun recall(list: MutableList<IMMessage>?) {
                refreshAtMeCount()
            }

            override fun delete(message: IMMessage?) {
                refreshAtMeCount()
            }

            override fun received(list: List<IMMessage>?) {
                refreshAtMeCount()
            }

            override fun unhandled(list: MutableList<IMMessage>?) {
                refreshAtMeCount()
            }

        })
        // Only a successful login acts, by reloading entries from the local module table. The
        // other callbacks are left empty.
        MucSdk.regAuthCallback(object : MucAuthListener {
            override fun onStartLogin(initialized: Boolean) {
            }

            override fun onLoginSuccess(loginInfo: LoginInfo) {
                getWidgetEntrances()
            }

            override fun onLoginFail(throwable: Throwable) {
            }

            override fun onLogout() {
            }

        }, provider.lifecycleOwner.lifecycle)
        // Fills the grid from the local table straight away, without waiting for any login event.
        getWidgetEntrances()
    }

    fun getTaskCount(identifier: String? = null) {
        // 目前不做任何处理
    }

    /**
     * When IM is disabled, the @, deferred and star entry points are hidden together.
     */
    private fun refreshImAccess() {
        val visibility = if (MIMClient.disable()) GONE else VISIBLE
        layoutBinding?.tvAt?.visibility = visibility
        layoutBinding?.tvLaterOn?.visibility = visibility
        layoutBinding?.ivStar?.visibility = visibility
    }

    /**
     * Takes pairs of (identifier, count URL). When a URL is present and MucSdk.canLogin() is true,
     * it fetches the count, writes it as the module's badge, and finally re-reads the module from
     * ModuleDao. Pairs without a URL go straight to the re-read.
     */
    inner class GetTaskCount : ObservableTransformer<Pair<String, String?>, ModuleInfo?> {
        override fun apply(upstream: Observable<Pair<String, String?>>): ObservableSource<ModuleInfo?> {
            return upstream.flatMap {
                if (!TextUtils.isEmpty(it.second) && MucSdk.canLogin()) {
                    // Appends with "&" if the URL already has a query string, and with "?"
                    // otherwise.
                    val separator = if (it.second!!.contains("?")) "&" else "?"
                    val link = getTaskCountUrl(it.second!!, separator)
                    // A network error becomes Result.empty(), so one failing URL does not end the
                    // stream. The pair is still passed on for the re-read.
                    MamSdk.restClient().getFromUrl(link).onErrorResumeNext(Observable.just(Result.empty())).map { result ->
                        MLog.i("GetTaskCount: $result")
                        runCatching {
                            // Codes 0 and 1 are accepted as well as isSuccess. The count comes
                            // from data.count if that key exists, else from data.data, else 0.
                            // runCatching swallows parse and database failures.
                            if (result.isSuccess || result.code == 1 || result.code == 0) {
                                val dataObj = JSONObject(result.toString()).optJSONObject("data")
                                val data = dataObj?.let { dataJson -> if (dataJson.has("count")) dataJson.optInt("count") else dataJson.optInt("data") } ?: 0
                                ModuleDao.getInstance(context).updateBadgeCount(it.first, data)
                            }
                        }
                        it
                    }
                } else {
                    Observable.just(it)
                }
            }.map {
                ModuleDao.getInstance(context).queryForIdentifier(it.first)
            }
        }
    }

    /**
     * 拼接任务数量请求地址
     */
    @McAspect
    fun getTaskCountUrl(taskCountUrl: String, link: String): String {
        return "$taskCountUrl$link"
    }

    /**
     * Raises the module's click history count on the app pool. A SQLException is rethrown as a
     * RemoteException, which ends up in the error log.
     */
    internal fun monitor(context: Context, info: ModuleInfo?) {
        Observable.fromCallable {}
        Observable.fromCallable {
            try {
                return@fromCallable ModuleHistoryDao.getInstance(context).increaseCount(info)
            } catch (e: SQLException) {
                throw RemoteException(e.message)
            } finally {
                // The finally block posts ModuleClickEvent whether or not the count update
                // succeeded.
                EventBus.getDefault().post(ModuleClickEvent(info))
            }
        }.subscribeOn(AppUtil.appPool()).subscribe({
            // The report flags a new user when the count returned by increaseCount is 1 or less.
            H5Reporter.getInstance().onH5Report(H5ActionMsg.Builder("login")
                .setIdentifier(info?.identifier)
                .setNewUser(it <= 1)
                .setWidgetName(info?.name)
                .setWidgetVersion(info?.version))
        }, {
            MLog.e(it)
        })
    }

    /**
     * The entry's module as the app centre holds it now: the entry keeps the copy that its last
     * reload read, and a reload during an install (the header reloads at each attach) left that
     * copy busy once the install had ended.
     */
    private fun current(module: ModuleInfo): ModuleInfo =
        ModuleBean.getInstance(context).getModuleByIdentifier(module.identifier) ?: module

    /**
     * Dispatches on view id. Grid items carry their ModuleInfo in the view tag, which the layout_*
     * branches cast back.
     */
    private inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                com.goertek.im.R.id.iv_pc -> {
                    v.context.startActivity(Intent(v.context, MuteAlertsActivity::class.java))
                    (v.context as Activity).overridePendingTransition(R.anim.matisse_slide_in_up, android.R.anim.fade_out)
                    BundleHandler.handleBundle("card_click", bundleOf(
                        "module" to "消息频道",
                        "sub_module" to "会话列表",
                        "page_name" to "消息频道_会话列表",
                        "card_content" to "桌面端登录通知图标"
                    ))
                }
                com.goertek.im.R.id.tv_at -> {//跳转
                    v.context.startActivity(Intent(v.context, AtMeListActivity::class.java))
                    BundleHandler.handleBundle("page_view", bundleOf(
                        "module" to "消息频道",
                        "sub_module" to "会话列表",
                        "page_name" to "@我消息"
                    ))
                }
                com.goertek.im.R.id.tv_later_on -> {
                    TodoListNewActivity.start(v.context)
                    BundleHandler.handleBundle("page_view", bundleOf(
                        "module" to "消息频道",
                        "sub_module" to "会话列表",
                        "page_name" to "稍后处理"
                    ))
                }
                com.goertek.im.R.id.iv_server_no -> {
                    v.context.startActivity(Intent(v.context, ServerNoSessionListActivity::class.java))
                    BundleHandler.handleBundle("page_view", bundleOf(
                        "module" to "消息频道",
                        "sub_module" to "会话列表",
                        "page_name" to "服务号"
                    ))
                }
                com.goertek.im.R.id.iv_star -> {
                    v.context.startActivity(Intent(v.context, StarSessionListActivity::class.java))
                    BundleHandler.handleBundle("page_view", bundleOf(
                        "module" to "消息频道",
                        "sub_module" to "会话列表",
                        "page_name" to "星标会话"
                    ))
                }
                com.goertek.im.R.id.layout_backlog -> {
                    // The module is opened only from a FragmentActivity context, but the analytics
                    // bundle is sent either way. current() looks up the latest module state before
                    // the click is handled.
                    if (v.context is FragmentActivity) ModuleUIHelper.handleModuleClick(v.context as FragmentActivity, current(v.tag as ModuleInfo))
                    BundleHandler.handleBundle("card_click", bundleOf(
                        "module" to "消息频道",
                        "sub_module" to "会话列表",
                        "page_name" to "消息频道_会话列表",
                        "card_content" to "待办"
                    ))
                }
                com.goertek.im.R.id.layout_schedule -> {
                    if (v.context is FragmentActivity) ModuleUIHelper.handleModuleClick(v.context as FragmentActivity, current(v.tag as ModuleInfo))
                    BundleHandler.handleBundle("card_click", bundleOf(
                        "module" to "消息频道",
                        "sub_module" to "会话列表",
                        "page_name" to "消息频道_会话列表",
                        "card_content" to "日程"
                    ))
                }
                com.goertek.im.R.id.layout_email -> {
                    // The mail entry opens mail directly rather than through handleModuleClick,
                    // and records the click itself through monitor.
                    ModuleUIHelper.openMail(v.context)
                    monitor(v.context, v.tag as ModuleInfo?)
                    BundleHandler.handleBundle("card_click", bundleOf(
                        "module" to "消息频道",
                        "sub_module" to "会话列表",
                        "page_name" to "消息频道_会话列表",
                        "card_content" to "邮箱"
                    ))
                }
            }
        }
    }

    private inner class TodoSyncListener : ImTodoMsgSyncListener {
        override fun success(messages: MutableList<IMMessage>?) {
            // The parent implementation runs first, and then the deferred-message counter is
            // queried again.
            super.success(messages)
            refreshTodoMsgCount()
        }

    }
}
