/*
 * Shows the module catalogue as a category-grouped grid in allList, with a favourites grid in
 * favList above it and a TabLayout of categories kept in step with scrolling. handleAppData loads
 * modules on an IO thread, appendHeader sorts them and inserts ModuleHeader rows, and refreshView
 * fills both adapters and builds the tabs once. Edit mode is switched through FavEditEvent on
 * EventBus; while it is on, taps add or remove favourites and record card changes in addFavCards
 * and delFavCards, which doUpdate submits before asking for fresh data. Tab selection scrolls the
 * list and list scrolling selects tabs, so tabSelectMode, scrollMode and the pending-scroll fields
 * gate each side to avoid feedback.
 */
package com.drarezo.app.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bundle.BundleHandler
import com.goertek.im.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.drarezo.app.adapter.V5AppCenterAdapter
import com.drarezo.app.pop.CategoryBean
import com.drarezo.app.pop.CategorySelectPop
import com.drarezo.contacts.utils.AppBarStateChangeListener
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.search.V5SearchActivity
import com.branoro.activity.McBaseActivity
import com.branoro.bean.AppBean
import com.branoro.bean.ModuleUIHelper
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.connect.databinding.PAppCenterActivityBinding
import com.branoro.map.sdk.MapSDK
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.event.MdEvent
import com.branoro.map.sdk.model.ModuleHeader
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.map.sdk.rest.result.MapObserver
import com.branoro.type.AppSortMode
import com.branoro.widget.itemtouch.SimpleItemTouchHelperCallback
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.sql.SQLException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import razerdp.basepopup.BasePopupWindow

class V5AppCenterActivity : McBaseActivity() {
    private lateinit var binding: PAppCenterActivityBinding
    private lateinit var favAdapter: V5AppCenterAdapter
    private lateinit var allAdapter: V5AppCenterAdapter
    /**
     * True while favourites are being edited; it is changed by FavEditEvent and by doUpdate's
     * success path, and decides whether taps edit favourites or open modules and whether the
     * options menu is inflated.
     */
    private var editMode = false
    /**
     * Favourite-card changes waiting for doUpdate; cardHandlerOnAdd removes an item from the
     * delete list and cardHandlerDel removes it from the add list, and both lists are emptied on a
     * successful submit or a reset.
     */
    private val addFavCards: MutableList<ModuleInfo> = ArrayList()
    private val delFavCards: MutableList<ModuleInfo> = ArrayList()
    /**
     * Maps the adapter position of each category header in allList to the index of its tab, e.g.
     * headers at positions 0 and 5 give {0=0, 5=1}.
     */
    private val tabPositionMap = mutableMapOf<Int, Int>()
    /**
     * One CategoryBean per tab, in tab order, holding the header's adapter position and the
     * selection flag passed to CategorySelectPop; while this list is empty, refreshView builds the
     * tabs.
     */
    private val tabPositionList = arrayListOf<CategoryBean>()
    /**
     * Set true when the app bar reports COLLAPSED and false when it reports EXPANDED; the category
     * popup is shown at once only when it is true.
     */
    private var isExpanded = false

    /**
     * 左侧选中监听是否是列表滑动触发的
     */
    private var tabSelectMode = true

    /**
     * 右侧滚动监听是否是点击tab触发的
     */
    private var scrollMode = true

