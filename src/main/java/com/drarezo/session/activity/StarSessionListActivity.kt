/*
 * Shows the user's starred chat sessions in a pull-to-refresh list and lets the user unstar one or
 * open its chat. Data flows one way. Pull-to-refresh and every callback of a registered session
 * loader call `refreshData` on the model, and the model's LiveData emissions are turned into
 * loading, hide or list-update steps by `liveDataObserver`. Unstarring branches on the session's
 * sid type. Contacts are removed through the organization client and groups through `TeamManager`.
 * On success, each path rebuilds the adapter list without the removed item.
 */
package com.drarezo.session.activity

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.drarezo.base.StatusBarUtil
import com.drarezo.http.result.Result
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.SessionLoaderListener
import com.drarezo.im.api.loader.SessionLoader
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.SessionFilterType
import com.drarezo.im.api.type.SidType
import com.drarezo.im.rest.ImResult
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.adapter.StarSessionListAdapter
import com.drarezo.session.adapter.holder.V5SessionAdapterHolder
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.session.model.ModelReturnInfo
import com.drarezo.session.model.StarSessionListModel
import com.drarezo.session.widget.WrapContentLinearLayoutManager
import com.drarezo.widget.McEmptyLayout
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader
import com.branoro.activity.McBaseActivity
import com.branoro.bean.ContactBean
import com.branoro.connect.databinding.PSessionActivityFilterListBinding
import com.branoro.core.impl.Organization
import com.branoro.events.ContactChangeEvent

import app.im.core.SidTypeResolver
import app.im.core.TeamManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import com.goertek.im.R

import org.greenrobot.eventbus.EventBus

import app.bundle.BundleHandler

/**
 * Fields stay null until `onCreate` has run, so they are used through safe calls.
 */
class StarSessionListActivity : McBaseActivity(), View.OnClickListener {
    private var layoutBinding: PSessionActivityFilterListBinding? = null
    private var viewModel: StarSessionListModel? = null
    private var adapter: StarSessionListAdapter? = null

    /**
     * Makes the loading dialog appear only for the first type-1 emission. If a type-2 emission
     * arrives first, the flag is still true, so a later type-1 emission still shows the dialog
     * once.
     */
    private var isFirstLoad = true

    /**
     * `finishRefresh` runs before the null check, so the pull-to-refresh spinner stops on every
     * emission, even a null one. Types other than 1, 2 and 3 do nothing else.
     */
    private val liveDataObserver = Observer<ModelReturnInfo<List<IMSession>>?> { returnInfo
        ->
        layoutBinding?.refreshLayout?.finishRefresh()
        if (returnInfo == null) return@Observer
        when (returnInfo.type) {
            2 -> {
                hideTipsDialog()
                // The list is copied into a new mutable list before it is submitted, so the
                // adapter never holds the model's own list.
                adapter?.submitList(returnInfo.data?.toMutableList())
            }
            1 -> {
                if (isFirstLoad)
                    showLoading()
                isFirstLoad = false
            }
            3 -> {
                hideTipsDialog()
            }
        }
    }

    override fun onClick(v: View) {
    }

    override fun initActionbar(toolbar: Toolbar) {
        super.initActionbar(toolbar)
        toolbar.setBackgroundResource(R.color.white)
    }

