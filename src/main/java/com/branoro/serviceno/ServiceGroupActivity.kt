/*
 * Shows the user's subscribed service accounts in a list with collapsible sticky headers, a search
 * row, pull-to-refresh and an empty view. onCreate binds the views, init builds the adapter with
 * its row callbacks and the header toggle, and afterViews wires the search row, footer and refresh
 * and registers on EventBus before asking ServiceBean to load. The list is then refilled by
 * events: ADD reloads through ServiceBean, DELETE and REFRESH re-read subscribed rows from
 * ServiceDao, a refresh failure empties the list, and a disable event drops one row. Every path
 * writes to the same adapter, and refreshView also ends the refresh spinner.
 */
package com.branoro.serviceno

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.drarezo.base.BaseActivity
import com.drarezo.base.BaseApplication
import com.drarezo.sticker.emojicon.Emojix
import com.drarezo.util.KeyboardUtils
import com.drarezo.util.SizeUtils
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader
import com.branoro.serviceno.adapter.ServiceGroupAdapter
import com.branoro.serviceno.bean.ServiceBean
import com.branoro.serviceno.dao.ServiceDao
import com.branoro.serviceno.databinding.ActivityServiceGroupBinding
import com.branoro.serviceno.event.ServiceDisableEvent
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent
import com.branoro.serviceno.event.SubscribeRefreshFailEvent
import com.branoro.serviceno.info.ServiceInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import webview.scan.WebViewQrAspect

/**
 * 服务号列表
 */
class ServiceGroupActivity : BaseActivity<BaseApplication>() {

    companion object {
        /**
         * Intent extra key; onCreateOptionsMenu reads it with a default of true, so the add menu
         * shows unless a caller passes false.
         */
        private const val EXTRA_ENABLE_SUBSCRIPT = "enableSubscript"

        /**
         * Static AspectJ description of afterCreateView, built once for the class and reused on
         * every call to describe that call to WebViewQrAspect.
         */
        private val afterCreateViewPart: JoinPoint.StaticPart = Factory("ServiceGroupActivity.kt", ServiceGroupActivity::class.java).let {
            it.makeSJP("method-execution", it.makeMethodSig("1", "afterCreateView", "com.branoro.serviceno.ServiceGroupActivity",
                "android.view.View", "view", "", "void"), 88)
        }

        /**
         * @param enableSubscript 添加订阅功能
         */
        fun start(context: Context, enableSubscript: Boolean) {
            // Builds an explicit intent for this screen carrying the subscribe flag.
            val starter = Intent(context, ServiceGroupActivity::class.java)
            starter.putExtra(EXTRA_ENABLE_SUBSCRIPT, enableSubscript)
            context.startActivity(starter)
        }
    }

    private lateinit var binding:ActivityServiceGroupBinding
    /**
     * Search row inflated in afterViews and added as the list's first header; et_search inside it
     * stays hidden until the row is tapped.
     */
    private var headerView: View? = null

    private var et_search: EditText? = null
    private var ll_search: View? = null
    private var footer_tv: TextView? = null

    internal var service_group_footer: String? = null
    internal var service_list: String? = null

    internal lateinit var refreshLayout: SmartRefreshLayout

    lateinit var stickyListHeadersListView: ExpandableStickyListHeadersListView

    private lateinit var adapter: ServiceGroupAdapter

    /**
     * Assigned in init from ServiceBean.getInstance(); until then it is null and the ?. calls to
     * loadService do nothing.
     */
    private var serviceBean: ServiceBean? = null

    /**
     * Wraps the created view with Emojix; the finally block makes sure the WebViewQrAspect
     * callback still runs if the wrapping throws.
     */
    override fun afterCreateView(view: View?) {
        val joinPoint = Factory.makeJP(afterCreateViewPart, this, this, view)
        try {
            Emojix.wrapView(view)
        } finally {
            WebViewQrAspect.aspectOf().onAfterCreateView(joinPoint)
        }
    }

