package com.drarezo.todo

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.goertek.im.R
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.ImTodoMsgSyncListener
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.SidType
import com.drarezo.im.core.ImTodoMsgSync
import com.drarezo.im.core.ListenerRegistry
import com.drarezo.im.network.ImResponse
import com.drarezo.log.MLog
import com.drarezo.session.adapter.AtMeListAdapter
import com.drarezo.session.adapter.WrapAdapter
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.session.dialog.SureMessageDailog
import com.drarezo.session.model.ModelReturnInfo
import com.drarezo.util.NetworkUtils
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.PMsgTodoActivityTodoListNewBinding
import com.branoro.utils.AppUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import app.im.core.MessageSender
import app.im.core.SessionManager2
import app.im.core.SidTypeResolver
import app.bundle.BundleHandler

/**
 * Screen activity; its button taps and leaving the page send analytics bundles through
 * BundleHandler.handleBundle with the same module labels.
 */
class TodoListNewActivity : McBaseActivity() {

    private lateinit var layoutBinding: PMsgTodoActivityTodoListNewBinding

    /**
     * Built in code and put into the toolbar by onCreateOptionsMenu; tapping it asks for
     * confirmation and then marks every listed message handled, and refreshViews recolors it by
     * list size.
     */
    private lateinit var titleBarTvRight: TextView

    /**
     * Handed to WrapAdapter; kept as a field so liveDataObserver can make it visible once data has
     * loaded.
     */
    private lateinit var emptyView: View