    /**
     * The page-leave tracking event is sent after `super.onBackPressed()`. The extras describe
     * this page, and its path is the class name.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val extras = Bundle()
        extras.putString("module", "消息频道")
        extras.putString("sub_module", "会话列表")
        extras.putString("detail_module", "星标会话")
        extras.putString("page_name", "星标会话")
        extras.putString("page_path", javaClass.name)
        BundleHandler.handleBundle("leave_page", extras)
    }

    /**
     * The binding must be inflated before `initViews` uses it. The model must exist before the
     * refresh listener or the loader can call it. The observer is attached before the loader is
     * registered in `setListener`. `onCreate` never calls `refreshData` directly.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutBinding = PSessionActivityFilterListBinding.inflate(layoutInflater)
        layoutBinding?.root?.apply { setContentView(this) }
        setToolbarTitle(R.string.p_session_star_session)
        viewModel = StarSessionListModel()
        initViews()
        viewModel?.getLiveData()?.observe(this, liveDataObserver)
        setListener()
    }

    override fun setStatusBarColor(color: Int) {
        // API 21 and above use `setColor`. Older versions use `setColorCompat`. Both get the color
        // from `compactWhiteBackgroundTxtColor`.
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarUtil.setColor(this, compactWhiteBackgroundTxtColor(color))
        } else {
            StatusBarUtil.setColorCompat(this, compactWhiteBackgroundTxtColor(color))
        }
    }

    override fun getStatusBarColor(): Int {
        return -1
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    /**
     * Only pull-down refresh is enabled. Load-more and overscroll are off, so the footer is set
     * but never triggered.
     */
    private fun initViews() {
        layoutBinding?.run{
            refreshLayout.setEnableRefresh(true)
            refreshLayout.setEnableOverScrollBounce(false)
            refreshLayout.setEnableOverScrollDrag(false)
            refreshLayout.setRefreshHeader(LottiePullRefreshHeader(this@StarSessionListActivity))
            refreshLayout.setRefreshFooter(McPullRefreshHeader(this@StarSessionListActivity))
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.setOnRefreshListener {
                viewModel?.refreshData()
            }

            val linearLayoutManager: LinearLayoutManager = WrapContentLinearLayoutManager(this@StarSessionListActivity)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            recyclerView.layoutManager = linearLayoutManager
        }
        adapter = StarSessionListAdapter()
        adapter?.setOnActionClickListener(object : StarSessionListAdapter.OnActionClickListener {
            override fun onViewClick(view: View, holder: V5SessionAdapterHolder, item: IMSession) {
                // The unstar request starts first, then a button-click tracking event is sent,
                // whatever the request's outcome.
                deleteStar(item)
                val extras = Bundle()
                extras.putString("module", "消息频道")
                extras.putString("sub_module", "会话列表")
                extras.putString("page_name", "消息频道_会话列表")
                extras.putString("element_content", "取消星标")
                BundleHandler.handleBundle("button_click", extras)
            }
        })
        //没有数据时显示内容
        McEmptyLayout.bindTarget(layoutBinding?.recyclerView!!)
                .bindAdapter(adapter).requestShowTargetView()
                .setStateAppearance(0,
                        R.string.p_session_no_star_msg, R.drawable.p_session_img_empty_list)

        layoutBinding?.recyclerView?.adapter = adapter

        // While any swipe row is open, a tap only closes the open rows, except when `openItems`
        // contains -1, in which case the chat opens. With no open rows, a tap opens the chat.
        adapter?.v5Operation?.setOnItemClickListener { session, i ->
            if (adapter?.openItems?.isNotEmpty() == true) {
                //展开状态，点击关闭
                if (adapter?.openItems?.contains(-1) == true) {
                    onItemClick(session)
                } else {
                    adapter?.openLayouts?.apply { forEach { swipeLayout -> swipeLayout.close(true) } }
                }
            } else {
                //普通状态，点击发起会话
                onItemClick(session)
            }
        }
    }

    /**
     * Any sid that does not resolve to CONTACT is treated as a group.
     */
    private fun deleteStar(session: IMSession) {
        if (SidTypeResolver.instance().getType(session.sid) == SidType.CONTACT) {
            deleteStarContact(session)
        } else {
            deleteStarGroup(session)
        }
    }

    private fun deleteStarGroup(item: IMSession) {
        // `getTeam` and `removeCategory` run on the io scheduler. `doOnSubscribe` sits below
        // `subscribeOn`, so `showLoading` runs on the subscribing main thread.
        Observable.fromCallable { TeamManager.instance().getTeam(item.sid) }
                .concatMap { teamInfo -> TeamManager.instance().removeCategory(teamInfo) }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading() }
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<ImResult<*>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    // The `ImResult` values are not inspected. The row is removed in `onComplete`
                    // whenever the stream completes without error.
                    override fun onNext(imResult: ImResult<*>) {

                    }

