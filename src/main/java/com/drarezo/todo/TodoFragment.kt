package com.drarezo.todo

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.core.MessageDao
import app.im.core.MessageSender
import app.im.core.SessionManager2
import app.im.core.SidTypeResolver
import app.im.core.TeamManager
import com.goertek.im.R
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.listener.UnreadListener
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.network.ImResponse
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.session.events.SessionHasReadEvent
import com.drarezo.util.MMKVExtension
import com.drarezo.util.SizeUtils
import com.drarezo.widget.McEmptyLayout
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.connect.databinding.PMsgTodoFragmentTodoListBinding
import com.branoro.connect.databinding.PMsgTodoLayoutBottomBarBinding
import com.branoro.database.factory.OrgDaoFactory
import com.branoro.fragment.McBaseFragment
import com.branoro.utils.AppUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class TodoFragment : McBaseFragment() {

    private var mAdapter: TodoMsgListAdapter? = null
    /**
     * Set from the arguments in onCreate; it chooses the DAO query, the extra listeners, the
     * adapter mode and which stored count handleHighlight writes.
     */
    var type = TYPE_TODO
    /**
     * Makes getList show the loading indicator only on the first load; doFinally clears it, so
     * reloads triggered by listeners run silently.
     */
    var firstShow = true
    /**
     * Stops receiveTodoMsgNotice from registering a second listener, since it is reached from
     * every getList completion.
     */
    private var todoNoticeRegistered = false

    private lateinit var binding: PMsgTodoFragmentTodoListBinding
    private lateinit var bottomBinding: PMsgTodoLayoutBottomBarBinding

    companion object {
        const val TYPE_TODO = 0
        const val TYPE_AT_ME = 1

        private const val TYPE = "type"

        /**
         * Stores the type in the arguments bundle; onCreate reads it back with !!, so arguments
         * must exist, and a bundle without the key yields 0, which is TYPE_TODO.
         */
        fun create(type: Int): TodoFragment {
            val fragment = TodoFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments?.getInt(TYPE)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PMsgTodoFragmentTodoListBinding.inflate(inflater, container, false)
        // The bottom bar is an included layout, so it is bound to the root already inflated inside
        // the main binding instead of being inflated again.
        bottomBinding = PMsgTodoLayoutBottomBarBinding.bind(binding.bottomBar.root)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        MLog.d("TodoFragment: onStart $type")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = TodoMsgListAdapter().also {
            it.setOnItemClickListener(object : TodoMsgListAdapter.OnItemClickListener {
                override fun onItemClick(viewHolder: TodoMsgListAdapter.TodoHolder, message: IMMessage) {
                    // Opens the chat for the message's session, titled with the group name from
                    // tag1 or else the peer name from tag2 set by handleMsg; uid and appkey pick
                    // the other party, the recipient when the user sent the message and the sender
                    // otherwise.
                    V5ChatActivity.intent(context).sid(message.sId).name((message.getTag(R.id.tag1) ?: message.getTag(R.id.tag2))?.toString())
                        .uid(if (message.isSender) message.toId else message.fId)
                        .appkey(if (message.isSender) message.app_key else message.getfApp()).msg(message).rollback(1).start()
                    sessionRead(message.sId)
                }

                override fun onItemDelete(viewHolder: TodoMsgListAdapter.TodoHolder, message: IMMessage) {
                    deleteMsgTodo(message)
                }

                override fun onItemLongClick(viewHolder: TodoMsgListAdapter.TodoHolder, message: IMMessage) {
                    // The dialog is built only while the fragment is attached to an activity.
                    activity?.let {
                        val dialog = AlertDialog.Builder(it)
                            .setItems(R.array.p_msg_todo_action) { _, which ->
                                mAdapter?.run {
                                    // The choice index follows the order of p_msg_todo_action: 0
                                    // enters multiple choice, 1 deletes this message.
                                    if (which == 0) {
                                        actionMultipleChoice(viewHolder, message)
                                    } else if (which == 1) {
                                        actionDelete(viewHolder, message)
                                    }
                                }
                            }
                            .create()
                        McDialogFragment.newInstance(dialog).show(it.supportFragmentManager)
                    }
                }

                override fun onItemMultiSelect(viewHolder: TodoMsgListAdapter.TodoHolder, message: IMMessage) {
                    // Enters the multi-select UI: the bar slides up, the list gets 40dp of bottom
                    // padding so the last row is not covered, the navigation button becomes an
                    // icon-less cancel label and the tabs hide; cancelSelected reverses each step.
                    val behavior = (bottomBinding.root.layoutParams as CoordinatorLayout.LayoutParams).behavior as TodoBottomBarBehavior
                    behavior.slideUp(bottomBinding.root)
                    binding.list.setPadding(0, 0, 0, SizeUtils.dp2px(context!!, 40F))
                    val activity = activity as TodoMsgListActivity
                    activity.navigationButton.setText(android.R.string.cancel)
                    activity.navigationButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    activity.showTab(false)
                }

                override fun onItemCheckChange(holder: TodoMsgListAdapter.TodoHolder, message: IMMessage, isSelect: Boolean, selectItems: Set<String>) {
                    // Select-all is checked only when every adapter item is selected, e.g. 3 of 3
                    // checks it and 2 of 3 clears it; delete is enabled while any item is
                    // selected.
                    bottomBinding.actionSelectAll.isChecked = selectItems.size == mAdapter?.itemCount
                    bottomBinding.actionDelete.isEnabled = selectItems.isNotEmpty()
                }

                // Reply takes the same path as a normal item click, opening the chat and marking
                // the session read.
                override fun onItemReplyClick(holder: TodoMsgListAdapter.TodoHolder, message: IMMessage) {
                    V5ChatActivity.intent(context).sid(message.sId).name((message.getTag(R.id.tag1) ?: message.getTag(R.id.tag2))?.toString())
                        .uid(if (message.isSender) message.toId else message.fId)
                        .appkey(if (message.isSender) message.app_key else message.getfApp()).msg(message).rollback(1).start()
                    sessionRead(message.sId)
                }
            })
        }
        // The adapter gets the type before it is attached to the list.
        mAdapter!!.type = type
        binding.list.adapter = mAdapter
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Adds 10dp above every row.
                outRect.top = SizeUtils.dp2px(view.context, 10F)
            }
        })

        ViewCompat.setElevation(bottomBinding.root, 10f)
        // Posted so the bar has been measured; shifting it down by its own height hides it below
        // its position until slideUp.
        bottomBinding.root.post {
            bottomBinding.root.translationY = bottomBinding.root.height.toFloat()
        }
        bottomBinding.actionSelectAll.setOnClickListener {
            // Applies the checkbox's new state to all items, and delete is enabled exactly when
            // everything was selected.
            mAdapter?.selectAll(bottomBinding.actionSelectAll.isChecked)
            bottomBinding.actionDelete.isEnabled = bottomBinding.actionSelectAll.isChecked
        }
        bottomBinding.selectAllLabel.setOnClickListener {
            // The label forwards to the checkbox so both toggle the same way.
            bottomBinding.actionSelectAll.performClick()
        }
        bottomBinding.actionDelete.setOnClickListener {
            val messages = mAdapter?.getSelectedItems()?.toTypedArray()
            // Deletion is requested only when at least one item is selected.
            if (messages?.isNotEmpty()!!) {
                deleteMsgTodo(*messages)
            }
        }
        // Binds the empty-state view to the list and adapter, with 40dp top padding and the
        // no-session tip and image.
        val layout = McEmptyLayout.bindTarget(binding.list).bindAdapter(mAdapter)
        layout.padding(0, SizeUtils.dp2px(context!!, 40F), 0, 0).requestShowTargetView()
            .setStateAppearance(0, R.string.p_session_no_session_tip, R.drawable.mc_ic_empty_layout_no_session)

        // Clearing a session, deleting or recalling a message reloads the whole list; each
        // registration is tied to the fragment lifecycle.
        MIMClient.listener(object : MessageListener {
            override fun clear(session: String?) {
                getList()
            }

            override fun delete(delete: IMMessage?) {
                getList()
            }

            override fun recall(session: MutableList<IMMessage>?) {
                getList()
            }
        }).lifecycle(lifecycle).register()
        // Mention mode adds listeners for read receipts and unread counts; to-do mode adds none.
        if (type == TYPE_AT_ME) {
            init4AtMe()
        } else {
            init4HandleLater()
        }
        getList()
    }

    private fun init4HandleLater() {
    }

    private fun init4AtMe() {
        // A message being read or the unread count changing can alter the mention list, so both
        // trigger a full reload.
        MIMClient.listener(object : MessageListener {
            override fun hasRead(vararg messageId: String) {
                getList()
            }
        }).lifecycle(lifecycle).register()
        MIMClient.listener(object : UnreadListener {
            override fun change(count: Int) {
                getList()
            }

        }).lifecycle(lifecycle).register()
    }

    private fun deleteMsgTodo(vararg messages: IMMessage) {
        // Unmarks the given messages as to-do on the chat pool, with loading shown on subscribe.
        Observable.fromCallable { // 从待办中删除
            MessageSender.getInstance().markAsTodo(false, *messages)
        }
            .subscribeOn(AppUtil.chatPool()).doOnSubscribe {
                showLoading()
            }
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<ImResponse>(context) {
                override fun onSuccess(t: ImResponse?) {
                    hideTipsDialog()
                    showTips(2, getString(R.string.p_msg_todo_delete_todo_success))
                    // On success exactly these messages leave the adapter and multi-select mode
                    // ends, so single and batch deletes both return to the normal UI; on failure
                    // the list stays unchanged.
                    mAdapter?.removeData(*messages)
                    cancelSelected()
                }

                override fun onFailed(e: Throwable?) {
                    MLog.e(e)
                    hideTipsDialog()
                    showTips(3, getString(R.string.p_msg_todo_delete_todo_failed))
                }

                override fun report(context: Context?, e: Throwable?) {}
            })
    }

    /**
     * Returns true only when the adapter reports that selection mode was switched off, and only
     * then restores the bar, padding, navigation button and tabs.
     */
    fun cancelSelected(): Boolean {
        if (mAdapter?.enableSelect(false)!!) {
            val behavior = (bottomBinding.root.layoutParams as CoordinatorLayout.LayoutParams).behavior as TodoBottomBarBehavior
            bottomBinding.actionSelectAll.isChecked = false
            behavior.slideDown(bottomBinding.root)
            binding.list.setPadding(0, 0, 0, 0)
            val activity = activity as TodoMsgListActivity
            activity.navigationButton.text = null
            activity.navigationButton.setCompoundDrawablesWithIntrinsicBounds(activity.navigationIconDrawable, null, null, null)
            activity.showTab(true)
            return true
        }
        return false
    }

    private fun sessionRead(sid: String) {
        // Queries the session off the main thread and posts SessionHasReadEvent for it; nothing is
        // returned to the fragment.
        Observable.just(sid).doOnNext {
            val session = SessionManager2.getInstance().query(it)
            EventBus.getDefault().post(SessionHasReadEvent(session))
        }.compose(bindToLifecycle()).subscribeOn(AppUtil.chatPool()).subscribe()
    }

    fun receiveTodoMsgNotice() {
        // Registers the notice listener at most once per fragment instance, however many loads
        // complete.
        if (todoNoticeRegistered) return
        todoNoticeRegistered = true
        MIMClient.listener(object : MessageListener {
            override fun onReceiveTodoMsgNotice(notice: IMMessage, msgs: MutableList<IMMessage>?) {
                // Local notices, notices without messages and the mention mode are ignored; added
                // messages get names and sorting on the listener's thread before reaching the
                // adapter on the UI thread, while removals need no names.
                if (!IMMessage.isLocalMsg(notice) && msgs != null && type == TYPE_TODO) {
                    if (notice.messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_ADD_TODO) {
                        handleMsg(msgs)
                        runOnUiThread {
                            // 添加待办
                            mAdapter?.addData(msgs)
                        }
                    } else if (notice.messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_REMOVE_TODO) {
                        runOnUiThread {
                            mAdapter?.removeData(*msgs.toTypedArray())
                        }
                    }
                }
            }
        }).lifecycle(lifecycle).register()
    }

    private fun getList() {
        // To-do mode reads the to-do list, mention mode reads the mention list, both with zero
        // arguments.
        Observable.fromCallable {
            if (type == TYPE_TODO) {
                MessageDao.getInstance().getTodoMsgList(0L)
            } else {
                MessageDao.getInstance().queryAtMsgList(false, 0L, 0L)
            }
        }.subscribeOn(Schedulers.io())
            .doOnSubscribe {
                if (firstShow) {
                    showLoading()
                }
            }
            .doOnNext {
                // handleMsg runs here on the io thread because it may fetch team data with
                // LOCAL_REMOTE and query the user DAO.
                handleMsg(it)
            }
            .doFinally {
                firstShow = false
            }
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<List<IMMessage>>(context) {
                override fun onSuccess(list: List<IMMessage>?) {
                    if (list != null) {
                        mAdapter?.addData(list)
                        // The loaded size becomes the header count written by handleHighlight.
                        handleHighlight(list.size)
                    }
                }

                override fun onFailed(e: Throwable?) {
                    MLog.e(e)
                }

                override fun onFinal() {
                    hideTipsDialog()
                    // Live to-do notices start only after a load finishes, so they are applied to
                    // a list that has already been filled.
                    receiveTodoMsgNotice()
                }

                override fun report(context: Context?, e: Throwable?) {}
            })
    }

    fun handleHighlight() {
        // Recomputes the stored count from the adapter's current item count.
        handleHighlight(mAdapter!!.itemCount)
    }

    private fun handleHighlight(count: Int) {
        // The stored tag picks which count to update: tag 0 in to-do mode writes the handle-later
        // count, tag 1 in mention mode writes the mention count, and any other pairing, e.g. tag 1
        // in to-do mode, writes nothing and posts no refresh.
        val isShowedTag = MMKVExtension.mmkvWithIDcrypt(MucSdk.empId()).getInt("user_todo_shown_tag", 0)
        if (isShowedTag == 0 && type == TYPE_TODO) {
            MMKVExtension.mmkvWithIDcrypt(MucSdk.empId()).putInt("user_todo_handle_later_count", count)
            EventBus.getDefault().post(TodoHeaderAdapter.RefreshUnread())
        } else if (isShowedTag == 1 && type == TYPE_AT_ME) {
            MMKVExtension.mmkvWithIDcrypt(MucSdk.empId()).putInt("user_todo_at_me_count", count)
            EventBus.getDefault().post(TodoHeaderAdapter.RefreshUnread())
        }
    }

    internal fun handleMsg(data: MutableList<IMMessage>) {
        for (item in data) {
            // Group sessions get the team name in tag1; other sessions get the peer name in tag2,
            // looked up by recipient uid and app key for own messages and taken from fName for
            // received ones.
            if (SidTypeResolver.getInstance().isGroupChat(item.sId)) {
                val group = TeamManager.getInstance()
                    .getTeam(item.sId, DataFetchType.LOCAL_REMOTE)
                item.setTag(R.id.tag1, group?.name)

            } else {
                val name = if (item.isSender) {
                    OrgDaoFactory.getUserDao(context).searchUserByUid(item.toId, item.app_key)?.name
                } else {
                    item.fName
                }
                item.setTag(R.id.tag2, name)
            }
        }

        // Sorts in place, newest add-to-do timestamp first, so callers pass the sorted list
        // straight to the adapter; a list of zero or one item needs no sort.
        if (data.size > 1) {
            data.sortByDescending { it.getLocalExtValue("extra_add_todo_timestamp") }
        }

    }
}
