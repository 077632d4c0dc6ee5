/*
 * Shows a pull-to-refresh list of messages that mention the current user and lets the user mark
 * one or all of them read. onCreate builds the views, registers an IM message listener, gets
 * AtMeListModel and observes its liveData, then asks for the first load; results come back through
 * liveDataObserver, which fills the adapter. Each IM listener callback shown and each
 * pull-to-refresh goes through refreshData, which is skipped while isHandlingMsgs is true.
 * setMsgHasRead sets that flag for a mark-read batch, and hasSetHasReadFinish clears it and
 * reloads once the batch ends or fails.
 */
package com.drarezo.session.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.bundle.BundleHandler
import app.im.core.MessageSender
import app.im.core.SessionManager2
import app.im.core.SidTypeResolver

import com.goertek.im.R
import com.drarezo.base.StatusBarUtil
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.type.SidType
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.adapter.AtMeListAdapter
import com.drarezo.session.adapter.WrapAdapter
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.session.dialog.SureMessageDailog
import com.drarezo.session.model.AtMeListModel
import com.drarezo.session.model.ModelReturnInfo
import com.drarezo.util.NetworkUtils
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.PSessionActivityFilterListBinding
import com.branoro.utils.AppUtil

import io.reactivex.schedulers.Schedulers

import java.util.HashSet
import java.util.LinkedList

class AtMeListActivity : McBaseActivity(), View.OnClickListener {

    private lateinit var layoutBinding: PSessionActivityFilterListBinding
    private lateinit var atMeListModel: AtMeListModel
    lateinit var adapter: AtMeListAdapter

    private lateinit var emptyView: View
    private lateinit var titleBarTvRight: TextView


    /**
     * True from the start of a per-message mark-read batch until it completes or fails; while set,
     * refreshData does not reload, so listener events raised by the batch's own read calls do not
     * reload the list mid-batch.
     */
    private var isHandlingMsgs=false


    /**
     * Called from both onComplete and onFailed of the batch; it hides the loading dialog shown in
     * doOnSubscribe, clears the flag, then reloads on the UI thread, because the observer
     * callbacks may arrive on a background thread.
     */
    private fun hasSetHasReadFinish() {
        hideTipsDialog()
        isHandlingMsgs=false
        runOnUiThread { refreshData() }
    }