                    override fun onError(e: Throwable) {
                        hideTipsDialog()
                        showTips(3, getString(R.string.p_session_delete_todo_failed))
                    }

                    override fun onComplete() {
                        // A copy of the current adapter list with the item removed is submitted,
                        // rather than the list being mutated in place.
                        val mutableList = adapter?.list?.toMutableList()
                        mutableList?.remove(item)
                        adapter?.submitList(mutableList)
                        hideTipsDialog()
                    }
                })
    }

    /**
     * The remove request takes the current user's app key and uid, followed by the target
     * contact's uid and app key.
     */
    private fun deleteStarContact(item: IMSession) {
        Organization.getInstance(context)
                .orgClient
                .removeContact(MucSdk.appKey(), MucSdk.uid(), item.uid, item.appkey)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading() }
                .compose(bindToLifecycle())
                .map { apiResult ->
                    if (apiResult.isSuccess) {
                        // This `map` runs before `observeOn`, so the event post and the local
                        // contact-cache removal happen off the main thread, and only when the
                        // server reports success.
                        EventBus.getDefault().post(ContactChangeEvent.RemoveContactEvent())
                        ContactBean.getInstance(context).removeContact(item.uid, item.appkey)
                    }
                    apiResult
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<Result<*>> {
                    // Holds the result of the most recent `onNext`. If the stream completes
                    // without emitting, it stays false and the failure tip is shown.
                    private var succeeded = false

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(o: Result<*>) {
                        succeeded = o.isSuccess
                    }

                    override fun onError(e: Throwable) {
                        hideTipsDialog()
                        showTips(3, getString(R.string.p_session_delete_todo_failed))
                    }

                    // The row is removed on completion only when apiResult.isSuccess was true.
                    override fun onComplete() {
                        if (!succeeded) {
                            hideTipsDialog()
                            showTips(3, getString(R.string.p_session_delete_todo_failed))
                            return
                        }
                        val mutableList = adapter?.list?.toMutableList()
                        mutableList?.remove(item)
                        adapter?.submitList(mutableList)
                        hideTipsDialog()
                    }
                })
    }

    /**
     * Contact and group-chat sessions open the same chat screen with identical extras. Any other
     * sid type does nothing. `syncRemote` tests one flag bit. For example, flags 6 gives 6 and 4 =
     * 4, so it is true, while flags 3 gives 0, so it is false.
     */
    private fun onItemClick(session: IMSession) {
        val type: SidType = SidTypeResolver.instance().getType(session.sid)
        if (SidType.CONTACT == type) {
            V5ChatActivity
                    .intent(this@StarSessionListActivity)
                    .sid(session.sid)
                    .uid(session.uid)
                    .rollback(2)
                    .name(session.name)
                    .appkey(session.appkey)
                    .extraMsg("syncRemote", session.flags and 4 == 4)
                    .start()
        } else if (SidType.GROUPCHAT == type) {
            V5ChatActivity
                    .intent(this@StarSessionListActivity)
                    .sid(session.sid)
                    .uid(session.uid)
                    .rollback(2)
                    .name(session.name)
                    .appkey(session.appkey)
                    .extraMsg("syncRemote", session.flags and 4 == 4)
                    .start()
        }
    }

    /**
     * Every loader callback (prepare, reset and finished) ignores its arguments and asks the model
     * to refresh.
     */
    private fun setListener() {
        val sessionLoaderBuilder = SessionLoader.builder(this)
                .aidType(0)
                .filterType(SessionFilterType.ALL)
                .listener(object : SessionLoaderListener {
                    override fun onPrepare(sessions: List<IMSession>) {
                        viewModel?.refreshData()
                    }

                    override fun onReset(code: Int) {
                        viewModel?.refreshData()
                    }

                    override fun onFinished(code: Int, sessions: List<IMSession>) {
                        viewModel?.refreshData()
                    }
                })
        // The loader is built with the activity's lifecycle before it is registered with the
        // client.
        MIMClient.registerSessionLoader(sessionLoaderBuilder.build(lifecycle))
    }
}
