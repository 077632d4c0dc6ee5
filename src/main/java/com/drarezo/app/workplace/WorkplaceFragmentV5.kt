/*
 * Shows a workplace screen of cards built from the modules stored in ModuleDao, and keeps
 * per-module task-count badges and the tab badge current. handleData reads every module on an io
 * thread and sorts them into banner, app-grid, card-pager and empty cards on the main thread. It
 * passes the sorted list to binding.d and then starts getTaskCount. getTaskCount sends each module
 * with a count URL through GetTaskCount, stores each count back in ModuleDao and totals them for
 * the tab badge. EventBus handlers rebuild the cards, update one module, or recount one module.
 */
package com.drarezo.app.workplace

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.bundle.BundleHandler
import com.goertek.im.R
import com.drarezo.app.activity.CardEditActivity
import com.drarezo.app.card.AppGridCardView
import com.drarezo.app.card.BannerCardView
import com.drarezo.app.card.CardPagerView
import com.drarezo.app.card.CardView
import com.drarezo.app.card.EmptyCardView
import com.drarezo.base.StatusBarUtil
import com.drarezo.base.annotation.McAspect
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.main.MainTabHelper
import com.drarezo.mam.MamSdk
import com.drarezo.search.V5SearchActivity
import com.drarezo.util.ResUtils
import com.branoro.connect.databinding.PAppFragmentWorkplaceV5Binding
import com.branoro.events.RefreshModuleTaskCountEvent
import com.branoro.fragment.McLazyFragment
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.event.MdEvent
import com.branoro.map.sdk.event.RefreshModuleProgressEvent
import com.branoro.map.sdk.model.ModuleInfo
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class WorkplaceFragmentV5 : McLazyFragment() {
    private lateinit var binding: PAppFragmentWorkplaceV5Binding

    // The first resume shows the stored apps: the list that fetchData asks for in onViewCreated
    // can be stored, and its refresh posted, before onStart registers this fragment for it.
    private var mShouldDoRefreshData = true
    /**
     * Stays true until the first handleData call runs ModuleBean.fixState on the io thread, so
     * that repair runs at most once per fragment instance.
     */
    private var fixState = true


    /**
     * Reports the "workplace_enter_search" bundle event before opening the search screen with tab
     * position 6.
     */
    private fun clickSearch() {
        BundleHandler.handleBundle("workplace_enter_search", null)
        V5SearchActivity.IntentBuilder(context).tabPosition(6).start()
    }


    /**
     * An empty or null target queries all favourites, and any other target becomes a one-item list
     * from queryForIdentifier. Each counted module has its badge saved in ModuleDao on the io
     * thread. Then toList collects all results into one main-thread callback.
     */
    private fun getTaskCount(target: String? = null) {
        Observable.fromCallable { if (!TextUtils.isEmpty(target)) listOf(ModuleDao.getInstance(context!!).queryForIdentifier(target)) else ModuleDao.getInstance(context!!).queryForFavorite() }.subscribeOn(Schedulers.io())
                .concatMap { Observable.fromIterable(it) }
                .compose(GetTaskCount())
                .doOnNext { info -> ModuleDao.getInstance(context!!).updateBadgeCount(info.identifier, info.taskCount) }
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .toList()
                .subscribe({ list ->
                    var taskCount = 0
                    // Keyed by identifier, so a repeated identifier keeps only its last count.
                    // Counts of 3 and 5 give a tab badge of 8.
                    val moduleBadges = HashMap<String, Int>()
                    for (info in list) {
                        taskCount += info.taskCount
                        moduleBadges.put(info.identifier, info.taskCount)
                    }
                    binding.d.updateBadge(moduleBadges)
                    // getBadge may return null, and then the tab number is left unchanged.
                    val badge = MainTabHelper.getBadge(this)
                    badge?.setBadgeNumber(taskCount)
                }, {
                    // Any failure, including a DAO query error, is only logged, and no badges
                    // change.
                    MLog.e(it)
                })
    }


    /**
     * Requests the task count of every module that has a task count URL.
     */
    inner class GetTaskCount : ObservableTransformer<ModuleInfo, ModuleInfo> {
        /**
         * flatMap runs the requests concurrently, so results can arrive in a different order from
         * the input. A module whose result fails the filter is dropped, so its stored badge is not
         * updated.
         */
        override fun apply(upstream: Observable<ModuleInfo>): ObservableSource<ModuleInfo> {
            return upstream.filter { !TextUtils.isEmpty(it.taskCountUrl) }
                    .flatMap { item ->
                        val param = if (item.taskCountUrl.contains("?")) "&" else "?"
                        val url = getTaskCountUrl(item.taskCountUrl, param)
                        // A failed request becomes Result.empty(), so one failing module does not
                        // end the whole stream.
                        MamSdk.restClient().getFromUrl(url)
                                .onErrorResumeNext(Observable.just(Result.empty()))
                                .filter {
                                    MLog.i("GetTaskCount:$it")
                                    it.isSuccess || it.code == 1 || it.code == 0
                                }
                                .map({
                                    // Reads data.count and falls back to data.data:
                                    // {"data":{"count":4}} gives 4 and {"data":{"data":2}} gives
                                    // 2. A missing or non-object "data" gives 0.
                                    val json = JSONObject(it.toString())
                                    val data = json.optJSONObject("data")
                                    item.taskCount = if (data != null) (if (data.has("count")) data.optInt("count") else data.optInt("data")) else 0
                                    item
                                })
                    }
        }
    }

    /**
     * Joins url and separator with nothing between them, so ("a/b", "?") gives "a/b?".
     */
    @McAspect
    fun getTaskCountUrl(url: String, param: String): String {
        return "${url}${param}"
    }


    private fun handleData() {
        Observable.fromCallable {
            if (fixState) {
                ModuleBean.getInstance(context!!).fixState()
                fixState = false
            }
            return@fromCallable ModuleDao.getInstance(context!!).queryAll()
            // The cards are made on the main thread: they observe the fragment's lifecycle, which
            // takes observers there only.
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { list ->
            val cardViewList = ArrayList<CardView>()
            val gridList = ArrayList<ModuleInfo>()
            val addCardList = ArrayList<ModuleInfo>()
            var appGridView: AppGridCardView? = null
            // The identifier checks come first, so the ad and app modules never count as favourite
            // cards. A favourite card goes into the grid only if it is not hidden. Items that
            // match no branch get no card.
            for (item in list) {
                when {
                    item.identifier == "com.drarezo.native.ad" -> cardViewList.add(BannerCardView(this@WorkplaceFragmentV5, item))
                    item.identifier == "com.drarezo.native.app" -> {
                        // If several items carry the app identifier, each gets a card, but only
                        // the last one receives the grid data.
                        appGridView = AppGridCardView(this@WorkplaceFragmentV5, item)
                        cardViewList.add(appGridView)
                    }
                    item.isFavCard -> {
                        addCardList.add(item)
                        if (!item.isHidden) gridList.add(item)
                    }
                    item.isFavorite -> gridList.add(item)
                }
            }
            // The grid is sorted by seq, highest first, so seq values 1, 5, 3 become 5, 3, 1.
            if (appGridView != null) {
                if (gridList.size > 1) gridList.sortByDescending { it.seq }
                appGridView.setData(gridList)
            }
            // The pager is always added, even with no favourite cards. In that case an
            // EmptyCardView is added as well.
            val cardPagerView = CardPagerView(this@WorkplaceFragmentV5, addCardList)
            cardPagerView.setOnAddButtonClickListener {
                val intent = Intent(activity, CardEditActivity::class.java)
                startActivity(intent)
            }
            cardViewList.add(cardPagerView)
            if (addCardList.isEmpty()) cardViewList.add(EmptyCardView(this@WorkplaceFragmentV5))
            // Final order comes from CardView's own comparison, not from the order the cards were
            // added.
            cardViewList.sort()
            return@map cardViewList
        }
                .compose(bindToLifecycle())
                .subscribe(object : McObserver<ArrayList<CardView>>(context) {
                    override fun onFailed(e: Throwable?) {
                        MLog.e(e)
                    }

                    override fun onSuccess(result: ArrayList<CardView>) {
                        binding.d.setData(result)
                        // Counts are fetched again after every rebuild so the new cards get their
                        // badges.
                        getTaskCount()
                    }

                    override fun onFinal() {
                        binding.c.isRefreshing = false
                    }

                    override fun report(context: Context?, e: Throwable?) {
                    }

                })
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PAppFragmentWorkplaceV5Binding.d(inflater, container, false)
        return binding.root
    }


    /**
     * A status-bar view is inserted as the first child of the root view. API 21–22 gets grey
     * (0xbdbdbd), API 19–20 and 23 up get white, and below 19 nothing is added.
     */
    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        val sdkVersion = Build.VERSION.SDK_INT
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            val mCanvasStatusBarView: View
            if (sdkVersion in Build.VERSION_CODES.LOLLIPOP..(Build.VERSION_CODES.M - 1)) {
                mCanvasStatusBarView = StatusBarUtil.createStatusBarView(activity, Color.rgb(0xbd, 0xbd, 0xbd))
                ((view as ViewGroup).addView(mCanvasStatusBarView, 0))
            } else {
                mCanvasStatusBarView = StatusBarUtil.createStatusBarView(activity, Color.WHITE)
                (view as ViewGroup).addView(mCanvasStatusBarView, 0)
            }
        }
        binding.c.setColorSchemeColors(ResUtils.getAttrColor(view.context, R.attr.colorPrimary))
        // The refresh listener only calls fetchData; the cards are rebuilt later, when a
        // RefreshModuleEvent arrives.
        binding.c.setOnRefreshListener { fetchData() }
        binding.b.setOnClickListener { v -> clickSearch() }

        // Fetches badges as soon as the view exists, before handleData has built any cards.
        getTaskCount()
    }

    override fun fetchData() {
        ModuleBean.getInstance(context).getWidgetsWithCardInfo()
    }


    /**
     * While the fragment is not resumed, it only sets the flag, and onResume then rebuilds the
     * cards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MdEvent.RefreshModuleEvent) {
        if (isResumed) handleData()
        else mShouldDoRefreshData = true
    }


    override fun onResume() {
        super.onResume()
        if (mShouldDoRefreshData) handleData()
    }

    /**
     * The binding check is needed because this hint can arrive before createView has set binding.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !isFirstLoad) getTaskCount()
        if (::binding.isInitialized) (binding.d).setUserVisibleHint(isVisibleToUser)
    }


    /**
     * Only state 3 updates the shown module; every other state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshModuleProgressEvent) {
        if (event.state == 3) {
            (binding.d).updateModule(event.moduleInfo)
        }
    }

    /**
     * Recounts only the module named by the event, not every favourite.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshModuleTaskCountEvent) {
        getTaskCount(event.identifier)
    }

}
