/*
 * Shows a group's apps in the chat screen or the group settings screen, and keeps the app and
 * module data for every group in companion-level maps that all instances share. A caller uses
 * create, then sid, then bind. bind does nothing while sid is blank, so sid must be set first.
 * Network results land in the shared maps on the main thread, and then a RefreshEvent is posted
 * through EventBus. Every live instance reacts by redrawing its adapter from shownData for its own
 * sid. Each instance registers with EventBus and the auth callback on creation and unregisters in
 * onDestroy, which runs once bind has added it as a lifecycle observer.
 */
package com.drarezo.session.bean

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.core.SidTypeResolver
import com.goertek.im.R
import com.drarezo.http.result.Result
import com.drarezo.im.api.model.Member
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.callback.AuthListenerLifecycle
import com.drarezo.muc.api.callback.MucAuthListener
import com.drarezo.muc.api.model.LoginInfo
import com.drarezo.session.activity.GroupAppActivity
import com.drarezo.session.activity.GroupAppSearchActivity
import com.drarezo.session.adapter.GroupAppAdapter
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.session.setting.GroupSettingActivity
import com.drarezo.session.widget.SettingOptionTextView
import com.drarezo.util.BuildConfigHelper
import com.drarezo.widget.kpswitch.widget.KPSwitchPanelFrameLayout
import com.branoro.ConnectApplication
import com.branoro.map.sdk.MapSDK
import com.branoro.map.sdk.event.MdEvent
import com.branoro.map.sdk.model.GroupAdminApps
import com.branoro.map.sdk.model.GroupAppInfo
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.utils.AppUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap

/**
 * One instance serves one screen: the From value records where it was created, and the private
 * fields hold that screen's views and adapter.
 */
class GroupAppBean private constructor(var from: From) : LifecycleObserver {