    /**
     * Obtained from ViewModelProvider in onCreate, so it outlives configuration changes; its
     * liveData feeds liveDataObserver.
     */
    private lateinit var todoListModel: TodoListModel

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TodoListNewActivity::class.java))
        }
    }

    /**
     * Inner adapter holding the messages; liveDataObserver and setMsgHandled replace its data and
     * refreshViews notifies it.
     */
    lateinit var adapter: AtMeListAdapter

    /**
     * Must run after layoutBinding is inflated and before liveDataObserver or onCreateOptionsMenu
     * touch adapter, emptyView or titleBarTvRight.
     */
    private fun initViews() {
        layoutBinding.refreshLayout.setEnableRefresh(true)
        layoutBinding.refreshLayout.setEnableOverScrollBounce(false)
        layoutBinding.refreshLayout.setEnableOverScrollDrag(false)
        layoutBinding.refreshLayout.setRefreshHeader(LottiePullRefreshHeader(this))
        layoutBinding.refreshLayout.setRefreshFooter(McPullRefreshHeader(this))
        layoutBinding.refreshLayout.setEnableLoadMore(false)
        // Sync todo messages when the sync says so, otherwise just reload the local list
        layoutBinding.refreshLayout.setOnRefreshListener {
            val todoMsgSync = ImTodoMsgSync.getOrCreateInstance()
            if (todoMsgSync != null && todoMsgSync.shouldSync()) {
                // The spinner is stopped by finishRefresh either in liveDataObserver or in
                // imTodoMsgSyncListener.failed; a successful sync goes on to refreshData.
                ImTodoMsgSync.getOrCreateInstance()?.fetchTodoList(this@TodoListNewActivity)
            } else {
                todoListModel.refreshData()
            }
        }
        layoutBinding.recyclerView.layoutManager = LinearLayoutManager(this).apply {
            this.orientation = LinearLayoutManager.VERTICAL
        }
        adapter = AtMeListAdapter(true)
        adapter.setOnActionClickListener(object : AtMeListAdapter.OnActionClickListener {
            override fun onActionClick(v: View, holder: AtMeListAdapter.ViewHolder, itemData: IMMessage) {
                // A single message is wrapped in a list so the same setMsgHandled path serves both
                // one item and all items.
                val todoMessages = ArrayList<IMMessage>()
                todoMessages.add(itemData)
                setMsgHandled(todoMessages)
                val bundle = Bundle()
                bundle.putString("module", "消息频道")
                bundle.putString("sub_module", "会话列表")
                bundle.putString("detail_module", "稍后处理")
                bundle.putString("page_name", "消息频道_会话列表_稍后处理")
                bundle.putString("element_content", "已处理")
                BundleHandler.handleBundle("button_click", bundle)
            }

            override fun onItemClick(position: Int, holder: AtMeListAdapter.ViewHolder, itemData: IMMessage) {
                // Picks the chat partner: a group chat uses the session id, a message sent by this
                // user uses its recipient toId, and a received one uses its sender fId.
                val uid: String = if (SidType.GROUPCHAT == SidTypeResolver.getInstance().getType(itemData.sId)) {
                    itemData.sId
                } else if (itemData.isSender) {
                    itemData.toId
                } else {
                    itemData.fId
                }
                // Either id being empty would open a chat with no target, so the tap ends with a
                // tip instead.
                if (TextUtils.isEmpty(itemData.sId) || TextUtils.isEmpty(uid)) {
                    showTips(3, "data error")
                    return
                }
                // May be null when no local session exists; the builder then keeps syncRemote at
                // true.
                val session = SessionManager2.getInstance().query(itemData.sId)
                val builder = V5ChatActivity.intent(context)
                    .sid(itemData.sId)
                    .uid(uid)
                    .appkey(if(itemData.isSender) itemData.app_key else itemData.getfApp())
                    .msg(itemData) //point to this message
                    .ifContinueFetchAtMeAfterLocationMsg(true)
                    .disableFindInChat(true)
                    .rollback(2)
                    .extraMsg("syncRemote", true)
                if(session != null) {
                    // With a session, syncRemote becomes true only when the bit with value 4 is
                    // set in its flags, e.g. flags 6 gives true and flags 3 gives false.
                    builder.extraMsg("syncRemote", session.flags and 4 == 4)
                }
                builder.start()
            }
        })
        val adapterWrapper = WrapAdapter(adapter)
        // Inflated with the RecyclerView as parent only for layout params; attachToRoot is false
        // because WrapAdapter places it.
        emptyView = LayoutInflater.from(this).inflate(R.layout.p_session_empty_view_filter_list, layoutBinding.recyclerView, false)
        emptyView.visibility = View.GONE
        val tipView = emptyView.findViewById<TextView>(R.id.tv_empty_tip)
        tipView.text = getString(R.string.p_session_no_later_msg)
        adapterWrapper.setEmptyView(emptyView)
        layoutBinding.recyclerView.adapter = adapterWrapper
        titleBarTvRight = TextView(this)
        titleBarTvRight.setTextColor(Color.parseColor("#A9A9A9"))
        titleBarTvRight.text = getString(R.string.p_session_all_has_handled)
        titleBarTvRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val list = adapter.data
                // With nothing listed the tap does nothing: no analytics event and no dialog.
                if (list.isNullOrEmpty()) {
                    return
                }
                val bundle = Bundle()
                bundle.putString("module", "消息频道")
                bundle.putString("sub_module", "会话列表")
                bundle.putString("detail_module", "稍后处理")
                bundle.putString("page_name", "消息频道_会话列表_稍后处理")
                bundle.putString("element_content", "全部已处理")
                BundleHandler.handleBundle("button_click", bundle)
                val message = getString(R.string.p_session_sure_all_handled)
                // Marking happens only after the user confirms in this dialog.
                val dialog = SureMessageDailog(activity, message)
                dialog.setOnSureListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        dialog.dismiss()
                        // Reads adapter.data when confirm is tapped, so it marks whatever the list
                        // holds at that moment.
                        adapter.data.let {
                            setMsgHandled(it)
                        }
                    }
                })
                dialog.show()
            }
        })
        // Adds right padding only, keeping the text off the toolbar edge.
        titleBarTvRight.setPadding(0, 0, resources.getDimension(R.dimen.mc_px_15).toInt(), 0)
    }

    /**
     * Blue text means there is something to mark handled, grey means the list is empty;
     * notifyDataSetChanged goes to the inner adapter after its data has been replaced.
     */
    fun refreshViews(dataSize: Int) {
        titleBarTvRight.setTextColor(Color.parseColor(if(dataSize > 0) "#04A0EE" else "#A9A9A9"))
        adapter.notifyDataSetChanged()
    }

    @SuppressLint("MissingPermission")
    fun setMsgHandled(todoMessages: List<IMMessage>) {
        // Offline, nothing is sent and the adapter is left unchanged.
        if (!NetworkUtils.isConnected(this@TodoListNewActivity)) {
            showTips(3, getString(R.string.p_session_submit_failed))
            return
        }
        // Array snapshot of the given list, used both as the vararg for markAsTodo and for
        // removing the same messages from the adapter afterwards.
        val todoMsg = todoMessages.toTypedArray()
        val observable: Observable<ImResponse> = Observable.fromCallable<ImResponse> {
            val chatlist = MessageSender.getChatManager()
            return@fromCallable chatlist.markAsTodo(false, *todoMsg)
        }
        // markAsTodo runs on the chat pool; the loading UI appears on subscribe, the result is
        // handled on the main thread, and bindToLifecycle ties the subscription to this activity.
        observable.subscribeOn(AppUtil.chatPool()).doOnSubscribe {
            showLoading()
        }.compose(this@TodoListNewActivity.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<ImResponse>(context) {
                override fun onFailed(e: Throwable?) {
                    if (e != null) {
                        MLog.d(e)
                    }
                    hideTipsDialog()
                    showTips(3, getString(R.string.p_session_submit_failed))
                }

                override fun onSuccess(response: ImResponse?) {
                    // A null response or one whose isSuccess is false is routed to onFailed, so
                    // both show the same failure tip.
                    if (response != null && response.isSuccess) {
                        hideTipsDialog()
                        // Set difference: data [a, b, c] minus handled [b] becomes [a, c], which
                        // refreshViews then counts as 2.
                        adapter.setData(adapter.data - todoMsg.toSet())
                        refreshViews(adapter.data.size)
                    } else {
                        onFailed(Exception(if (response == null) getContext().getString(R.string.p_session_group_assistant_network_error) else response.errorMsg))
                    }
                }
                override fun report(context: Context?, e: Throwable?) {
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initViews and setContentView use it.
        layoutBinding = PMsgTodoActivityTodoListNewBinding.inflate(layoutInflater)
        setContentView(layoutBinding.root)
        setToolbarTitle(R.string.p_session_handle_later)
        initViews()
        MIMClient.registerListener(lifecycle, object : MessageListener {
            override fun onReceiveTodoMsgNotice(ack: IMMessage, messages: List<IMMessage>?) {
                todoListModel?.refreshData()
            }
            override fun recall(messages: List<IMMessage>?) {
                todoListModel?.refreshData()
            }
        })
        todoListModel = ViewModelProvider(this).get(TodoListModel::class.java)
        // Observing only after initViews ensures the observer finds adapter, emptyView and
        // titleBarTvRight already built.
        todoListModel.liveData.observe(this, liveDataObserver)
        todoListModel.refreshData()
    }

    private val liveDataObserver: Observer<ModelReturnInfo<List<IMMessage>>> = object : Observer<ModelReturnInfo<List<IMMessage>>> {
        // Every update first stops the pull-to-refresh spinner, whatever its type.
        override fun onChanged(t: ModelReturnInfo<List<IMMessage>>?) {
            layoutBinding.refreshLayout.finishRefresh()
            // Type 2 carries a list and loads it; type 3 only hides the tips dialog; any other
            // type, or null, does nothing more.
            when(t?.type) {
                2 -> {
                    hideTipsDialog()
                    emptyView.visibility = View.VISIBLE
                    val data = t?.data
                    if (data != null) {
                        // The adapter keeps its own copy; setMsgHandled gives it the list again
                        // without the handled items.
                        adapter.setData(data)
                    }
                    // refreshViews runs only when a list arrived, so the title text keeps its
                    // color otherwise.
                    data?.size?.let { refreshViews(it) }
                }

                3 -> {
                    hideTipsDialog()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.clear()
        menuInflater.inflate(R.menu.chat_all_read, menu)
        // The first menu item's action view is replaced by titleBarTvRight, so taps reach its own
        // click listener.
        val menuItem = menu.getItem(0)
        menuItem.actionView = titleBarTvRight
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // This item is consumed here without further action.
        if (id == R.id.action_group_chat_all_read) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // The leave-page event is sent after the default back handling.
        super.onBackPressed()
        val bundle = Bundle()
        bundle.putString("module", "消息频道")
        bundle.putString("sub_module", "会话列表")
        bundle.putString("detail_module", "稍后处理")
        bundle.putString("page_name", "稍后处理")
        bundle.putString("page_path", javaClass.name)
        BundleHandler.handleBundle("leave_page", bundle)
    }

    /**
     * Registered in onResume and unregistered in onPause, so sync results reach this screen only
     * while it is in the foreground.
     */
    private val imTodoMsgSyncListener: ImTodoMsgSyncListener = object : ImTodoMsgSyncListener {
        override fun failed() {
            super.failed()
            layoutBinding.refreshLayout.finishRefresh()
        }

        override fun success(ackList: List<IMMessage>?) {
            super.success(ackList)
            // A successful sync reloads the local list, which in turn stops the spinner through
            // liveDataObserver.
            todoListModel.refreshData()
        }
    }

    override fun onPause() {
        super.onPause()
        ListenerRegistry.getInstance().unregister(imTodoMsgSyncListener)
    }

    override fun onResume() {
        super.onResume()
        // Reloads whenever the screen returns, picking up changes made elsewhere, e.g. in the chat
        // opened from an item.
        todoListModel.refreshData()
        ListenerRegistry.getInstance().register(imTodoMsgSyncListener)
    }
}