    /**
     * Target position and flag for the second step of smoothMoveToPosition, consumed by the
     * allList scroll listener when scrolling goes idle.
     */
    private var mToPosition = 0
    private var mShouldScroll = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PAppCenterActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(R.string.p_app_center)
        getNavigationButton().setOnClickListener { onBackPressed() }
        binding.searchBarTv.setOnClickListener {
            // 搜索栏埋点
            val bundle = Bundle()
            bundle.putString("module", "工作台")
            bundle.putString("sub_module", "应用中心")
            bundle.putString("detail_module", "应用搜索")
            bundle.putString("page_name", "应用中心")
            bundle.putString("page_path", "工作台-应用中心")
            bundle.putString("reffer_name", "工作台")
            bundle.putString("reffer", "工作台")
            bundle.putString("element_content", "应用中心-应用搜索")
            BundleHandler.handleBundle("search_bar_click", bundle)
            V5SearchActivity.IntentBuilder(context)
                    .tabPosition(6)
                    .start()
        }
        binding.moreRl.setOnClickListener {
            // The app bar is collapsed without animation before the popup is anchored on
            // tabLayout; when the bar was not already collapsed, the show is posted 100 ms later
            // instead of at once.
            binding.appBarLayout.setExpanded(false, false)
            // Picking a category in the popup selects the matching tab, which runs onTabSelected
            // and scrolls allList to that category's header.
            var pop = CategorySelectPop(this, tabPositionList, object : CategorySelectPop.OnSelectPopClickListener {
                override fun onSelect(position: Int) {
                    binding.tabLayout.selectTab(binding.tabLayout.getTabAt(position))
                }
            })
            if (isExpanded) {
                pop.showPopupWindow(binding.tabLayout)
            } else {
                binding.appBarLayout.postDelayed({ pop.showPopupWindow(binding.tabLayout) }, 100)
            }
            // The icon is switched while the popup is open and switched back in onBeforeDismiss.
            binding.moreBtn.setImageResource(R.drawable.p_app_work_place_show)
            pop.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onBeforeDismiss(): Boolean {
                    binding.moreBtn.setImageResource(R.drawable.p_app_work_place_hide)
                    return super.onBeforeDismiss()
                }

                override fun onDismiss() {
                }
            })
            pop.setOnPopupWindowShowListener(object : BasePopupWindow.OnPopupWindowShowListener {
                override fun onShowing() {
                    // 分类面板弹出（打开）埋点
                    val bundle = Bundle()
                    bundle.putString("module", "工作台")
                    bundle.putString("sub_module", "应用中心")
                    bundle.putString("detail_module", "分类面板")
                    bundle.putString("page_name", "应用中心")
                    bundle.putString("page_path", "工作台-应用中心")
                    bundle.putString("reffer_name", "工作台")
                    bundle.putString("reffer", "工作台")
                    bundle.putString("element_content", "分类面板-入口按钮")
                    BundleHandler.handleBundle("button_click", bundle)
                }
            })
        }
        binding.appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                if (state == State.EXPANDED) {
                    isExpanded = false
                } else if (state == State.COLLAPSED) {
                    isExpanded = true
                }
            }

        })
        afterView()
    }

    private fun afterView() {
        // The two adapters differ by the type value passed in; favAdapter holds the editable
        // favourites and allAdapter the full list with category headers.
        favAdapter = V5AppCenterAdapter(this, 1001)
        val favSpan = GridLayoutManager(this, 4)
        favSpan.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val s = favAdapter.getItemSpanSize(position)
                // Span sizes outside 0..4 become a full row; e.g. a returned -1 or 6 gives 4,
                // while 2 stays 2.
                return if (s < 0 || s > favSpan.spanCount) {
                    favSpan.spanCount
                } else s
            }
        }
        favAdapter.setOnItemClickListener(object : V5AppCenterAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, i: Int, info: ModuleInfo?) {
                if (editMode) {
                    // Delete icon in edit mode: items that are not favourite cards are removed
                    // from the favourite list here with displayType set to 3, while favourite
                    // cards are removed inside cardHandlerDel, so each kind is removed in one
                    // place. The index i is used directly as the position in favAdapter.data.
                    if (view?.id == R.id.del_iv && info != null) {
                        if (!info.isFavCard && favAdapter.data.contains(info)) {
                            info.displayType = 3
                            favAdapter.data.removeAt(i)
                            favAdapter.notifyDataSetChanged()
                            favAdapter.notifyItemChanged(info!!)
                        }
                        // The same item's row in the full list is redrawn after the favourite list
                        // changes.
                        allAdapter.notifyItemChanged(info!!)
                        cardHandlerDel(info!!, i)
                    }
                } else {
                    // Outside edit mode any tap opens the module.
                    ModuleUIHelper.handleModuleClick(this@V5AppCenterActivity, info!!)
                }
            }
        })
        binding.favList.layoutManager = favSpan
        binding.favList.isNestedScrollingEnabled = false
        ItemTouchHelper(object : SimpleItemTouchHelperCallback(favAdapter) {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Positions for which getItem returns null cannot be dragged or swiped; other
                // items start a drag only on long press while in edit mode.
                return if (favAdapter.getItem(viewHolder.adapterPosition) == null) {
                    makeMovementFlags(0, 0)
                } else super.getMovementFlags(recyclerView, viewHolder)
            }

            override fun isLongPressDragEnabled(): Boolean {
                return editMode
            }
        }).attachToRecyclerView(binding.favList)
        allAdapter = V5AppCenterAdapter(this, 1000)
        val allSpan = GridLayoutManager(this, 4)
        allSpan.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val s = allAdapter.getItemSpanSize(position)
                return if (s < 0 || s > allSpan.spanCount) {
                    allSpan.spanCount
                } else s
            }
        }
        allAdapter.setOnItemClickListener(object : V5AppCenterAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, i: Int, info: ModuleInfo?) {
                if (editMode) {
                    // Add icon in edit mode: an item not yet among favourites gets displayType 2
                    // and is appended, with the insert notified at its new last index; e.g. with
                    // the header and three favourites it lands at index 4. cardHandlerOnAdd runs
                    // even when the item was already present.
                    if (view?.id == R.id.add_iv && info != null) {
                        if (!favAdapter.data.contains(info)) {
                            info.displayType = 2
                            favAdapter.data.add(info)
                            favAdapter.notifyItemInserted(favAdapter.data.size - 1)
                            favAdapter.notifyItemChanged(info!!)
                        }
                        allAdapter.notifyItemChanged(info!!)
                        cardHandlerOnAdd(info!!)
                    }
                } else {
                    ModuleUIHelper.handleModuleClick(this@V5AppCenterActivity, info!!)
                }
            }
        })

        binding.allList.layoutManager = allSpan
        binding.allList.adapter = allAdapter
        // The loading indicator shown here is hidden by handleAppData's doFinally, whether the
        // query succeeds or fails.
        showLoading()
        handleAppData()
        // Subscribed before the list is asked for, so that its answer's refresh reaches this screen.
        EventBus.getDefault().register(this)
        ModuleBean.getInstance(MapSDK.getContext()).getWidgetsWithCardInfo()
        binding.allList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // On idle, a pending second step of smoothMoveToPosition takes priority;
                // otherwise, unless a tab tap has cleared scrollMode, the tab for the category at
                // the top is selected. The swipe analytics event is sent on every idle state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mShouldScroll) {
                        mShouldScroll = false
                        smoothMoveToPosition(binding.allList, mToPosition)
                    } else if (scrollMode) {
                        var layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        for ((index, item) in tabPositionList.withIndex()) {
                            if (index < tabPositionList.size) {
                                // The first visible adapter position plus one is compared against
                                // this header's position and the next header's, both bounds
                                // inclusive; the last category has no upper bound. For example, with headers at 0 and 5, a first visible
                                // position of 4 gives 5, which is within [0, 5], so the first
                                // category is chosen.
                                if (layoutManager.findFirstVisibleItemPosition() + 1 >= item.position && (index + 1 == tabPositionList.size || layoutManager.findFirstVisibleItemPosition() + 1 <= tabPositionList[index + 1].position)) {
                                    // tabSelectMode is cleared so onTabSelected does not scroll
                                    // the list again for this selection, and it is restored 500 ms
                                    // later.
                                    tabSelectMode = false
                                    // tabPositionMap turns the header's adapter position into its
                                    // tab index.
                                    binding.tabLayout.selectTab(binding.tabLayout.getTabAt(tabPositionMap[tabPositionList[index].position]!!))
                                    binding.tabLayout.postDelayed({ tabSelectMode = true }, 500)
                                    break
                                }
                            }
                        }
                    }
                    //工作台-应用中心 滑动埋点
                    val bundle = Bundle()
                    bundle.putString("module", "工作台")
                    bundle.putString("sub_module", "应用中心")
                    bundle.putString("page_name", "工作台-应用中心")
                    bundle.putString("page_path", "工作台-应用中心")
                    BundleHandler.handleBundle("swipe_gesture", bundle)
                }
            }
        })
    }

    /**
     * 分类头部处理
     */
    private fun appendHeader(moduleInfos: MutableList<ModuleInfo>?): MutableList<ModuleInfo> {
        // Null or empty input yields a new empty list, which refreshView shows as the empty
        // layout.
        if (moduleInfos == null || moduleInfos.isEmpty()) {
            return ArrayList()
        }
        // Outside category sort mode the list is returned unsorted and without headers, so
        // refreshView finds no headers to build tabs from.
        if(AppBean.getInstance().mode != AppSortMode.CATEGORY_YES){
            return moduleInfos
        }
        // Category name to its seq from the category table; if the query throws SQLException it is
        // logged and the map stays incomplete, so missing categories get rank 0.
        val categorySortMap = HashMap<String, Int>()
        try {
            ModuleBean.getInstance(this).category().forEach {
                categorySortMap.put(it.name, it.seq.toInt())
            }
        } catch (e: SQLException) {
            MLog.e(e)
        }
        //排序
        moduleInfos.sortWith(Comparator { o1, o2 ->
            var s1 = 0
            var s2 = 0
            // Within one category items sort by seqShopping ascending; across categories by
            // category seq ascending. E.g. category A with seq 2 and B with seq 1 puts all B items
            // before all A items.
            if (TextUtils.equals(o1.categoryName, o2?.categoryName)) {
                s1 = o1.seqShopping
                s2 = o2.seqShopping
            } else {
                s1 = categorySortMap.get(o1.categoryName) ?: 0
                s2 = categorySortMap.get(o2.categoryName) ?: 0
                // Categories of equal rank are grouped by name so each stays contiguous.
                if (s1 == s2) {
                    return@Comparator if (o1.categoryName == null) -1 else if (o2.categoryName == null) 1 else o1.categoryName.compareTo(o2.categoryName)
                }
            }
            s1 - s2
        })

        // Walks the sorted list and inserts a ModuleHeader wherever categoryName changes; e.g.
        // [x(B), y(B), z(A)] becomes [Header B, x, y, Header A, z]. Because header starts as null,
        // leading items with a null category get no header.
        val elements = arrayListOf<ModuleInfo>()
        var header: String? = null
        for (item in moduleInfos) {
            if (!TextUtils.equals(item.categoryName, header)) {
                header = item.categoryName
                elements.add(ModuleHeader(header))
            }
            elements.add(item)
        }
        return elements
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Posted to the toolbar so it runs after the menu has been built and action_done can be
        // found; in edit mode it shows the done text and the favourites title and hides the search
        // bar, otherwise it blanks the text and restores title and search bar.
        toolbar?.post {
            val actionDone = toolbar?.findViewById<TextView>(R.id.action_done)
            actionDone?.setTextColor(Color.parseColor("#178FE6"))
            actionDone?.setTypeface(null, Typeface.NORMAL)
            actionDone?.invalidate()
            if (editMode) {
                actionDone?.text = getString(R.string.action_done)
                setToolbarTitle(R.string.p_app_workplace_fav_title)
                binding.searchBarTv.visibility = View.GONE
            } else {
                actionDone?.text = ""
                setToolbarTitle(R.string.p_app_center)
                binding.searchBarTv.visibility = View.VISIBLE
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu with its done action exists only in edit mode; the FavEditEvent handler calls
        // invalidateOptionsMenu so this runs again whenever the mode changes.
        if (editMode) {
            menuInflater.inflate(R.menu.p_app_center_menu, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done && editMode) {
            doUpdate()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * In edit mode, back leaves edit mode through doCancel instead of closing the screen.
     */
    override fun onBackPressed() {
        if (editMode) {
            doCancel()
        } else {
            finish()
        }
    }

    private fun doCancel(): Boolean {
        // If the favourites did not really change, edits are dropped at once and false is
        // returned; otherwise a dialog offers to save via doUpdate or discard via resetAdapter,
        // and true is returned.
        return if (!favAdapter.realModuleDataChanged()) {
            resetAdapter()
            false
        } else {
            val dialog = AlertDialog.Builder(this@V5AppCenterActivity).setTitle(R.string.p_app_warm_tips)
                    .setMessage(R.string.p_app_workplace_delete_tips)
                    .setPositiveButton(R.string.save) { _, _ -> doUpdate() }
                    .setNegativeButton(us.zoom.core.R.string.cancel) { _, _ -> resetAdapter() }
                    .create()
            McDialogFragment.newInstance(dialog).show(supportFragmentManager)
            true
        }
    }

    private fun doUpdate() {
        // 常用应用的设置提交埋点
        val bundle = Bundle()
        bundle.putString("module", "工作台")
        bundle.putString("sub_module", "应用中心")
        bundle.putString("detail_module", "常用应用")
        bundle.putString("page_name", "工作台-应用中心")
        bundle.putString("page_path", "工作台-应用中心")
        bundle.putString("element_content", "常用应用-设置提交")
        BundleHandler.handleBundle("button_click", bundle)
        // Without a real change nothing is sent; the event alone turns edit mode off.
        if (!favAdapter.realModuleDataChanged()) {
            EventBus.getDefault().post(V5AppCenterAdapter.FavEditEvent(false))
            return
        }
        // Display types are reset before the adapter's module lists are passed to updateFavorite,
        // which runs on the IO thread with the loading dialog shown until the chain terminates.
        favAdapter.resetDisplayTypeBeforeDone()
        ModuleBean.getInstance(this).updateFavorite(favAdapter.modules, favAdapter.realModuleData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    showLoading()
                }.doOnTerminate {
                    hideTipsDialog()
                }.compose(bindToLifecycle())
                .concatMap {

                    // After the favourite update, card deletions and additions for the pending
                    // widgetIds are sent as separate requests; zip waits for all of them and
                    // passes on the Result of the first one in the list, the deletion when there
                    // is one. With no card changes the update result passes through unchanged.
                    val list: MutableList<Observable<out Result<*>>> = ArrayList()
                    if (!delFavCards.isEmpty()) {
                        var ss = arrayOfNulls<String>(delFavCards.size)
                        for (i in delFavCards.indices) {
                            ss[i] = "" + delFavCards[i].widgetId
                        }
                        list.add(MapSDK.provideMapRestClient(this).delFavCard(*ss))
                    }

                    if (!addFavCards.isEmpty()) {
                        var ss = arrayOfNulls<String>(addFavCards.size)
                        for (i in addFavCards.indices) {
                            ss[i] = "" + addFavCards[i].widgetId
                        }
                        list.add(MapSDK.provideMapRestClient(this).addFavCard(*ss))
                    }

                    if (list.isEmpty()) {
                        Observable.just(it)
                    } else Observable.zip(list) { `object` -> `object`[0] as Result<*> }

                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MapObserver<Result<*>>() {
                    override fun onSuccess(result: Result<*>?) {
                        MLog.d("updateSort: $result")
                        // On success the pending card lists are cleared, edit mode is turned off
                        // through the event, and the module list is requested again so the screen
                        // reloads.
                        editMode = false
                        addFavCards.clear()
                        delFavCards.clear()
                        EventBus.getDefault().post(V5AppCenterAdapter.FavEditEvent(false))
                        ModuleBean.getInstance(MapSDK.getContext()).getWidgetsWithCardInfo()
                    }

                    override fun showToast(throwable: Throwable): Boolean {
                        return true
                    }

                    // On failure the error is logged while editMode and the pending card lists are
                    // kept, so the screen stays in edit mode with the same changes.
                    override fun onFailed(throwable: Throwable?) {
                        MLog.e(throwable)
                        hideTipsDialog()
                    }
                })
    }

    private fun handleAppData() {
        // Queries effective modules and builds the headed list on the IO thread, then calls
        // refreshView on the main thread; an error shows the empty layout. It runs on first load
        // and for each RefreshModuleEvent.
        Flowable.fromCallable {
            ModuleDao.getInstance(this@V5AppCenterActivity)
                    .queryForEffective().toMutableList()
        }
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .map {
                    appendHeader(it)
                }.doFinally {
                    hideTipsDialog() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            refreshView(it)
                        },
                        {
                            // 应用中心失败应显示为空布局
                            showEmptyLayout()
                            MLog.e(it)
                        }
                )
    }

    private fun refreshView(moduleList: MutableList<ModuleInfo>) {
        if (moduleList.isEmpty()) {
            showEmptyLayout();
        } else {
            binding.emptyLayout.visibility = View.GONE
            binding.appBarLayout.visibility = View.VISIBLE
            binding.allList.visibility = View.VISIBLE
            // Favourites are taken from the loaded list without headers and ordered by seq
            // descending, e.g. seq 3, 9, 5 becomes 9, 5, 3, and then a title header is put at
            // index 0.
            val favList: MutableList<ModuleInfo> = ArrayList()
            for (info in moduleList) {
                if (info.isFavorite && info !is ModuleHeader) {
                    favList.add(info)
                }
            }
            favList.sortWith(Comparator { o1, o2 ->
                o2.seq - o1.seq
            })
            var favHeader = ModuleHeader(getString(R.string.p_app_workplace_fav_title), getString(R.string.p_app_workplace_drag_tips))
            favList.add(0, favHeader)
            favAdapter.setData(favList)
            // allList gets the full list including headers, so the header indices recorded below
            // are its adapter positions.
            allAdapter.setData(moduleList)
            // Tabs are built only while tabPositionList is empty, so later refreshes keep the
            // existing tabs, listeners and favList adapter; each ModuleHeader adds one tab and one
            // CategoryBean, the first one marked selected.
            if (tabPositionList.size == 0) {
                var tabindex = 0
                binding.tabLayout.removeAllTabs()
                binding.tabLayout.setTabTextColors(ContextCompat.getColor(this,R.color.p_app_tab_bg),ContextCompat.getColor(this,R.color.GREEN_GOER))
                moduleList.forEachIndexed { index, item ->
                    if (item is ModuleHeader) {
                        tabPositionMap.put(index, tabindex)
                        val categoryBean = CategoryBean()
                        categoryBean.name = (item as ModuleHeader).category
                        categoryBean.position = index
                        categoryBean.isSelect = tabindex == 0
                        tabPositionList.add(categoryBean)
                        binding.tabLayout.addTab(binding.tabLayout.newTab())
                        binding.tabLayout.getTabAt(tabindex)?.text = categoryBean.name
                        tabindex++
                    }
                }
                binding.favList.adapter = favAdapter
                // Each tab view gets a click listener that only sends the tab text as an analytics
                // event.
                for (i in 0..binding.tabLayout.tabCount - 1) {
                    var tab=binding.tabLayout.getTabAt(i)
                    tab?.view?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val bundle = Bundle()
                            bundle.putString("module", "工作台")
                            bundle.putString("sub_module", "应用中心")
                            bundle.putString("detail_module", "分类导航")
                            bundle.putString("page_name", "应用中心")
                            bundle.putString("page_path", "工作台-应用中心")
                            bundle.putString("reffer_name", "工作台")
                            bundle.putString("reffer", "工作台")
                            // 分类栏点击进入分类埋点
                            bundle.putString("element_content", "${tab?.text}")
                            BundleHandler.handleBundle("button_click", bundle)
                        }
                    })
                }
                binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    // Every selection collapses the app bar and marks only this tab's bean as
                    // selected; when the tab was not chosen by the scroll listener, allList is
                    // scrolled to its header and scrollMode is held false for 1000 ms so the
                    // resulting idle state does not pick a tab again.
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        binding.appBarLayout.setExpanded(false, false)
                        for (bean in tabPositionList) {
                            bean.isSelect = false
                        }
                        tabPositionList[tab!!.position].isSelect = true
                        if (tabSelectMode) {
                            smoothMoveToPosition(binding.allList, tabPositionList[tab!!.position].position)
                            scrollMode = false
                            binding.tabLayout.postDelayed({ scrollMode = true }, 1000);
                        }
                    }

                })
            }

        }
        
    }

    /**
     * Discards edits: the pending card lists are emptied, both adapters restore their data, and
     * the event ends edit mode.
     */
    private fun resetAdapter() {
        addFavCards.clear()
        delFavCards.clear()
        favAdapter.resetData()
        allAdapter.resetData()
        EventBus.getDefault().post(V5AppCenterAdapter.FavEditEvent(false))
    }

    /**
     * 应用数量为0时显示空布局
     */
    private fun showEmptyLayout() {
        binding.allList.visibility = View.GONE
        binding.appBarLayout.visibility = View.GONE
        binding.emptyLayout.visibility = View.VISIBLE
        binding.emptyLayout.setStateAppearance(0, R.string.no_app, R.drawable.p_app_card_empty)
    }

    /**
     * Re-adding an item cancels its pending card deletion; only items that show a card and are not
     * already favourite cards are queued for addition.
     */
    private fun cardHandlerOnAdd(info: ModuleInfo) {
        if (delFavCards.contains(info)) {
            delFavCards.remove(info)
        }
        if (!info.isFavCard && info.isShowCard) {
            addFavCards.add(info)
        }
    }

    /**
     * Removing an item cancels its pending card addition; favourite cards are queued for deletion
     * and removed from the favourite list at index i with displayType 3.
     */
    private fun cardHandlerDel(info: ModuleInfo, i: Int) {
        if (addFavCards.contains(info)) {
            addFavCards.remove(info)
        }
        if (info.isFavCard) {
            delFavCards.add(info)
            if (favAdapter.data.contains(info)) {
                info.displayType = 3
                favAdapter.data.removeAt(i)
                favAdapter.notifyDataSetChanged()
                favAdapter.notifyItemChanged(info!!)
            }
        }
    }

    private fun setTabLayoutView() {
        var tabLayoutView = LayoutInflater.from(this).inflate(
                R.layout.sd_view_rename_edit, null, false
        )
    }

    /**
     * Scrolls allList toward position; a target inside the visible range is moved to the top with
     * smoothScrollBy, and one below that range takes two steps.
     */
    private fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        // 第一个可见位置
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        // 最后一个可见位置
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1))
        if (position < firstItem) {
            // 如果跳转位置在第一个可见项之前，则smoothScrollToPosition可以直接跳转
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // 跳转位置在第一个可见项之后，且在最后一个可见项之前。smoothScrollToPosition根本不会动，此时调用smoothScrollBy来滑动到指定位置
            val movePosition = position - firstItem
            // E.g. first visible 10 and target 14 give movePosition 4, and the list scrolls by the
            // top of the fifth attached child; the range check skips the scroll if no such child
            // exists.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                val top = mRecyclerView.getChildAt(movePosition).getTop()
                mRecyclerView.smoothScrollBy(0, top)
            }
        } else {
            // 如果要跳转的位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置；再通过onScrollStateChanged控制再次调用smoothMoveToPosition，执行上一个判断中的方法
            mRecyclerView.smoothScrollToPosition(position)
            // E.g. target 30 with last visible 18: once the first scroll settles, the idle
            // listener calls this again with 30, which then falls in the visible range.
            mToPosition = position
            mShouldScroll = true
        }
    }

    /**
     * editMode follows each posted event, and rebuilding the menu updates the done action, title
     * and search bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: V5AppCenterAdapter.FavEditEvent) {
        editMode = event.editMode
        invalidateOptionsMenu()
    }

    /**
     * Reloads from the database whenever module data is reported refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MdEvent.RefreshModuleEvent?) {
        handleAppData()
    }

    companion object {
        fun start(context: Context) {
            // The empty Observable completes on the main thread, so the activity is started there
            // whatever thread calls this; a non-Activity context also needs
            // FLAG_ACTIVITY_NEW_TASK.
            Observable.empty<Any>().observeOn(AndroidSchedulers.mainThread())
                    .doFinally {
                        val intent = Intent(context, V5AppCenterActivity::class.java)
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                    }.subscribe()
        }
    }
}