    internal fun afterViews() {
        setToolbarTitle(service_list)
        disableToolbarElevation()
        // Inflated without a parent, so the 56dp layout params are set by hand below; rows of a
        // ListView need AbsListView.LayoutParams.
        headerView = layoutInflater.inflate(R.layout.sn_view_search, null)
        // Header height in pixels; at a density of 3, for example, 56dp gives 168px.
        val height = SizeUtils.dp2px(this, 56f)
        val layoutParams = AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT, height
        )
        et_search = headerView?.findViewById<View>(R.id.et_search)
                                    as EditText?
        ll_search = headerView?.findViewById<View>(R.id.ll_search)
                                    as View?
        headerView?.layoutParams = layoutParams
        // Tapping the search row reveals the edit field, focuses it and forces the soft keyboard
        // open.
        headerView?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                et_search?.visibility = View.VISIBLE
                et_search?.requestFocus()
                val inputManager =
                                getSystemService(Context.INPUT_METHOD_SERVICE)
                                as InputMethodManager
                inputManager.showSoftInput(
                                et_search, InputMethodManager.SHOW_FORCED
                )
            }
        })

        // Shows the clear icon while the query has text and hides it once the query is empty.
        et_search?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence,
                                           start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence,
                                        start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    (findViewById<View>(R.id.clear)
                                        as ImageView)
                                            .visibility = View.VISIBLE
                } else {
                    (findViewById<View>(R.id.clear) as ImageView).visibility = View.GONE
                }
            }
        })

        // Re-filters the list on every text change, so clearing the text also restores the
        // unfiltered list.
        et_search?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                filterServiceNo(editable.toString())
            }
        })

        // Back pressed inside the search field hides the field, empties it, moves focus to
        // ll_search, resets the filter and consumes the key; other keys are not consumed.
        et_search?.setOnKeyListener { _, keyCode, _ ->
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                et_search?.visibility = View.GONE; et_search?.setText("")
                                ll_search?.requestFocus()
                                filterServiceNo("");return@setOnKeyListener true
                            } else false
                        }

        // Emptying the text also hides the clear icon and resets the filter, because both watchers
        // above fire on setText.
        headerView?.findViewById<ImageView>(R.id.clear)
            ?.setOnClickListener {
                et_search?.setText("")
            }

        val footerView = layoutInflater.inflate(
            R.layout.view_service_group_footer, null
        )
        // Kept so refreshFooter can reach it; in the code here it is only ever hidden.
        footer_tv = footerView.findViewById<View>(R.id.footer_tv)
                          as TextView?


        stickyListHeadersListView.addHeaderView(headerView)
        stickyListHeadersListView.addFooterView(footerView)
        stickyListHeadersListView?.setAdapter(adapter)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableOverScrollBounce(false)
        refreshLayout.setEnableOverScrollDrag(false)
        refreshLayout.setRefreshHeader(LottiePullRefreshHeader(getContext()))
        // A pull first closes the search, so the reload is not shown through an old filter, then
        // asks ServiceBean to load again; hideTipsDialog later stops the spinner.
        refreshLayout.setOnRefreshListener { _ ->
            closeSearch()
            serviceBean?.loadService()
        }
        // refreshView also switches emptyLayout's visibility by hand from the adapter count.
        binding.emptyLayout.bindAdapter(adapter)
        // Subscribed before the list is asked for, so that its answer's refresh reaches this screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        handlerData()
    }

    /**
     * Hides the keyboard, drops focus and hides the search field, then clears the query so the
     * whole list is shown again.
     */
    private fun closeSearch() {
        KeyboardUtils.hideSoftInput(this)
        headerView?.clearFocus()
        et_search?.visibility = View.GONE
        et_search?.setText("")
        filterServiceNo("")
    }

    /**
     * Hands the query to the adapter's filter2, then re-hides the footer.
     */
    private fun filterServiceNo(query: String) {
        adapter.filter2(query)
        refreshFooter()
    }

    /**
     * Re-reads subscriptions from the local database. The swipe-layout reset is posted to the UI
     * thread because DELETE and REFRESH events call this on an EventBus background thread. Without
     * subscribeOn, the query inside fromCallable runs on whatever thread calls this method;
     * observeOn(io) only moves the steps after it. The result is bound to the activity lifecycle
     * and delivered on the main thread. On an error ErrorConsumer only logs, and the list keeps
     * its old contents.
     */
    private fun handleDataLocal() {
        runOnUiThread {
            adapter.closeOpenedLayout()
        }
        Observable.fromCallable(object : Callable<List<ServiceInfo>> {
            @Throws(Exception::class)
            override fun call(): List<ServiceInfo> {
                val list: MutableList<ServiceInfo> = ServiceDao(this@ServiceGroupActivity).queryAllSubscribed()

                // An empty or single-item list is returned unsorted; two or more are grouped by
                // business type, with null types first.
                if (list.size > 1) {
                    list.sortWith(BusinessTypeComparator())
                }

                return list
            }
        }).observeOn(Schedulers.io())
                .compose<List<ServiceInfo>>(this.bindToLifecycle<List<ServiceInfo>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<List<ServiceInfo>> {
                    override fun accept(serviceInfos: List<ServiceInfo>) {
                        refreshView(serviceInfos)
                    }
                }, ErrorConsumer.instance)
    }

    /**
     * Asks ServiceBean to load; this method does not take the result, which comes back through the
     * subscribed events.
     */
    private fun handlerData() {
        serviceBean?.loadService()
    }

    /**
     * Must run before afterViews, which uses the lateinit adapter and serviceBean.
     */
    private fun init() {
        adapter = ServiceGroupAdapter()
        adapter.actionListener = object : ServiceGroupAdapter.ServiceAction {
            // headerId!! throws if the adapter passes a null header id.
            override fun isHeaderCollapsed(headerId: Long?): Boolean {
                return stickyListHeadersListView.isHeaderCollapsed(headerId!!)
            }

            // Opens the chat screen for the tapped account, passing its sid; a null item is
            // ignored.
            override fun onClick(info: ServiceInfo?) {
                if (info == null)
                    return

                Intent(this@ServiceGroupActivity,
                    ServiceChatActivity::class.java)
                            .also {
                                it.putExtra("sid", info.sid)
                                startActivity(it)
                            }
            }

            override fun onDel(info: ServiceInfo?) {
                if (info == null) return
                // Deleting a row only opens the unsubscribe dialog for that account; the list
                // changes later through a subscribe-change event.
                val unSubscribeFragment = UnSubscribeFragment.newInstance()
                unSubscribeFragment.setCurSubscribeInfo(info)
                                   .show(this@ServiceGroupActivity)
            }
        }

        serviceBean = ServiceBean.getInstance()
        // Header clicks toggle the group. The arrow keeps the same image and is turned instead:
        // rotation 0 when expanded, -90 degrees when collapsed.
        stickyListHeadersListView.setOnHeaderClickListener(object: StickyListHeadersListView.OnHeaderClickListener {
            override fun onHeaderClick(
                l: StickyListHeadersListView?,
                view: View?,
                itemPosition: Int,
                headerId: Long,
                currentlySticky: Boolean
            ){
                if (stickyListHeadersListView.isHeaderCollapsed(headerId)) {
                    stickyListHeadersListView.expand(headerId)
                    if (view != null) {
                        (view.findViewById<View>(R.id.arrow)
                                                    as ImageView?)
                                        ?.setImageResource(
                                            R.drawable.p_contacts_arrow_open
                                        )
                        (view.findViewById<View>(R.id.arrow)
                                            as ImageView?)?.rotation = 0f
                    }
                } else {
                    stickyListHeadersListView.collapse(headerId)
                    if (view != null) {
                        (view.findViewById<View>(R.id.arrow)
                                                    as ImageView?)
                                        ?.setImageResource(
                                            R.drawable.p_contacts_arrow_open
                                        )
                        (view.findViewById<View>(R.id.arrow)
                                        as ImageView?)
                                ?.rotation = -90f
                    }
                }
            }

            fun b(
                l: StickyListHeadersListView?,
                view: View?,
                itemPosition: Int,
                headerId: Long,
                currentlySticky: Boolean
            ): Boolean {
                return false
            }

        })
    }

    /**
     * Called after every filter and reload; it always hides the footer text.
     */
    private fun refreshFooter() {
        footer_tv?.visibility = View.GONE
    }

    /**
     * Stops the dialog and refresh spinner at once, then on the UI thread swaps in the new items
     * and shows emptyLayout only when the adapter count is zero or less.
     */
    private fun refreshView(serviceInfos: Collection<ServiceInfo>) {
        hideTipsDialog()
        runOnUiThread {
            adapter.replaceAll(serviceInfos)
            adapter.notifyDataSetChanged()
            refreshFooter()
            if (adapter.count <= 0) {
                binding.emptyLayout.visibility = View.VISIBLE
            } else {
                binding.emptyLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Besides hiding the dialog, ends both the refresh and the load-more animation after 500ms.
     */
    override fun hideTipsDialog() {
        super.hideTipsDialog()
        refreshLayout.finishRefresh(500)
        refreshLayout.finishLoadMore(500)
    }

    /**
     * binding must exist before the fields are read from it, and init must come before afterViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServiceGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        refreshLayout = binding.pullRefreshLayout
        stickyListHeadersListView = binding.listView
        service_group_footer = getString(R.string.service_group_footer)
        service_list = getString(R.string.service_list)
        init()
        afterViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // A missing extra counts as true, so the add button shows by default.
        if (getIntent().getBooleanExtra(EXTRA_ENABLE_SUBSCRIPT, true)) {
            menuInflater.inflate(R.menu.service_add, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.add) {
            toAddServiceNoPage()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun toAddServiceNoPage() {
        val i = Intent(this@ServiceGroupActivity, ServiceAddActivity::class.java)
        startActivity(i)
    }

    /**
     * BACKGROUND mode delivers this off the main thread; handleDataLocal posts its UI work itself,
     * and ADD reloads through ServiceBean instead of the database. Any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: ServiceSubscribeChangeEvent) {
        when (event.action) {
            ServiceSubscribeChangeEvent.Action.DELETE -> handleDataLocal()
            ServiceSubscribeChangeEvent.Action.ADD -> handlerData()
            ServiceSubscribeChangeEvent.Action.REFRESH -> handleDataLocal()
            else -> {}
        }
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * A failed refresh stops the spinner and clears the list, so the empty layout becomes visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SubscribeRefreshFailEvent) {
        hideTipsDialog()
        refreshView(emptyList())
    }

    /**
     * Finds the first adapter item whose sid matches the disabled account and removes it; with
     * sids [a, b, c] and event sid b, index 1 is removed. No match leaves the list unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ServiceDisableEvent) {
        var index = -1
        val size = adapter.items.size
        val pSid = event.serviceInfo.sid
        for (i in 0 until size) {
            val serviceInfo = adapter.items[i] as ServiceInfo?
            if (pSid == serviceInfo?.sid) {
                index = i
                break
            }
        }
        if (index < 0) return
        adapter.removeAt(index)
        adapter.notifyDataSetChanged()
    }



}