    private fun initViews() {
        layoutBinding.refreshLayout.setEnableRefresh(true)
        layoutBinding.refreshLayout.setEnableOverScrollBounce(false)
        layoutBinding.refreshLayout.setEnableOverScrollDrag(false)
        layoutBinding.refreshLayout.setRefreshHeader(LottiePullRefreshHeader(this@AtMeListActivity))
        layoutBinding.refreshLayout.setRefreshFooter(McPullRefreshHeader(this@AtMeListActivity))
        layoutBinding.refreshLayout.setEnableLoadMore(false)
        // The spinner started by this pull is stopped by finishRefresh in liveDataObserver, which
        // runs for every result type.
        layoutBinding.refreshLayout.setOnRefreshListener {
            refreshData();
        }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        layoutBinding.recyclerView?.layoutManager = layoutManager
        adapter = AtMeListAdapter(false)
        adapter.setOnActionClickListener(object : AtMeListAdapter.OnActionClickListener {
            override fun onActionClick(
                view: View,
                holder: AtMeListAdapter.ViewHolder,
                item: IMMessage
            ) {
                // A single message is wrapped in a list so the per-item "read" action uses the
                // same setMsgHasRead path as "all read", then a button_click analytics event is
                // reported.
                val msgs = ArrayList<IMMessage>()
                msgs.add(item)
                setMsgHasRead(msgs)
                val bundle = Bundle()
                bundle.putString("module", "消息频道")
                bundle.putString("sub_module", "会话列表")
                bundle.putString("detail_module", "@我消息")
                bundle.putString("page_name", "消息频道_会话列表_@我消息")
                bundle.putString("element_content", "已读")
                BundleHandler.handleBundle("button_click", bundle)
            }

            override fun onItemClick(position: Int, holder: AtMeListAdapter.ViewHolder, item: IMMessage) {
                // Picks the chat partner id: the session id for a group chat, the recipient for a
                // message this user sent, otherwise the sender. Example: an incoming one-to-one
                // message yields fId.
                var uid=""
                uid = if(SidType.GROUPCHAT == SidTypeResolver.getInstance().getType(item.sId)) {
                    item.sId
                } else if(item.isSender){
                    item.toId
                } else {
                    item.fId
                }
                // Both the session id and the chosen uid must be non-empty to open the chat;
                // otherwise only a "data error" tip is shown.
                if (!TextUtils.isEmpty(item.sId) && !TextUtils.isEmpty(uid)) {
                    val session = SessionManager2.getInstance().query(item.sId)
                    V5ChatActivity.intent(context)
                        .sid(item.sId)
                        .uid(uid)
                        .appkey(if (item.isSender) {
                            // The app key follows the same direction rule: the message's own
                            // app_key when this user sent it, the sender's app otherwise.
                            item.app_key
                        } else item.getfApp())
                        .msg(item)
                        .ifContinueFetchAtMeAfterLocationMsg(true)
                        .disableFindInChat(true)
                        .rollback(2)
                        .apply {
                            // syncRemote is passed only when a local session exists, and is true
                            // when bit value 4 is set in its flags. Example: flags 6 gives 6 and 4
                            // = 4, so true; flags 3 gives 0, so false.
                            if (session != null) {
                                extraMsg(
                                    "syncRemote",
                                    session.flags and 4 == 4
                                )
                            }
                        }
                        .start()
                } else {
                    showTips(3, "data error")
                }
            }
        })
        // The empty view is hung on the wrapping adapter and starts GONE; liveDataObserver makes
        // it visible only after the first list result.
        val warpAdapter = WrapAdapter(adapter)
        emptyView = LayoutInflater.from(this).inflate(
            R.layout.p_session_empty_view_filter_list,
            layoutBinding.recyclerView,
            false
        )
        emptyView.visibility = View.GONE
        emptyView.findViewById<TextView>(R.id.tv_empty_tip)
            .setText(getString(R.string.p_session_no_at_me_msg))
        warpAdapter.setEmptyView(emptyView)
        layoutBinding.recyclerView?.adapter = warpAdapter

        // This text view becomes the first menu item's action view in onCreateOptionsMenu;
        // refreshViews turns it blue when the list has items and back to grey when empty.
        titleBarTvRight = TextView(this)
        titleBarTvRight.setTextColor(Color.parseColor("#A9A9A9"))
        titleBarTvRight.text = getString(R.string.p_session_all_read)
        titleBarTvRight.setOnClickListener {
            // Does nothing when the list is null or empty; otherwise reports the click and asks
            // for confirmation before marking everything read.
            val datas=adapter.data
            if(datas==null || datas.isEmpty()){
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("module", "消息频道")
            bundle.putString("sub_module", "会话列表")
            bundle.putString("detail_module", "@我消息")
            bundle.putString("page_name", "消息频道_会话列表_@我消息")
            bundle.putString("element_content", "@我消息全部已读")
            BundleHandler.handleBundle("button_click", bundle)
            val dailog = SureMessageDailog(activity, getString(R.string.p_session_sure_all_read))
            dailog.setOnSureListener {
                dailog.dismiss()
                // The data is read again at confirm time, since the list may have been reloaded
                // while the dialog was open.
                val datas2=adapter.data
                if(datas2!=null) {
                    setMsgHasRead(datas2)
                }
            }
            dailog.show()
        }
        titleBarTvRight.setPadding(0,0,resources.getDimension(R.dimen.mc_px_15).toInt(),0)
    }

    /**
     * Result types other than 2 and 3, or a null result, only stop the refresh animation.
     */
    private val liveDataObserver = object : Observer<ModelReturnInfo<List<IMMessage>>> {
        override fun onChanged(info: ModelReturnInfo<List<IMMessage>>?) {
            layoutBinding.refreshLayout.finishRefresh()
            when(info?.type){
                2 -> {
                    hideTipsDialog()
                    emptyView.visibility = View.VISIBLE
                    info.data?.let {
                        // toList hands the adapter a new list rather than the model's own list
                        // instance, and refreshViews then recolours the button by its size.
                        adapter.setData(it.toList())
                        refreshViews(it.size)
                    }
                }

                3->{
                    hideTipsDialog()
                }
            }
        }
    }

    /**
     * Every reload request, from the listener, pull-to-refresh or the end of a batch, goes through
     * this guard.
     */
    private fun refreshData() {
        if(!isHandlingMsgs) {
            atMeListModel.refreshData()
        }
    }

    private fun refreshViews(size:Int) {
        if(size>0){
            titleBarTvRight.setTextColor(Color.parseColor("#04A0EE"))
        }else{
            titleBarTvRight.setTextColor(Color.parseColor("#A9A9A9"))
        }
        adapter.notifyDataSetChanged()
    }

    private fun setListener() {
        // Any of these message events, including reads, recalls, deletes and sync completion,
        // reloads the whole list rather than patching it.
        MIMClient.registerListener(lifecycle,
            object : MessageListener {
                override fun avNotice(message: IMMessage?) {
                    refreshData()
                }

                override fun clear(sid: String?) {
                    refreshData()
                }

                override fun delete(message: IMMessage?) {
                    refreshData()
                }

                override fun hasRead(vararg mid: String?) {
                    refreshData()
                }

                override fun mineRead(mids: Array<out String>?, sIds: Array<out String>?) {
                    refreshData()
                }

                override fun notify(message: IMMessage?) {
                    refreshData()
                }

                override fun readStatusChange(message: IMMessage?) {
                    refreshData()
                }

                override fun recall(list: MutableList<IMMessage>?) {
                    refreshData()
                }

                override fun received(list: MutableList<IMMessage>?) {
                    refreshData()
                }

                override fun roamingSyncDone() {
                    refreshData()
                }

                override fun syncOffMsgDone() {
                    refreshData()
                }

                override fun unhandled(list: MutableList<IMMessage>?) {
                    refreshData()
                }
            })
    }

    /**
     * Needs a network connection; without one it shows a tip and returns before setting
     * isHandlingMsgs, so no loading dialog appears.
     */
    @SuppressLint("MissingPermission")
    fun setMsgHasRead(list: List<IMMessage>) {
        if(!NetworkUtils.isConnected(context)){
            showTips(3,context.getString(R.string.p_session_network_warning))
            return
        }
        // Only sessions of messages not yet read locally are collected, and the set removes
        // duplicates. Example: three unread mentions from two sessions give two session ids.
        val sids = HashSet<String>()
        for (msg in list) {
            if (msg.getIsLocalRead() == 0) {
                sids.add(msg.getSId())
            }
        }
        //同步所有会话状态
        val username = MucSdk.curUserInfo().name
        // Session-level read state for all collected sessions is sent under the current user's
        // name, subscribed with no result handlers.
        io.reactivex.Observable.fromCallable(
            MessageSender.getInstance().hasMineRead(
                sids,
                username
            )
        ).subscribeOn(AppUtil.chatPool())
            .subscribe()
        //同步单条会话状态
        isHandlingMsgs=true
        // The flag is set just before this stream. Copying into a LinkedList makes the stream walk
        // a snapshot, so later changes to the passed list do not affect it; items are handled on
        // the io scheduler and the subscription is bound to the activity lifecycle.
        io.reactivex.Observable.fromIterable(LinkedList(list))
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showLoading(false) }
            .compose(bindToLifecycle<IMMessage>())
            .subscribe(object : McObserver<IMMessage>(context) {
                // For each message: send a read receipt using the sender's app, clear the at-me
                // mark, and for audio messages also persist a played marker; a failure in that
                // audio step is only logged and does not stop the batch.
                override fun onSuccess(message: IMMessage) {
                    val username = MucSdk.curUserInfo().name
                    MessageSender.getInstance().hasRead(message, username, message.getfApp())
                    message.isAtMe=0
                    try {
                        if (message.messageSubType == MessageType.SubType.MESSAGE_CHAT_AUDIO) {
                            message.setLocalExtValue(
                                "extra_audio_played",
                                "1"
                            )
                            message.update()
                        }
                    } catch (e: Exception) {
                        MLog.e(e)
                    }
                    runOnUiThread{SessionManager2.getInstance().notifyChanged(message)}
                }

                // Runs once after every message has been handled, then resets state and reloads.
                override fun onComplete() {
                    super.onComplete()
                    hasSetHasReadFinish()
                }

                // Failure resets state the same way, so isHandlingMsgs cannot stay true and block
                // later reloads, then shows an error tip.
                override fun onFailed(e: Throwable?) {
                    hasSetHasReadFinish()
                    MLog.e(e)
                    showTips(3,getString(R.string.p_msg_todo_delete_todo_failed))
                }

                override fun report(context: Context?, throwable: Throwable?) {
                }
            })
    }

