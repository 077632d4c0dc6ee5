package com.drarezo.session.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.core.SessionManager2
import app.im.core.SidTypeResolver
import com.branoro.connect.databinding.FragmentSessionBinding
import com.branoro.connect.databinding.PSessionSessionActionBottomBarBinding
import com.branoro.connect.databinding.PSessionViewHomeEntrancesBinding
import com.branoro.fragment.McBaseFragment
import com.branoro.serviceno.ServiceChatActivity
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.SessionLoaderListener
import com.drarezo.im.api.loader.SessionLoader
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.SessionFilterType
import com.drarezo.im.api.type.SidType
import com.drarezo.log.MLog
import com.drarezo.session.activity.GroupNoticeActivity
import com.drarezo.session.activity.V5AidActivity
import com.drarezo.session.adapter.V5SessionAdapter
import com.drarezo.session.adapter.WrapAdapter
import com.drarezo.session.adapter.holder.V5SessionAdapterHolder
import com.drarezo.session.bean.V5SessionBean
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.widget.McEmptyLayout
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader
import com.goertek.im.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import registry.ListenerRemover

/**
 * A list of sessions, newest first with sticky ones on top, as the session loader gives them for
 * this list's assistant type (0 for the main list) and filter. Above them stands the home
 * entrances header (mentions of you, starred sessions, the PC). A tap opens the session: a chat,
 * an assistant's own list, a group's notices or a service account. A row's swipe actions stick it
 * on top, delete it or start selecting rows, which can then be marked read or deleted together.
 */
open class V5SessionFragment : McBaseFragment() {

    lateinit var binding: FragmentSessionBinding
    lateinit var headerAdapter: HeaderAdapter
    lateinit var adapter: V5SessionAdapter
    /** The sessions, or the empty state in their place while there are none, below the header. */
    private lateinit var sessionsAdapter: WrapAdapter<V5SessionAdapterHolder>
    private lateinit var actionBar: PSessionSessionActionBottomBarBinding
    private var loader: SessionLoader? = null
    private var filterType: SessionFilterType = SessionFilterType.ALL

    /** 0 for the main list; 1 group assistant, 2 service account assistant, 3 secret chats. */
    open fun getAidType(): Int = 0

    open fun getFilterType(): SessionFilterType = filterType

