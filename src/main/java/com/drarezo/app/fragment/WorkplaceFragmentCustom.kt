/*
 * Shows a workplace page whose tags appear as tabs over a locked view pager, loading the tag list
 * from the map REST client or from JSON cached in ConfigBean. afterViewCreated runs checkNetWork
 * and initData; initData fetches page info, then handleData fetches the user tags, and any failure
 * falls back to loadCache; both paths end in loadData. loadData keeps tags, widgetIds,
 * userTagInfoMap and the tab layout in step by index. The pager itself is built by initView, but
 * only after the first RefreshModuleEvent clears isFirstLoadData. Tag edits come back through
 * onActivityResult, and EventBus events track connectivity.
 */
package com.drarezo.app.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.UiThread
import com.goertek.im.R
import com.google.gson.Gson
import com.drarezo.GroupVersionHelper
import com.drarezo.aop.CustomAspect
import com.drarezo.app.activity.TagEditActivityCustom
import com.drarezo.app.adapter.WorkplaceFragmentItemAdapter
import com.drarezo.app.utlis.FragmentUtils
import com.drarezo.app.utlis.GestureListenerUtils
import com.drarezo.app.utlis.TabAnimator
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.StatusListener
import com.drarezo.im.api.type.StatusCode
import com.drarezo.log.MLog
import com.drarezo.search.V5SearchActivity
import com.drarezo.util.NetworkUtils
import com.branoro.ConnectApplication
import com.branoro.bean.ConfigBean
import com.branoro.bean.ModuleUIHelper
import com.branoro.commonui.widget.ExtendTabLayout
import com.branoro.connect.databinding.PAppWorkplaceNewCardBinding
import com.branoro.events.ConnectionChangeEvent
import com.branoro.fragment.McLazyFragment
import com.branoro.map.sdk.MapSDK
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.event.MdEvent
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.map.sdk.model.PageInfo
import com.branoro.map.sdk.model.UserTagInfo
import com.branoro.map.sdk.model.WorkplaceTagInfo
import transformer.ResultTransformer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.reflect.Factory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 工作台
 */
