/*
 * Shows a tab of cards described by the server for one user tag, with a cached copy as fallback,
 * and keeps module task-count badges current. fetchData calls handleData, which fetches cards on
 * an IO thread, caches their JSON, and passes them through loadData into initView, which hands the
 * finished CardView list to binding.c. When the request fails, loadCache rebuilds the list from
 * that cached JSON instead. getTaskCount reads favorite modules, fetches each count through
 * GetTaskCount, stores it in ModuleDao and pushes per-module badges and a total to the main tab.
 * EventBus handlers and visibility callbacks rerun these paths, using the shared fields to decide
 * what to rebuild.
 */
package com.drarezo.app.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.goertek.im.R
import com.google.gson.Gson
import com.drarezo.app.card.AbsCardView
import com.drarezo.app.card.AppGridCardViewCustom
import com.drarezo.app.card.BannerCardViewCustom
import com.drarezo.app.card.CardView
import com.drarezo.app.card.EditCardView
import com.drarezo.app.card.EmptyCardLineView
import com.drarezo.app.card.EmptyCardViewCustom
import com.drarezo.app.card.WeexCardView
import com.drarezo.app.event.TagCardEvent
import com.drarezo.base.annotation.McAspect
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.main.MainTabHelper
import com.drarezo.mam.MamSdk
import com.drarezo.util.ResUtils
import com.branoro.ConnectApplication
import com.branoro.bean.ConfigBean
import com.branoro.connect.databinding.PAppFragmentWorkplaceV5CustomBinding
import com.branoro.events.RefreshModuleTaskCountEvent
import com.branoro.fragment.McLazyFragment
import com.branoro.map.sdk.MapSDK
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.event.MdEvent
import com.branoro.map.sdk.event.RefreshModuleProgressEvent
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.map.sdk.model.TagWidget
import com.branoro.map.sdk.model.UserTagInfo
import com.branoro.map.sdk.model.WidgetCard
import transformer.ResultTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class AppFragmentCustom : McLazyFragment() {
    /**
     * Read from the arguments in onCreate; sent to getUserTagCard and to EditCardView.
     */
    private var configId: String? = null
    /**
     * Supplies tagIdentifier for requests and the cache key, and can override isEdit in fetchData.
     */
    private var userTagInfo: UserTagInfo? = null
    /**
     * Keyed by cardIndex and emptied at the start of every loadData, so it only holds the cards
     * from the latest build; RefreshModuleEvent scans it for app grids.
     */
    private val absCardViewMap = HashMap<Int, AbsCardView>()
    /**
     * 1 makes loadData append an EditCardView; set from userTagInfo, from the server result and
     * from TagCardEvent.
     */
    private var isEdit = 0
    /**
     * Ids of every card of type 0 or 1, in input order, even when no view was built for it; handed
     * to EditCardView.
     */
    private val ids = arrayListOf<String>()
    /**
     * Set by the last card with type 0 and platformType 1; 0 makes getNativeAppList use tagWidget,
     * while any other value lists the favorites.
     */
    private var isTagConfig = 1
    private var tagWidget: MutableList<TagWidget> = mutableListOf()
    /**
     * Makes handleData run ModuleBean.fixState once per fragment instance, on its first call.
     */
    private var fixState = true
    /**
     * Set by RefreshModuleTaskCountEvent and cleared whenever getTaskCount starts, so onResume
     * refetches only after such an event.
     */
    private var mShouldDoRefreshData = false
    private var tagIdentifier: String? = null

    private lateinit var binding: PAppFragmentWorkplaceV5CustomBinding

    /**
     * Requests the task count of every module that has a task count url.
     */
    inner class GetTaskCount : ObservableTransformer<ModuleInfo, ModuleInfo> {
        @SuppressLint("CheckResult")
        override fun apply(upstream: Observable<ModuleInfo>): ObservableSource<ModuleInfo> {
            // Modules without a count URL are dropped and get no request.
            return upstream.filter {
                !it.getTaskCountUrl().isNullOrEmpty()
            }.flatMap { moduleInfo ->
                val split = if (moduleInfo.taskCountUrl!!.contains("?")) "&" else "?"
                val taskCountUrl = getTaskCountUrl(moduleInfo.taskCountUrl!!, split)
                // A failed request is replaced by Result.empty(), so one module's network error
                // does not end the whole stream.
                MamSdk.restClient().getFromUrl(taskCountUrl).onErrorResumeNext(
                    Observable.just(Result.empty())
                )
                    .filter {
                        MLog.i("GetTaskCount:$it")
                        // Responses that are not successful and have a code other than 0 or 1 drop
                        // the module, so its count is not updated this round.
                        it.isSuccess || it.code == 1 || it.code == 0
                    }
                    .map {
                        var count = 0
                        // The count is read from data.count, else from data.data, else left at 0:
                        // {"data":{"count":3}} gives 3 and {"data":{"data":5}} gives 5. Text from
                        // toString that is not JSON throws here, and that error reaches the
                        // subscriber.
                        val optJSONObject = JSONObject(it.toString()).optJSONObject("data")
                        if (optJSONObject != null) {
                            count = if (optJSONObject.has("count")) {
                                optJSONObject.optInt("count")
                            } else {
                                optJSONObject.optInt("data")
                            }
                        }
                        // Writes into the same ModuleInfo object taken from the DAO, then emits
                        // it.
                        moduleInfo.taskCount = count
                        moduleInfo
                    }
            }
        }

    }

    @McAspect
    fun getTaskCountUrl(taskCountUrl: String, split: String): String {
        return "${taskCountUrl}${split}"
    }

    private fun getNativeAppList(appGridCardViewCustom: AppGridCardViewCustom) {

        var moduleInfoList = arrayListOf<ModuleInfo>()
        // With tag config 0, each widgetIdentifier is looked up and identifiers with no stored
        // module are skipped.
        if (isTagConfig == 0) {
            for (item in tagWidget) {
                val moduleInfo =
                    ModuleDao.getInstance(requireContext()).queryForIdentifier(item.widgetIdentifier)
                if (moduleInfo != null) {
                    moduleInfoList.add(moduleInfo)
                }
            }
            // Only calls setData when at least one module was found, so an empty lookup leaves the
            // grid's previous data in place.
            if (moduleInfoList.isNotEmpty()) {
                if (moduleInfoList.size > 1) {
                    // Orders by seq, highest first: seq 5, 9, 2 becomes 9, 5, 2.
                    moduleInfoList.sortWith { o1, o2 -> compareValues(o2.seq, o1.seq) }
                }
                appGridCardViewCustom.setData(moduleInfoList)
            }
        } else {
            // Otherwise the grid shows modules that are favorite and not hidden; setData is called
            // even when none qualify.
            val moduleInfos = ModuleDao.getInstance(requireContext()).queryAll()
            for (item in moduleInfos) {
                if (item.isFavorite && !item.isHidden) {
                    moduleInfoList.add(item)
                }
            }

            if (moduleInfoList.size > 1) {
                moduleInfoList.sortWith { o1, o2 -> compareValues(o2.seq, o1.seq) }
            }

            appGridCardViewCustom.setData(moduleInfoList)
        }
    }

    @SuppressLint("CheckResult")
    private fun getTaskCount(identifier: String? = null) {
        // Cleared first, so a RefreshModuleTaskCountEvent that sets it again right after this call
        // keeps it set.
        mShouldDoRefreshData = false
        Observable.fromCallable {
            // With an identifier, only that module is counted; without one, all favorites are.
            if (!TextUtils.isEmpty(identifier)) {
                listOf(
                    ModuleDao.getInstance(requireContext())?.queryForIdentifier(identifier)
                )
            } else {
                ModuleDao.getInstance(requireContext())?.queryForFavorite()
            }
        }.subscribeOn(Schedulers.io())
            .concatMap { Observable.fromIterable(it as List<ModuleInfo>) }
            .compose(GetTaskCount())
            .doOnNext { info ->
                run {
                    // Stores each badge count on the IO thread before the switch to the main
                    // thread.
                    ModuleDao.getInstance(requireContext())
                        ?.updateBadgeCount(info.identifier, info.taskCount)
                }
            }
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .toList()
            .subscribe({
                // Counts of 2 for a and 3 for b give the map {a=2, b=3} and a total of 5. With an
                // identifier, the total sent to the tab is that one module's count.
                var total = 0
                val map = HashMap<String, Int>()
                for (info in it) {
                    total += info.taskCount
                    map[info.identifier!!] = info.taskCount
                }
                binding.c.updateBadge(map)
                MainTabHelper.getBadge(parentFragment)
                    ?.setBadgeNumber(total)
            }, {
                MLog.e(it)
            })
    }

    private fun handleData() {
        // Kept in a field so loadData and the cache key use the same tag.
        tagIdentifier = userTagInfo?.tagIdentifier
        Observable.fromCallable {
            if (fixState) {
                ModuleBean.getInstance(requireContext()).fixState()
                fixState = false
            }
            fixState
        }.concatMap {
            // The boolean from the callable is ignored; it only orders fixState before the card
            // request.
            MapSDK.provideMapRestClient(context).getUserTagCard(configId, tagIdentifier)
        }.subscribeOn(Schedulers.io())
            .compose(ResultTransformer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.isSuccess) {
                    var data = result.data
                    val list = data.cards
                    isEdit = data.isEdit
                    // Saves the cards as JSON under "userCard_<tag>", the key loadCache reads
                    // back.
                    ConfigBean.getInstance()
                        .config("userCard_$tagIdentifier", Gson().toJson(list), true)
                    initView(loadData(list!!))
                } else {
                    // A result that is not successful, or an error, falls back to the cached cards
                    // for the same tag.
                    loadCache(tagIdentifier)
                }
            }) {
                loadCache(tagIdentifier)
            }
    }

    private fun initView(cardViewListObservable: Observable<ArrayList<CardView>>) {
        cardViewListObservable.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Both branches clear isRefreshing, which is the only place it is reset after the
                // pull-to-refresh listener.
                binding.b.isRefreshing = false
                if (it.size > 0) {
                    binding.c.setData(it)
                    // Badges are refetched after the new cards are set, so the fresh card views
                    // receive them.
                    getTaskCount()
                } else {
                    it.add(
                        EmptyCardViewCustom(
                            this@AppFragmentCustom
                            , R.layout.p_app_empty_card_view
                        )
                    )
                    binding.c.setData(it)
                }
            }, {
                // On error, a single empty card replaces the content and the message is logged.
                binding.b.isRefreshing = false
                val cardViewList = arrayListOf<CardView>()
                cardViewList.add(
                    EmptyCardViewCustom(this@AppFragmentCustom
                        , R.layout.p_app_empty_card_view
                    )
                )
                binding.c.setData(cardViewList)
                MLog.e(it.message)
            })
    }

    private fun loadCache(tagIdentifier: String?) {
        Observable.fromCallable {
            var userCards: List<WidgetCard>? = null
            var json = ConfigBean.getInstance()
                .get("userCard_${tagIdentifier}", "", true)
            // No cached JSON gives an empty list, which loadData turns into the leading line plus
            // an empty card.
            if (!TextUtils.isEmpty(json)) {
                userCards = Gson().fromJson(json, Array<WidgetCard>::class.java)
                    .toList()
            } else {
                userCards = ArrayList()
            }
            userCards

        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle()).subscribe({
                initView(loadData(it))
            }, {
                // A parse or read failure goes to initView's error branch.
                initView(Observable.error(it))
            })
    }

    private fun loadData(userCards: List<WidgetCard>): Observable<ArrayList<CardView>> {
        val cardViewList = arrayListOf<CardView>()

        var userCardsList = arrayListOf<WidgetCard>()
        userCardsList.addAll(userCards)
        // Cleared so each build starts from scratch and no ids or views from an earlier response
        // remain.
        ids.clear()
        absCardViewMap.clear()
        // Every result starts with this line view, so the list passed to initView is never empty.
        cardViewList.add(
            EmptyCardLineView(this@AppFragmentCustom, "com.drarezo.native.EmptyCardLineView")
        )
        val iterator = userCardsList.iterator()
        while (iterator.hasNext()) {
            val userCard = iterator.next()
            when (userCard.cardType) {
                0 -> {
                    if (1 == userCard.platformType) {
                        // These fields must be set before getNativeAppList runs below, because it
                        // reads them.
                        isTagConfig = userCard.isTagConfig
                        tagWidget = (userCard.tagWidgets as MutableList<TagWidget>?) ?: mutableListOf()
                        // With tag config 0 and no tag widgets, no grid card is added at all.
                        if (isTagConfig == 0) {
                            if (!tagWidget.isNullOrEmpty()) {
                                var moduleInfo = ModuleInfo()
                                moduleInfo.identifier = "com.drarezo.native.app"
                                val view = AppGridCardViewCustom(
                                    this@AppFragmentCustom,
                                    moduleInfo,
                                    userCard,
                                    isTagConfig
                                )

                                getNativeAppList(view)

                                cardViewList.add(
                                    view
                                )
                                absCardViewMap[userCard.cardIndex] = view
                            }
                        } else {
                            // Uses the stored module for the native app grid, or a bare
                            // placeholder with only its identifier when none is stored.
                            var moduleInfo =
                                ModuleDao.getInstance(requireContext()).queryForIdentifier("com.drarezo.native.app")
                            if (moduleInfo == null) {
                                moduleInfo = ModuleInfo()
                                moduleInfo.identifier = "com.drarezo.native.app"
                            }
                            val view = AppGridCardViewCustom(
                                this@AppFragmentCustom,
                                moduleInfo,
                                userCard,
                                isTagConfig
                            )

                            getNativeAppList(view)

                            cardViewList.add(
                                view
                            )
                            absCardViewMap[userCard.cardIndex] = view
                        }
                    }

                    // A banner is only added when the ad module is stored and tagIdentifier is
                    // set.
                    if (2 == userCard.platformType) {
                        val moduleInfo =
                            ModuleDao.getInstance(requireContext()).queryForIdentifier("com.drarezo.native.ad")
                        if (null != moduleInfo) {
                            val view: BannerCardViewCustom? = if (tagIdentifier != null) {
                                BannerCardViewCustom(
                                    this@AppFragmentCustom,
                                    moduleInfo, tagIdentifier!!
                                )
                            } else {
                                null
                            }
                            if (view != null) {
                                absCardViewMap[userCard.cardIndex] = view
                                cardViewList.add(view)
                            }


                        }
                    }

                }

                1 -> {
                    // Type 1 cards are resolved by widgetId; a widget with no stored module adds
                    // no view.
                    val moduleInfo =
                        ModuleDao.getInstance(requireContext()).queryForWidgetId(userCard.widgetId)
                    if (null != moduleInfo) {
                        val view =
                            WeexCardView(this@AppFragmentCustom, moduleInfo)
                        cardViewList.add(view)
                        absCardViewMap[userCard.cardIndex] = view
                    }
                }

                // unknown card types are skipped and their id is not recorded
                else -> continue
            }
            // Reached for both type 0 and type 1 cards, whether or not a view was created.
            ids.add(userCard.id)
        }
        // With no input cards, the map is empty after the clear above, so the empty card is stored
        // at key 0.
        if (userCardsList.isEmpty()) {
            val cardView = EmptyCardViewCustom(
                this@AppFragmentCustom,
                R.layout.p_app_empty_card_view
            )
            cardViewList.add(cardView)
            absCardViewMap[absCardViewMap.size] = cardView
        }

        absCardViewMap.toSortedMap()

        // The edit card goes last and is only added when userTagInfo is present; it is kept in
        // editCardView so TagCardEvent can remove it later.
        if (isEdit == 1) {
            userTagInfo?.let {
                val view = EditCardView(this@AppFragmentCustom, it, configId, ids)
                editCardView = view
                cardViewList.add(view)
            }

        }

        // The list is built synchronously on the calling thread, including the DAO queries above,
        // and then wrapped.
        return Observable.just(cardViewList)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, since the fragment framework attaches the returned root.
        binding = PAppFragmentWorkplaceV5CustomBinding.d(inflater, container, false)
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)

        binding.b.setColorSchemeColors(
            ResUtils.getAttrColor(
                view.context,
                R.attr.colorPrimary
            )
        )
        // A pull only starts the widget reload here; the card list is replaced through the event
        // handlers.
        binding.b.setOnRefreshListener {
            ModuleBean.getInstance(ConnectApplication.getInstance()).getWidgetsWithCardInfo()
        }
    }

    override fun fetchData() {
        // userTagInfo's flag wins when present; otherwise the current value is kept.
        isEdit = userTagInfo?.isEdit ?: isEdit

        handleData()

        // Runs at once with the stored favorites, and runs again from initView once the cards
        // arrive.
        getTaskCount()

    }

    companion object {
        /**
         * Arguments go into a Bundle so they are restored with the fragment; onCreate reads them
         * back.
         */
        fun newInstance(configId: String?, userTagInfo: UserTagInfo?): AppFragmentCustom {
            val fragment = AppFragmentCustom()
            val args = Bundle()
            args.putString(ARG_CONFIG_ID, configId)
            args.putSerializable(ARG_USER_TAG_INFO, userTagInfo)
            fragment.arguments = args
            return fragment
        }

        private const val ARG_CONFIG_ID = "configId"
        private const val ARG_USER_TAG_INFO = "userTagInfo"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            configId = getString(ARG_CONFIG_ID)
            userTagInfo = getSerializable(ARG_USER_TAG_INFO) as UserTagInfo?
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshModuleProgressEvent) {
        // Only state 3 is applied; other progress states are ignored here.
        if (event.state == 3) {
            event.moduleInfo.state = event.state
            binding.c.updateModule(event.moduleInfo)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches all favorites once after a single-module refresh has set the flag.
        if (mShouldDoRefreshData) {
            this.getTaskCount()
        }
    }

    private var editCardView: CardView? = null

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before createView the binding is not set, so the hint is ignored.
        if (::binding.isInitialized) {
            // Later visibility changes refetch badges; the first load is left to fetchData.
            if (isVisibleToUser && !isFirstLoad) {
                this.getTaskCount()
            }
            binding.c.setUserVisibleHint(isVisibleToUser)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshModuleTaskCountEvent) {
        // Counts the single module now, then flags a full recount for the next onResume.
        this.getTaskCount(event.identifier)
        mShouldDoRefreshData = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MdEvent.RefreshModuleEvent) {
        // Refreshes existing grids with the current tag settings before fetchData rebuilds every
        // card.
        for (pair in absCardViewMap.entries) {
            val absCardView = pair.value
            if (absCardView is AppGridCardViewCustom) {
                getNativeAppList(absCardView)
            }
        }
        fetchData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TagCardEvent) {

        // Only events for this fragment's tag apply.
        if (TextUtils.equals(userTagInfo?.tagIdentifier, event.tagIdentifier)) {
            isEdit = if (event.isShowEdit) 1 else 0
            if (event.isShowEdit) {
                // Reloads the cards; the server's isEdit replaces this value before loadData
                // decides on the edit card.
                handleData()
            } else {
                // Removes the last edit card built; the field keeps its reference.
                editCardView?.let {
                    binding.c.removeData(it)
                }
            }

        }
    }

}