    /** Shows the sessions of another filter. */
    fun setFilterType(type: SessionFilterType) {
        filterType = type
        loader?.load(getFilterType())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSessionBinding.inflate(inflater, container, false)
        actionBar = PSessionSessionActionBottomBarBinding.inflate(inflater, container, false)
        // Select mode's bar stands below the list, which gives it the room.
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(binding.root, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(actionBar.root, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header is inflated against the list, which needs its layout manager for that.
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val header = PSessionViewHomeEntrancesBinding.inflate(layoutInflater, binding.recyclerView, false).root
        header.id = R.id.home_entrance_view
        header.setData(this)
        headerAdapter = HeaderAdapter(header)
        adapter = V5SessionAdapter(1)
        sessionsAdapter = WrapAdapter(adapter)
        binding.recyclerView.adapter = ConcatAdapter(headerAdapter, sessionsAdapter)
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setRefreshHeader(LottiePullRefreshHeader(requireContext()))
        binding.refreshLayout.setOnRefreshListener {
            loader?.onContentChanged()
            binding.refreshLayout.finishRefresh()
        }
        actionBar.root.visibility = View.GONE
        actionBar.deleteButton.setOnClickListener { onSelected { sids -> SessionManager2.get().delete(*sids) } }
        actionBar.remarkButton.setOnClickListener { onSelected { sids -> SessionManager2.get().hasReadBySids(sids) } }
        actionBar.selectCheckBox.setOnCheckedChangeListener { _, checked ->
            adapter.selectedSids.clear()
            if (checked) adapter.list.forEach { adapter.selectedSids.add(it.sid) }
            adapter.notifyDataSetChanged()
        }
        adapter.v5Operation.setOnItemClickListener { session, _ -> openSession(session) }
        adapter.v5Operation.setOnStickyTopClickListener { session, _ ->
            background { SessionManager2.get().toggleTopSession(session.sid, !session.isTop) }
        }
        adapter.v5Operation.setOnDeleteClickListener { session, _ ->
            background { V5SessionBean.instance.deleteSession(session.sid) }
        }
        adapter.v5Operation.setOnSelectClickListener { _, _ ->
            adapter.setSelectMode(true)
            actionBar.root.visibility = View.VISIBLE
        }
        setEmptyView()
        loader = SessionLoader.builder(requireContext())
            .aidType(getAidType())
            .filterType(getFilterType())
            .listener(object : SessionLoaderListener {
                override fun onPrepare(list: List<IMSession>) {
                    adapter.submitList(list)
                }

                override fun onFinished(loaderId: Int, newData: List<IMSession>) {
                    adapter.submitList(newData)
                }

                override fun onReset(loaderId: Int) {
                    adapter.submitList(null)
                }

                override fun remove() {
                    ListenerRemover.remove(this)
                }
            })
            .build(viewLifecycleOwner.lifecycle).also(MIMClient::registerSessionLoader)
        loader?.load(getFilterType())
    }

    /**
     * What an empty list shows, below the header: the header stays, so that its entries are there
     * for a user without sessions (they fill once it is attached).
     */
    open fun setEmptyView() {
        sessionsAdapter.setEmptyView(McEmptyLayout(requireContext())
            .setStateAppearance(0, R.string.p_session_no_content, R.drawable.p_session_img_empty_list)
            .also { it.setState(0) })
    }

    /** Leaves selection mode. */
    open fun multiDone() {
        adapter.setSelectMode(false)
        actionBar.selectCheckBox.isChecked = false
        actionBar.root.visibility = View.GONE
    }

    private fun onSelected(action: (Array<String>) -> Unit) {
        val sids = adapter.selectedSids.toTypedArray()
        if (sids.isNotEmpty()) {
            background { action(sids) }
        }
        multiDone()
    }

    private fun background(work: () -> Unit) {
        Observable.fromCallable {
            work()
            SessionManager2.get().notifyChanged()
            true
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<Boolean>())
            .subscribe({ loader?.onContentChanged() }, { MLog.e(it) })
    }

    /**
     * Opens a session by its kind: an assistant shows its own list, the group notices their
     * screen, a service account its chat, and any other session its chat.
     */
    open fun openSession(session: IMSession) {
        val context = requireContext()
        when (SidTypeResolver.get().getType(session.sid)) {
            SidType.GROUP_AID, SidType.SN_AID, SidType.MIXIN_AID ->
                startActivity(android.content.Intent(context, V5AidActivity::class.java)
                    .putExtra(V5AidActivity.EXTRA_TYPE, session.aidType))
            SidType.GROUP_NOTICE -> GroupNoticeActivity.intent(context).sid(session.sid).start()
            SidType.SERVICE_NO -> startActivity(android.content.Intent(context, ServiceChatActivity::class.java)
                .putExtra("sid", session.sid.replace("service_no_", "")))
            else -> V5ChatActivity.intent(context)
                .sid(session.sid)
                .uid(session.uid)
                .name(session.name)
                .appkey(session.appkey)
                .lastUnread(session.unread)
                .extraMsg("syncRemote", session.flags and 4 == 4)
                .start()
        }
    }

    /**
     * The one header row above the sessions; a hidden header takes no row.
     */
    class HeaderAdapter(private val header: View) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var visible = true

        fun setVisible(visible: Boolean) {
            if (this.visible != visible) {
                this.visible = visible
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int = if (visible) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            (header.parent as? ViewGroup)?.removeView(header)
            return object : RecyclerView.ViewHolder(header) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        }
    }
}