    companion object {
        @JvmStatic
        fun create(from: From): GroupAppBean {
            return GroupAppBean(from)
        }

        /**
         * Apps shown for each group, keyed by sid. It is filled by both refresh methods and read
         * by every adapter refresh.
         */
        val shownData = HashMap<String, List<GroupAppInfo>>()

        /**
         * Per-sid user apps. Logout and a language change clear this map, while shownData and
         * cacheAdminData are kept.
         */
        val userAppsData = HashMap<String, List<GroupAppInfo>>()

        val cacheAdminData = HashMap<String, GroupAdminApps>()

        /**
         * Module details keyed by widgetId string. hasRight and search trust only what is cached
         * here, so an uncached widget has no right and never matches a search.
         */
        val cacheModules = HashMap<String, ModuleInfo>()

        class RefreshEvent

        class KeyboardEvent(var isShown: Boolean)

        @JvmField
        val GROUP_APP_SEARCH_HISTORY = "group_app_search_history"

        /**
         * Set by refreshMemberInSetting. refreshInGroupAppPage fetches admin apps only when this
         * is non-null and isGroupMember is false, and uses an empty GroupAdminApps otherwise.
         */
        var member: Member? = null

        /**
         * Refetches every cached widget id and overwrites the entries as results arrive. Errors
         * are dropped.
         */
        private fun refreshCacheModules() {
            val service = MapSDK.provideGroupAppRestClient(ConnectApplication.getInstance())
            service.getWidgetByIds(cacheModules.keys.toTypedArray())
                    .subscribeOn(AppUtil.chatPool())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        result.data?.forEach { info ->
                            cacheModules[info.widgetId.toString()] = info
                        }
                    }, { })
        }

        /**
         * Items with a null widgetId are skipped, so a list of three with one null id sends two
         * rels. Each kept item is given the cached module's identifier, which changes the caller's
         * objects. Each emitted result starts a full refreshInGroupAppPage for the group.
         */
        fun save(context: Context, groupId: String, list: List<GroupAppInfo>): Observable<Result<Any>> {
            val request = GroupAppInfo.SaveRequest()
            request.groupId = groupId
            val rels = ArrayList<GroupAppInfo.SaveRels>()
            request.rels = rels
            list.forEach {
                val widgetId = it.widgetId
                if (widgetId != null) {
                    val module = cacheModules[widgetId]
                    if (module != null) {
                        it.identifier = module.identifier
                    }
                    rels.add(it.toSaveRel())
                }
            }
            return MapSDK.provideGroupAppRestClient(context)
                    .save(request)
                    .doOnNext { refreshInGroupAppPage(context, groupId) }
                    .subscribeOn(AppUtil.chatPool())
                    .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * A null widgetId, or an empty data list at data[0], throws inside flatMap and ends the
         * stream with an error. A successful result is cached before the subscriber sees it.
         */
        fun getModule(context: Context, widgetId: String?): Observable<ModuleInfo> {
            return Observable.just(widgetId).flatMap {
                val service = MapSDK.provideGroupAppRestClient(context)
                service.getWidgetByIds(arrayOf(widgetId!!))
                        .map<ModuleInfo> { result -> result.data[0] }
            }.subscribeOn(AppUtil.chatPool())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { info ->
                        info?.let {
                            cacheModules[info.widgetId.toString()] = info
                        }
                    }
        }

        /**
         * True only for a non-blank id whose module is already in cacheModules.
         */
        fun hasRight(widgetId: String?) = !widgetId.isNullOrBlank()
                && cacheModules.containsKey(widgetId) && cacheModules[widgetId] != null

        /**
         * A blank keyword returns an empty list rather than everything. Matching uses
         * case-sensitive contains on the cached module's name or summary, and the input order is
         * kept. For example, "Map" matches "MapView" but not "map view".
         */
        fun search(keyword: String, data: List<GroupAppInfo>): List<GroupAppInfo> {
            val list = ArrayList<GroupAppInfo>()
            if (keyword.isNotBlank()) {
                for (bean in data) {
                    val module = cacheModules[bean.widgetId]
                    if (module != null && (module.name.contains(keyword) || module.summary.contains(keyword))) {
                        list.add(bean)
                    }
                }
            }
            return list
        }

        const val EXTRA_SID = "sid"
        const val EXTRA_SEARCH_ADD_DATA = "extra_search_add_data"
        const val EXTRA_SEARCH_ALL_DATA = "extra_search_all_data"
        const val EXTRA_IS_EDIT_MODE = "isEditMode"


        /**
         * Only shownData is updated here; the items flattened out are ignored by the empty
         * subscriber. doFinally posts RefreshEvent after success or error, so adapters redraw from
         * whatever is cached even when the request fails.
         */
        fun refreshInChatAndSetting(context: Context, sid: String, refresh: Boolean) {
            MapSDK.provideGroupAppRestClient(context)
                    .get(sid, refresh)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { result -> shownData[sid] = result.data ?: ArrayList() }
                    .flatMap { result -> Observable.fromIterable(result.data ?: ArrayList()) }
                    .subscribeOn(AppUtil.appPool())
                    .doFinally { EventBus.getDefault().post(RefreshEvent()) }
                    .subscribe({ }, { })
        }


        /**
         * zip waits for all three requests. If any of them fails, none of the maps is updated, but
         * RefreshEvent is still posted. After storing, it fetches only the widget ids that are not
         * yet cached. For example, shown [a,b], user [b,c] and cached {a} request [b,c]. An empty
         * id list skips the module request.
         */
        fun refreshInGroupAppPage(context: Context, sid: String) {
            val adminObservable = if (member?.isGroupMember != false) Observable.just(Result<GroupAdminApps>().apply {
                data = GroupAdminApps()
            }) else MapSDK.provideGroupAppRestClient(context).getAdminApps(sid)
            Observable.zip(
                    MapSDK.provideGroupAppRestClient(context).get(sid, true),
                    adminObservable,
                    MapSDK.provideGroupAppRestClient(context).getUserApps(sid),
                    Function3 { shown, admin, userApps -> Triple(shown, admin, userApps) })
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { (shown, admin, userApps) ->
                        shownData[sid] = shown.data ?: ArrayList()
                        cacheAdminData[sid] = admin.data ?: GroupAdminApps()
                        userAppsData[sid] = userApps.data ?: ArrayList()
                        // Widgets whose module info is not cached yet
                        (shownData[sid].orEmpty() + userAppsData[sid].orEmpty())
                                .mapNotNull { it.widgetId }
                                .filter { !cacheModules.containsKey(it) }
                                .distinct()
                    }
                    .observeOn(AppUtil.appPool())
                    .flatMap { ids ->
                        if (ids.isEmpty()) Observable.just(emptyList<ModuleInfo>())
                        else MapSDK.provideGroupAppRestClient(ConnectApplication.getInstance())
                                .getWidgetByIds(ids.toTypedArray())
                                .map<List<ModuleInfo>> { result -> result.data ?: emptyList() }
                    }
                    .subscribeOn(AppUtil.appPool())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { modules -> modules.forEach { cacheModules[it.widgetId.toString()] = it } }
                    .doFinally { EventBus.getDefault().post(RefreshEvent()) }
                    .subscribe({ }, { })
        }


    }

    /**
     * An empty value means unbound. isValid rejects it, and release resets to it.
     */
    private var sid = ""
    private var listInChat: RecyclerView? = null
    private var listInSetting: RecyclerView? = null

    private var adapter: GroupAppAdapter? = null
    /**
     * The adapter is filled from cached data first and then refreshed from the network. Being a
     * lifecycle observer makes ON_DESTROY call onDestroy.
     */
    private fun bindInChat(activity: FragmentActivity) {
        activity.lifecycle.addObserver(this)
        listInChat = activity.findViewById(R.id.group_app_list)
        listInChat?.visibility = View.VISIBLE
        listInChat?.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        listInChat?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Horizontal spacing between the app items above the chat input
                outRect.right = (8 * activity.resources.displayMetrics.density).toInt()
            }
        })
        adapter = GroupAppAdapter(activity, 0, sid)
        listInChat?.adapter = adapter
        adapter?.refresh(shownData[sid])
        chatPanelRoot = activity.findViewById(R.id.chat_panel_root)
        // Runs on every layout pass. The list is hidden while the keyboard is up or the panel is
        // visible, and shown otherwise.
        chatPanelRootListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (chatKeyboardshown) {
                    listInChat?.visibility = View.GONE
                } else if (chatPanelRoot != null
                        && chatPanelRoot?.visibility == View.VISIBLE) {
                    listInChat?.visibility = View.GONE
                } else {
                    listInChat?.visibility = View.VISIBLE
                }
            }
        }
        chatPanelRoot?.viewTreeObserver?.addOnGlobalLayoutListener(chatPanelRootListener)
        refreshInChatAndSetting(activity, sid, true)
    }

    private fun bindInManage(activity: FragmentActivity) {

    }

    /**
     * Uses a five-column grid with nested scrolling turned off. Cached data is drawn before the
     * network refresh returns.
     */
    private fun bindInSetting(activity: FragmentActivity) {
        val layout = activity.findViewById<RelativeLayout>(R.id.group_app_layout)
        layout.visibility = View.VISIBLE
        activity.lifecycle.addObserver(this)
        listInSetting = activity.findViewById(R.id.group_app_list)
        adapter = GroupAppAdapter(activity, 1, sid)
        val manager = GridLayoutManager(activity, 5)
        listInSetting?.layoutManager = manager
        listInSetting?.adapter = adapter
        listInSetting?.isNestedScrollingEnabled = false
        adapter?.refresh(shownData[sid])
        refreshInChatAndSetting(activity, sid, true)
    }


    private fun bindInSearch(activity: FragmentActivity) {

    }

    /**
     * Binding requires the group-app flag, a live activity, a non-blank sid and a sid that
     * resolves to a group chat.
     */
    private fun isValid(activity: FragmentActivity?): Boolean {
        return (BuildConfigHelper.fGroupApp()
                && activity != null
                && !activity.isFinishing
                && sid.isNotBlank()
                && SidTypeResolver.getInstance().isGroupChat(sid))
    }

    /**
     * After release the adapter is null, so this does nothing. In chat mode it reattaches the
     * adapter if the list has lost it. It reads the sid stored in the adapter rather than the
     * field.
     */
    private fun refreshAdapter() {
        if (from == From.CHAT_PAGE && listInChat?.adapter == null) listInChat?.adapter = adapter
        adapter?.refresh(shownData[adapter?.sid])
    }


    /**
     * Only these four activity types are handled; any other activity leaves the instance unbound.
     * Returns this so calls can be chained.
     */
    fun bind(activity: FragmentActivity?): GroupAppBean {
        if (isValid(activity)) {
            if (activity is V5ChatActivity) bindInChat(activity)
            else if (activity is GroupSettingActivity) bindInSetting(activity)
            else if (activity is GroupAppActivity) bindInManage(activity)
            else if (activity is GroupAppSearchActivity) bindInSearch(activity)
        }
        return this
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        EventBus.getDefault().unregister(this)
        release()
    }

    /**
     * Every registered instance receives each RefreshEvent, whatever group it came from, and
     * redraws from its own sid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshEvent) {
        refreshAdapter()
    }

    /**
     * Writes the shared member, which changes whether later refreshInGroupAppPage calls fetch
     * admin apps. Only owners and managers see the manage entry.
     */
    fun refreshMemberInSetting(activity: FragmentActivity?, member: Member) {
        if (isValid(activity)) {
            GroupAppBean.member = member
            if (member.isOwner || member.isManager) {
                activity?.findViewById<SettingOptionTextView>(R.id.group_app_manage)?.let {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener {
                        GroupAppActivity.start(activity, sid, true)
                    }
                }
            } else activity?.findViewById<SettingOptionTextView>(R.id.group_app_manage)?.visibility = View.GONE
        }
    }

    /**
     * The listener is removed through chatPanelRoot, which is not cleared here. sid is reset, so a
     * later bind needs sid called again.
     */
    fun release() {
        listInChat = null
        listInSetting = null
        adapter = null
        sid = ""
        chatPanelRoot?.viewTreeObserver?.removeOnGlobalLayoutListener(chatPanelRootListener)

    }

    /**
     * A null sid is stored as an empty string, which keeps the instance unbound.
     */
    fun sid(sid: String?): GroupAppBean {
        this.sid = sid ?: ""
        return this
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MdEvent.RefreshLanguageEvent) {
        // The id array is built when this call runs, before the clear below, so the refetch still
        // asks for the old ids and repopulates cacheModules when it returns.
        refreshCacheModules()
        userAppsData.clear()
        cacheModules.clear()
    }

    /**
     * Only CHAT_PAGE is checked, in refreshAdapter.
     */
    enum class From {
        CHAT_PAGE,
        SETTING_PAGE,
        MANAGE_PAGE,
        SEARCH_PAGE
    }

    private var chatPanelRoot: KPSwitchPanelFrameLayout? = null

    /**
     * Written by KeyboardEvent and read by the layout listener, so both paths agree on visibility.
     */
    private var chatKeyboardshown: Boolean = false
    private var chatPanelRootListener: ViewTreeObserver.OnGlobalLayoutListener? = null


    init {
        // Every create registers a subscriber, and it stays registered until onDestroy runs.
        EventBus.getDefault().register(this)
        MucSdk.regAuthCallback(object : MucAuthListener {
            override fun onStartLogin(isStart: Boolean) {

            }

            override fun onLoginFail(throwable: Throwable) {

            }

            // Logout clears the user apps and module caches, but shownData and cacheAdminData are
            // kept.
            override fun onLogout() {
                userAppsData.clear()
                cacheModules.clear()
            }

            override fun remove() {
                AuthListenerLifecycle.unregisterAuthListener(this)

            }

            override fun onLoginSuccess(loginInfo: LoginInfo) {


            }
        }, null)
    }


    /**
     * Sets visibility at once. On the next layout pass the panel listener can hide the list again
     * if the panel is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: KeyboardEvent) {
        chatKeyboardshown = event.isShown
        if (event.isShown) listInChat?.visibility = View.GONE
        else listInChat?.visibility = View.VISIBLE
    }
}