class WorkplaceFragmentCustom : McLazyFragment(), ExtendTabLayout.TabSelectedListener,
    GestureListenerUtils.GestureListener {
    companion object {
        /**
         * Static join point describing initView's execution, built once for the class and handed
         * to CustomAspect on every initView call.
         */
        private val initViewPart: JoinPoint.StaticPart = Factory("WorkplaceFragmentCustom.kt", WorkplaceFragmentCustom::class.java).let {
            it.makeSJP("method-execution", it.makeMethodSig("12", "initView", "com.drarezo.app.fragment.WorkplaceFragmentCustom",
                "java.util.List", "tagList", "", "void"), 278)
        }
    }

    /** initView's own body, where CustomAspect's advice proceeds. */
    private class AjcClosure1(state: Array<Any?>) : AroundClosure(state) {
        @Suppress("UNCHECKED_CAST")
        override fun run(args: Array<Any?>): Any? {
            (state[0] as WorkplaceFragmentCustom).initViewBody(state[1] as List<UserTagInfo>)
            return null
        }
    }

    /**
     * Assigned in createView; any use before the view is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: PAppWorkplaceNewCardBinding
    private var mWorkplaceFragmentNewAdapter: WorkplaceFragmentItemAdapter? = null
    /**
     * Position into tags and the tab layout; setUserVisibleHint reads its tagType, and
     * initViewBody clears the old tab's selection with it.
     */
    private var selectedTagIndex = 0//标签选中位置
    /**
     * When non-empty, initViewBody moves the pager to this id's position in widgetIds, or resets
     * it to the first id.
     */
    private var selectedTagId: String? = null //当前选中tagId
    private var configId: String? = null
    /**
     * 1 shows the edit button; the value is also cached as a string under "isPageEdit_" plus
     * pageCode so loadCache can restore it offline.
     */
    private var isPageEdit = 0
    private var bottomState = true
    /**
     * Sent to the edit activity and cleared after each launch, so only the first launch after a
     * reset sees true; a successful edit result sets it back.
     */
    var isFirstEditTag = true
    /**
     * While true, loadData fills the lists and tabs but does not build the pager; the first
     * RefreshModuleEvent clears it and builds.
     */
    private var isFirstLoadData = true
    /**
     * Maps tagIdentifier to its index in tags, widgetIds and the tabs; every removal must shift
     * the later indexes down by one or the three lists drift apart.
     */
    private val userTagInfoMap: HashMap<String, Int> = HashMap()
    private val tags = ArrayList<UserTagInfo>()
    /**
     * True means connected: set from NetworkUtils.isConnected and from ConnectionChangeEvent,
     * where only type -1 sets false. False routes all loads to the cache.
     */
    private var netWorkError = true
    /**
     * Suffix for both ConfigBean cache keys and the page code sent to getPageInfo.
     */
    private val pageCode = "001"
    /**
     * Tag ids parallel to tags, passed to the edit activity and searched to map a returned card id
     * back to a position.
     */
    private val widgetIds = ArrayList<String>()

    /**
     * Runs on view creation and again on every LOGIN_SUCCESS status, so the listeners are reset
     * and data reloaded after each login.
     */
    private fun afterViewCreated() {
        checkNetWork()
        binding.appTitleTv.setOnClickListener { }

        // The intent captures the flag before it is cleared; the result returns to
        // onActivityResult under request code 0x90.
        binding.editAppImg.setOnClickListener {
            val intent =
                Intent(activity, TagEditActivityCustom::class.java)
            intent.putExtra("configId", configId)
            intent.putStringArrayListExtra("widgetIds", widgetIds)
            intent.putExtra("isFirstEditTag", isFirstEditTag)
            isFirstEditTag = false
            startActivityForResult(intent, 0x90)
        }
        initData(false)
    }


    @SuppressLint("MissingPermission")
    private fun checkNetWork() {
        // When offline the cache loads at once with isThrowable false, so an empty cache ends in
        // the network error view rather than the empty view.
        netWorkError = NetworkUtils.isConnected(requireContext())
        if (!netWorkError) {
            loadCache(false)
        }
    }

    private var myTouchListener: FragmentUtils.MyTouchListener? = null

    private fun initTouchListener() {
    }


    fun unRegisterTouchListener() {
    }

    /**
     * Acts only when the requested state differs from bottomState, so repeated calls with the same
     * value do not restart the animation; hiding makes the title clickable.
     */
    private fun controllerBottom(show: Boolean) {
        if (bottomState != show) {
            if (!show) {
                binding.appTitleTv.isClickable = true
                binding.workPlaceTitleRl.visibility = View.GONE
                activity?.let {
                    TabAnimator.hideTop(binding.tabRelative, binding.tagTitle, binding.appTitleTv, it)
                }
            } else {
                binding.appTitleTv.isClickable = false
                binding.workPlaceTitleRl.visibility = View.VISIBLE
                activity?.let {
                    TabAnimator.showTop(binding.tabRelative, binding.tagTitle, it)
                }
            }
            bottomState = show
        }
    }

    /**
     * With true the pager is hidden and the empty-tag tip shown; initViewBody calls it with false
     * to show the pager and card area. Either way the add button opens the edit activity.
     */
    private fun emptyView(isPageEdit: Boolean) {
        binding.loadingTv.visibility = View.GONE
        unRegisterTouchListener()
        binding.tipsTv.text = getText(R.string.p_app_tag_empty_tips)
        binding.tagTipsImg.setImageResource(R.drawable.p_app_empty_tag_img)
        binding.viewpager.visibility = if (isPageEdit) View.GONE else View.VISIBLE
        binding.cardRelativeLayout.visibility = if (isPageEdit) View.GONE else View.VISIBLE
        binding.tagEmptyTip.visibility = if (isPageEdit) View.VISIBLE else View.GONE
        binding.cardBtnLinear.visibility = View.VISIBLE
        binding.tagReloadTv.visibility = View.GONE
        binding.cardBtnLinear.setOnClickListener {
            val intent =
                Intent(activity, TagEditActivityCustom::class.java)
            intent.putExtra("configId", configId)
            intent.putStringArrayListExtra("widgetIds", widgetIds)
            intent.putExtra("isFirstEditTag", isFirstEditTag)
            startActivityForResult(intent, 0x90)
            isFirstEditTag = false
        }
    }


    override fun fetchData() {

    }

    override fun selected(position: Int) {
    }

    override fun releaseSelect(position: Int) {
        unRegisterTouchListener()
    }

    override fun clickTabItemSelf(position: Int) {

    }

    /**
     * Uses binding, so it assumes the view already exists. On hide it detaches the tab listener;
     * on show it reattaches it and forwards visibility to the current page when that page is an
     * AppFragmentCustom.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            unRegisterTouchListener()
            binding.tabLayout.unRegisterSelectedListener()
            myTouchListener = null
        } else {
            if (tags.size > selectedTagIndex) {
                if (tags[selectedTagIndex].tagType != 0) {
                    initTouchListener()
                }
            }
            binding.tabLayout.setTabSelectedListener(this)
            val fragment = mWorkplaceFragmentNewAdapter?.getCurrentFragmentItem()
            if (fragment is AppFragmentCustom) {
                fragment.setUserVisibleHint(true)
            }
        }
    }

    /**
     * Drops the touch listener reference after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        unRegisterTouchListener()
        myTouchListener = null
    }

    override fun onFling(isUp: Boolean) {

    }

    /**
     * Runs the request on the io scheduler. On success it caches the tags as JSON under
     * "userTagInfo_" plus pageCode before emitting them; in RxJava 2, just(null) throws, so a
     * failed result reaches the error consumer and ends in loadCache(true).
     */
    private fun handleData(isTagEdit: Boolean) {
        MapSDK.provideMapRestClient(context).getUserTags(configId).subscribeOn(Schedulers.io())
            .compose(ResultTransformer<WorkplaceTagInfo<UserTagInfo>>())
            .flatMap {
                MLog.i("getUserTags ${Gson().toJson(it)}")
                if (it.isSuccess) {
                    ConfigBean.getInstance()
                        .config("userTagInfo_$pageCode", Gson().toJson(it.data.tags), true)
                    Observable.just(it.data.tags)
                } else {
                    Observable.just<List<UserTagInfo>>(null)
                }

            }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { binding.loadingTv.visibility = View.GONE }
            .subscribe({ userTagInfoList ->
                loadData(userTagInfoList, isTagEdit, false)
            },
                {
                    loadCache(true)
                    MLog.e(it.message)
                })

    }

    /**
     * The tab row is shown only when reloading after an edit. Offline it goes straight to the
     * cache; a failed result uses the cache as empty-is-empty, while a thrown error uses it with
     * the server-error flag.
     */
    private fun initData(isTagEdit: Boolean) {
        binding.loadingTv.visibility = View.VISIBLE
        binding.tabRelative.visibility = if (isTagEdit) View.VISIBLE else View.GONE
        if (!netWorkError) {
            loadCache(false)
            return
        }
        MapSDK.provideMapRestClient(context).getPageInfo("YOUR_APP_KEY", pageCode)
            .subscribeOn(Schedulers.io())
            .compose(ResultTransformer<PageInfo>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    configId = it.data.id
                    isPageEdit = it.data.isPageEdit
                    ConfigBean.getInstance().config("isPageEdit_" + pageCode, isPageEdit.toString(), true)
                    // Only the value 1 enables editing; any other value hides the button.
                    if (isPageEdit == 1) {
                        binding.editAppImg.visibility = View.VISIBLE
                    } else {
                        binding.editAppImg.visibility = View.GONE
                    }
                    // configId must be set before this call, since getUserTags is queried with it.
                    handleData(isTagEdit)
                } else {
                    loadCache(false)
                }
            },
                {
                    loadCache(true)
                    MLog.e(it.message)
                })
    }


    /** CustomAspect's advice sets the tab row's visibility, then goes on to the body. */
    private fun initView(tagList: List<UserTagInfo>) {
        // The fragment is both this and target, and tagList is the single argument; the closure
        // carries the same three values so the advice can proceed into initViewBody.
        val joinPoint = Factory.makeJP(initViewPart, this, this, tagList)
        CustomAspect.aspectOf().workplaceFragmentCustomInitView(AjcClosure1(arrayOf<Any?>(this, tagList, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    private fun initViewBody(tagList: List<UserTagInfo>) {
        val tabRelative = this.view?.findViewById<RelativeLayout>(R.id.tab_relative)
        tabRelative?.let {
            // With zero or one tag there is nothing to switch between, so the tab row is hidden.
            if (tagList.isEmpty() || tagList.size == 1) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
            }

        }
        emptyView(false)
        // Clears the old selection highlight before the tabs are rebound below.
        val temp = binding.tabLayout.getTabAt(selectedTagIndex)
        temp?.customView?.isSelected = false

        binding.viewpager.setLocked(true)
        // The adapter is created once with configId and later only given new data, so configId
        // changes after the first build do not reach it.
        if (mWorkplaceFragmentNewAdapter == null) {
            mWorkplaceFragmentNewAdapter = WorkplaceFragmentItemAdapter(childFragmentManager, binding.viewpager, tagList, configId)
            binding.viewpager.adapter = mWorkplaceFragmentNewAdapter
        } else {
            mWorkplaceFragmentNewAdapter?.setNewData(tagList)
        }
        binding.tabLayout.setupWithViewPager(binding.viewpager)
        // Example: widgetIds [a, b, c] with selectedTagId b moves the pager to 1; with an id not
        // in the list the selection resets to a and index 0.
        if (!selectedTagId.isNullOrEmpty()) {
            selectedTagIndex = if (widgetIds.contains(selectedTagId)) {
                val position = widgetIds.indexOf(selectedTagId)
                binding.viewpager.currentItem = position
                position
            } else {
                selectedTagId = widgetIds[0]
                0
            }
        }
        // Keeps every tag page alive, so switching tabs never recreates a page.
        binding.viewpager.offscreenPageLimit = tagList.size
    }

    /**
     * Reads and parses the cached JSON off the main thread; a missing or empty entry gives an
     * empty list. bindToLifecycle stops delivery once the fragment's lifecycle ends.
     */
    fun loadCache(isThrowable: Boolean) {
        Observable.fromCallable {
            val tagJson = ConfigBean.getInstance().get("userTagInfo_$pageCode", "", true)
            val temp =
                if (!tagJson.isNullOrEmpty()) Gson().fromJson(tagJson, Array<UserTagInfo>::class.java)
                    .toList() else ArrayList()
            temp
        }.subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Restores the cached edit flag, defaulting to "0", and passes it as loadData's
                // merge flag.
                isPageEdit = ConfigBean.getInstance().get("isPageEdit_" + pageCode, "0", true).toInt()
                if (isPageEdit == 1) {
                    binding.editAppImg.visibility = View.VISIBLE
                } else {
                    binding.editAppImg.visibility = View.GONE
                }
                loadData(it, isPageEdit == 1, isThrowable)
            }
    }


    /**
     * The isPageEdit parameter picks the mode: false clears the tabs, lists and map and rebuilds
     * them, true merges the new list into what is already shown.
     */
    private fun loadData(userTagInfoList: List<UserTagInfo>?, isPageEdit: Boolean, isThrowable: Boolean) {
        if (!userTagInfoList.isNullOrEmpty()) {
            if (!isPageEdit) {
                binding.tabLayout.removeAllTabs()
                tags.clear()
                widgetIds.clear()
                userTagInfoMap.clear()
            }

            // Example: map {A:0, B:1, C:2} and a list returning A and C leave currTagIds [B];
            // index 1 is removed from tags, widgetIds and the tabs, and C shifts to 1.
            if (!userTagInfoMap.isNullOrEmpty()) {
                //删除接口未返回的tag
                val currTagIds = ArrayList<String>()
                currTagIds.addAll(userTagInfoMap.keys)
                userTagInfoList.forEach {
                    currTagIds.remove(it.tagIdentifier)
                }
                if (currTagIds.isNotEmpty()) {
                    currTagIds.forEach {
                        userTagInfoMap[it]?.let { index ->
                            tags.removeAt(index)
                            widgetIds.removeAt(index)
                            userTagInfoMap.remove(it)
                            userTagInfoMap.entries.forEach { entry ->
                                if (entry.value > index) entry.setValue(entry.value - 1)
                            }
                            binding.tabLayout.removeTabAt(index)

                            if (selectedTagId == it) {
                                binding.viewpager.currentItem = 0
                            }
                        }
                    }
                }
            }
            for (index in userTagInfoList.indices) {
                val info = userTagInfoList[index]
                // tagType 0 gives showType 0; otherwise platform 4 gives 1; anything else gives 2
                // and copies foreignUrl into showUrl.
                when {
                    info.tagType == 0 -> info.showType = 0
                    info.platform == 4 -> info.showType = 1
                    else -> {
                        info.showType = 2
                        info.showUrl = info.foreignUrl
                    }
                }

                // A known tag in merge mode is moved, not added. Example: widgetIds [x, y] and a
                // list [y, x]: at index 0, y is found at 1, so both lists swap to [y, x] and y is
                // recorded at 0.
                if (userTagInfoMap.containsKey(info.tagIdentifier) && isPageEdit) {
                    val tempIndex = widgetIds.indexOf(info.id)
                    if (tempIndex != index) {
                        if (tempIndex != -1) {
                            binding.tabLayout.setScrollPosition(tempIndex, index.toFloat(), true)
                            Collections.swap(tags, tempIndex, index)
                            Collections.swap(widgetIds, tempIndex, index)
                        }
                        userTagInfoMap[info.tagIdentifier!!] = index
                    }
                } else {
                    // A new tag is appended to both lists and its tab inserted at the list index;
                    // tagIdentifier must be non-null or the non-null assertion throws.
                    userTagInfoMap[info.tagIdentifier!!] = index
                    widgetIds.add(info.id)
                    tags.add(info)
                    val tabItem = binding.tabLayout.newTab()
                    tabItem.text = info.name.trim()
                    binding.tabLayout.addTab(tabItem, index)
                }
                MLog.i(Gson().toJson(tags))
            }

            // Before the first RefreshModuleEvent only the data is prepared; that event builds the
            // pager from tags.
            if (!isFirstLoadData) {
                initView(tags)
            }

        } else {
            // With no tags: offline shows the network error, a thrown error shows the server
            // error, and otherwise the empty-tag view with its add button.
            if (!netWorkError) {
                networkErrorView(R.string.p_app_tag_network_error, R.drawable.p_app_network_error)
                return
            }
            if (isThrowable)
                networkErrorView(R.string.p_app_tag_server_error, R.drawable.p_app_server_error)
            else
                emptyView(true)
        }
    }

    /**
     * 网络异常处理
     */
    private fun networkErrorView(descriptionResId: Int, drawableId: Int) {
        // Runs on the UI thread through the activity, so nothing happens if the fragment is not
        // attached.
        activity?.runOnUiThread {
            unRegisterTouchListener()
            binding.viewpager.visibility = View.GONE
            binding.tagEmptyTip.visibility = View.VISIBLE
            binding.cardRelativeLayout.visibility = View.VISIBLE
            binding.cardBtnLinear.visibility = View.GONE
            // The reload link is hidden for the server error and shown for the network error.
            binding.tagReloadTv.visibility = if (descriptionResId == R.string.p_app_tag_server_error) View.GONE else View.VISIBLE
            binding.loadingTv.visibility = View.GONE
            binding.tagReloadTv.setOnClickListener {
                binding.tagEmptyTip.visibility = View.GONE
                binding.cardRelativeLayout.visibility = View.GONE
                binding.tagReloadTv.visibility = View.GONE
                // Online, it resets isFirstLoadData and requests widgets so the next
                // RefreshModuleEvent rebuilds the pager; offline it reloads the cache.
                if (netWorkError) {
                    isFirstLoadData = true
                    ModuleBean.getInstance(context).getWidgetsWithCardInfo()
                } else {
                    loadCache(false)
                }
            }
            binding.tipsTv.text = getString(descriptionResId)
            binding.tagTipsImg.setImageResource(drawableId)
            // Replaces all tabs with a single selected loading tab.
            binding.tabLayout.removeAllTabs()
            val tabItem = binding.tabLayout.newTab()
            tabItem.text = getText(R.string.p_app_tag_loading)
            binding.tabLayout.addTab(tabItem, 0, true)
        }

    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        afterViewCreated()
        // The listener is bound to the activity's lifecycle, not the fragment's.
        MIMClient.registerListener(requireActivity().lifecycle, object : StatusListener {
            override fun change(code: StatusCode?) {
                code?.let {
                    when (it) {
                        StatusCode.LOGIN_SUCCESS -> {
                            afterViewCreated();
                        }
                        else -> {

                        }
                    }
                }
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            0x90 -> {
                when (resultCode) {
                    // Without an intent it simply reloads. With one, each returned card id is
                    // removed from tags, widgetIds, the map and the tabs, shifting later indexes
                    // as loadData does, then initData(true) reloads in merge mode.
                    0x99 -> {
                        if (intent == null) {
                            initData(false)
                        } else {
                            val myCardIds = intent.getStringArrayListExtra("myCardIds")
                            if (myCardIds != null && myCardIds.size > 0) {
                                myCardIds.forEach {
                                    val position = widgetIds.indexOf(it)
                                    val tag = tags[position]
                                    tags.removeAt(position)
                                    widgetIds.removeAt(position)
                                    userTagInfoMap.remove(tag.tagIdentifier)
                                    userTagInfoMap.entries.forEach { entry ->
                                        if (entry.value > position) entry.setValue(entry.value - 1)
                                    }
                                    binding.tabLayout.removeTabAt(position)

                                    if (selectedTagId == it) {
                                        binding.viewpager.currentItem = 0
                                    }
                                }
                            }
                            isFirstEditTag = true
                            initData(true)
                        }
                    }
                    // Turns editing off for this session only; the cached flag is left unchanged.
                    0x98 -> {
                        isPageEdit = 0
                        binding.editAppImg.visibility = View.GONE

                    }
                }
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PAppWorkplaceNewCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Registers with EventBus before requesting widgets, so the RefreshModuleEvent that request
     * leads to can be received; onDetach unregisters.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
        ModuleBean.getInstance(ConnectApplication.getInstance())
            .getWidgetsWithCardInfo()
    }

    override fun onDetach() {
        EventBus.getDefault().unregister(this)
        super.onDetach()
    }


    override fun onCreateOptionsMenu(
        menu: Menu, inflater: MenuInflater) {
        // Clears items from other screens before adding this page's menu.
        menu.clear()
        inflater.inflate(R.menu.p_contacts_menu_workplace, menu);
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            // Opens search preset to tab position 6 and consumes the click.
            V5SearchActivity.IntentBuilder(context)
                .tabPosition(6).start()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @UiThread
    fun onEvent(event: ConnectionChangeEvent) {
        // Type -1 means disconnected; every other type counts as connected.
        if (event.type == -1) {
            netWorkError = false
        } else {
            netWorkError = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MdEvent.RefreshModuleEvent) {
        MLog.i("getWidgets onEvent:" + System.currentTimeMillis())
        // Only the first event after load, or after a reload click resets the flag, does any work;
        // later events are ignored.
        if (isFirstLoadData) {
            isFirstLoadData = false
            if (tags.isNotEmpty()) {
                initView(tags)
            }
            if (GroupVersionHelper.isGroupApp(requireContext())) {
                // In the group app, the stored modules except the three native identifiers are
                // collected; only when exactly one remains is it opened directly.
                Observable.fromCallable {
                    val moduleList: MutableList<ModuleInfo> = ArrayList()
                    val tempList = ModuleDao.getInstance(requireContext()).queryAll()
                    for (moduleInfo in tempList) {
                        if (moduleInfo.identifier != "com.drarezo.native.ad" && moduleInfo.identifier != "com.drarezo.native.app" && moduleInfo.identifier != "com.drarezo.native.empty") {
                            moduleList.add(moduleInfo)
                        }
                    }
                    moduleList
                }  .filter { it.size == 1 }
                    .subscribe(
                        { listModules ->
                            ModuleUIHelper.openModule(requireActivity(), listModules[0])
                        },
                        { throwable -> MLog.e(throwable) })
            }
        }
    }
}