    override fun initActionbar(toolbar: Toolbar) {
        super.initActionbar(toolbar)
        toolbar.setBackgroundResource(R.color.white)
    }

    /**
     * The leave_page event is reported after the default back handling has run.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val bundle = Bundle()
        bundle.putString("module", "消息频道")
        bundle.putString("sub_module", "会话列表")
        bundle.putString("detail_module", "@我消息")
        bundle.putString("page_name", "@我消息")
        bundle.putString("page_path", this@AtMeListActivity.javaClass.name)
        BundleHandler.handleBundle("leave_page", bundle)
    }

    /**
     * initViews must run before the liveData observer is attached, because the observer uses
     * emptyView, adapter and titleBarTvRight.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutBinding = PSessionActivityFilterListBinding.inflate(layoutInflater)
        setContentView(layoutBinding.root)
        setToolbarTitle(R.string.p_session_at_me_message)
        initViews()
        setListener()
        atMeListModel = ViewModelProvider(this).get(
            AtMeListModel::class.java
        )
        atMeListModel.liveData.observe(this, liveDataObserver)
        refreshData()
    }

    /**
     * The inflated item's default view is replaced by the custom text view, so taps reach its
     * click listener.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.clear()
        menuInflater.inflate(R.menu.chat_all_read, menu)
        var menuItem=menu.getItem(0)
        menuItem.actionView = titleBarTvRight
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The all-read item is consumed without action here, since the action view's own listener
        // handles the tap.
        if (item.itemId == R.id.action_group_chat_all_read) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {

    }

    /**
     * The incoming colour is first passed through compactWhiteBackgroundTxtColor; the SDK check
     * picks StatusBarUtil.setColor on Lollipop and later and setColorCompat below that.
     */
    override fun setStatusBarColor(statusColor: Int) {
        val statusColor = compactWhiteBackgroundTxtColor(statusColor)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(this, statusColor)
        } else {
            StatusBarUtil.setColorCompat(this, statusColor)
        }
    }

    /**
     * White, matching the white toolbar background set in initActionbar.
     */
    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

}
