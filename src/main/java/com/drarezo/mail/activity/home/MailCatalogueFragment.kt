/*
 * Shows an account's mail folders as an expandable tree in a side panel and reports which folder
 * the user picks. When the view is created it reads the account from the arguments, registers for
 * EventBus events, subscribes to unread-count changes and asks MessagingController for the folder
 * list. The listing callback filters and sorts the folders, then refreshFolderData builds the tree
 * on an IO thread and installs a new NavAdapter on the main thread. Taps on a folder, the empty
 * area or the settings row go to the OnFolderClickListener, and folder events trigger a rebuild or
 * reload.
 */
package com.drarezo.mail.activity.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melletix.k9.mail.Folder.FolderClass
import com.melletix.k9.mail.store.exchange.ExchangeFolder
import com.drarezo.base.BaseFragment
import com.drarezo.mail.Account
import com.drarezo.mail.Account.FolderMode
import com.drarezo.mail.R
import com.drarezo.mail.activity.AccountManageActivity
import com.drarezo.mail.activity.FolderInfoHolder
import com.drarezo.mail.controller.MessagingController
import com.drarezo.mail.controller.MessagingListener
import com.drarezo.mail.mailstore.LocalFolder
import com.drarezo.mail.view.tree.ListTreeAdapter
import com.drarezo.mail.view.tree.TreeBuilder

import mailevents.EditModeEvent
import event.FoldersUpdatedEvent
import mailevents.FoldersChangedEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MailCatalogueFragment : BaseFragment() {
    /**
     * Read from the arguments in onViewCreated and replaced by AccountChangedEvent; several paths
     * dereference it with !! and so expect it to be set.
     */
    private var mAccount: Account? = null
    private var mOnClickLis: OnFolderClickListener? = null
    private lateinit var mTvAccount: TextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mEmptyView: View
    private lateinit var mRootView: View
    /**
     * Stays null until the first tree is built, so the unread, edit-mode and folder-changed
     * handlers do nothing before then.
     */
    private var mAdapter: NavAdapter? = null

    /**
     * Callback set by the host through setOnClickListener; every call site checks for null, so
     * having no listener is allowed.
     */
    interface OnFolderClickListener {
        /**
         * Is called with the display name and the name of the selected folder
         */
        fun onFolderSelected(displayName: String, name: String)

        /**
         * Is called, if the folder list should be closed
         */
        fun onClosed()
    }

    /**
     * Walks a parent's children depth-first and creates a tree node for each under parentNode, so
     * the node order matches the order of each children list.
     */
    private fun createSubTreeNode(
        tree: TreeBuilder,
        parentNode: TreeBuilder.TreeNode<NavItem>?,
        parent: NavItem?
    ) {
        val children: ArrayList<NavItem>? = parent?.children
        if (children != null) {
            for (child in children) {
                child.node = tree.createNode(parentNode, child, R.layout.mail_view_nav_item)
                val hasChild = child.hasChildren()
                // A node starts expanded only when it has children, so leaves are never marked
                // expanded.
                child.node.expanded = hasChild
                if (hasChild) {
                    createSubTreeNode(tree, child.node, child)
                }
            }
        }
    }

    private fun initAccountData() {
        // mTvAccount must already be bound by initViews, otherwise the lateinit access throws.
        mAccount?.apply {
            mTvAccount.text = this.realEmail
        }
    }

    private fun initData() {
        // Clears the adapter-wide selection before a fresh load.
        NavAdapter.clearSelectedNavItem()
        showLoading()
        reloadData()
    }

    private fun initViews() {
        mTvAccount = mRootView.findViewById(R.id.tv_account)
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mEmptyView = mRootView.findViewById(R.id.empty_view)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // Updates a single folder's unread badge in the current adapter without rebuilding the
        // tree.
        val listener: MessagingListener = object : MessagingListener() {
            override fun folderStatusChanged(account: Account, folderName: String, unreadCount: Int) {
                mAdapter?.updateFolderUnread(folderName, unreadCount)
            }
        }
        // The listener is registered with the lifecycle as well as with the controller.
        lifecycle.addObserver(listener)
        MessagingController.getInstance(context).addListener(listener)
        // The empty view only closes the panel and never selects a folder.
        mEmptyView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mOnClickLis?.onClosed()
            }
        })
        mRootView.findViewById<LinearLayout>(R.id.ll_setting_lay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mOnClickLis?.onClosed()
                val intent = Intent(activity, AccountManageActivity::class.java)
                startActivity(intent)
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshFolderData(holders: List<FolderInfoHolder>) {
        // Builds the whole tree off the main thread; any previous adapter stays on screen until
        // doOnNext swaps it.
        Observable.fromCallable(object : Callable<TreeBuilder> {
            override fun call(): TreeBuilder {
                val tree = TreeBuilder()
                val allTargets = mutableListOf<NavItem>() // 保存所有数据
                val rootNodes = mutableListOf<NavItem>() // 保存所有根节点
                val dataMap = HashMap<String, NavItem>(holders.size)
                for (holder in holders) {
                    val item = NavItem.NavItemBuilder()
                        .iconRes(holder.iconRes)
                        .name(holder.name)
                        .displayName(holder.displayName)
                        .position(holder.position)
                        .folderHolder(holder)
                        .type(FolderInfoHolder.resolveType(mAccount, holder.name))
                        .build()
                    allTargets.add(item)
                    // A folder with an empty parent is a root and gets its node at once; all other
                    // folders get nodes later, in the third loop.
                    if (TextUtils.isEmpty(item.folderHolder.folder.parent)) {
                        rootNodes.add(item)
                        item.node = tree.createNode(null, item, R.layout.mail_view_nav_item)
                    }
                    // Names containing this marker are keyed by ExchangeFolder.getFolderId instead
                    // of the full name, so that the parent value stored on a child can match the
                    // key.
                    if (item.name.contains("\u0005@")) {
                        dataMap[ExchangeFolder.getFolderId(item.name)] = item
                    } else {
                        dataMap[item.name] = item
                    }
                }
                // The links are made only after every item is in dataMap, so a child that appears
                // before its parent in the list is still attached.
                for (item in allTargets) {
                    if (!TextUtils.isEmpty(item.folderHolder.folder.parent)) {
                        val parent = dataMap[item.folderHolder.folder.parent]
                        // A child whose parent is missing from dataMap is neither a root nor
                        // attached, so it gets no node and is not shown.
                        parent?.addChild(item)
                    }
                }
                // Descendant nodes are created only after all links exist, so each subtree is
                // complete when it is walked.
                for (root in rootNodes) {
                    root.node.expanded = root.hasChildren()
                    createSubTreeNode(tree, root.node, root)
                }
                return tree
            }

        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Each refresh builds a new adapter with the current account and click handler
                // instead of updating the old one.
                mAdapter = NavAdapter(context, it).apply {
                    setAccount(mAccount)
                    setOnItemClickListener(object : ListTreeAdapter.OnItemClickListener2 {
                        override fun onItemClick(position: Int, item: NavItem) {
                            mOnClickLis?.apply {
                                // Reports the display name and the holder's folder name, then asks
                                // the host to close the panel.
                                onFolderSelected(item.displayName, item.folderHolder.name)
                                onClosed()
                            }
                        }
                    })
                }
                mRecyclerView.adapter = mAdapter
                // Forces a full redraw because the tree structure may have changed completely.
                mAdapter?.notifyDataSetChanged()
            }
            .subscribe()
    }

    private fun reloadData() {
        MessagingController.getInstance(context).listFolders(mAccount, true, object : MessagingListener() {
            override fun listFolders(account: Account, folders: MutableList<LocalFolder>) {
                super.listFolders(account, folders)
                // Special top-group folders and all other visible folders are gathered apart, then
                // merged.
                val allFolders = java.util.ArrayList<FolderInfoHolder>()
                val topGroupFolders = java.util.ArrayList<FolderInfoHolder>()
                val folderDisplayMode = account.folderDisplayMode
                try {
                    val folder = account.localStore
                        .getFolder("K9Mail-FLAGGED")
                    if (!folder.exists()) {
                        // 在第二条插入一条数据
                        folders.add(1, folder)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                for (folder in folders) {
                    val fdc = folder.displayClass
                    // FIRST_CLASS keeps only first-class folders, FIRST_AND_SECOND_CLASS keeps
                    // first and second class, NOT_SECOND_CLASS drops second class, and any other
                    // mode keeps every folder.
                    if (folderDisplayMode == FolderMode.FIRST_CLASS && fdc != FolderClass.FIRST_CLASS) {
                        /* Skip classes that are too uninteresting right now */
                        continue
                    }
                    if (folderDisplayMode == FolderMode.FIRST_AND_SECOND_CLASS &&
                        fdc != FolderClass.FIRST_CLASS &&
                        fdc != FolderClass.SECOND_CLASS
                    ) {
                        /* Skip classes that are too uninteresting right now */
                        continue
                    }
                    if (folderDisplayMode == FolderMode.NOT_SECOND_CLASS && fdc == FolderClass.SECOND_CLASS) {
                        /* Skip second class items */
                        continue
                    }
                    val folderId = folder.id
                    // The holder's position is overwritten with the unread count, which NavItem
                    // later receives as its position.
                    val holder = FolderInfoHolder(context, folder, mAccount, -1)
                    holder.position = folder.unreadMessageCount
                    holder.dbId = folderId
                    // A top-group folder that matches none of these names is dropped entirely
                    // rather than added to allFolders.
                    if (folder.isInTopGroup) {
                        // Only the special folders of the top group are shown
                        if (TextUtils.equals(folder.getName(), mAccount!!.inboxFolderName)
                            || TextUtils.equals(folder.getName(), "K9Mail-FLAGGED")
                            || TextUtils.equals(folder.getName(), mAccount!!.draftsFolderName)
                            || TextUtils.equals(folder.getName(), mAccount!!.sentFolderName)
                            || TextUtils.equals(folder.getName(), mAccount!!.trashFolderName)
                            || TextUtils.equals(folder.getName(), mAccount!!.spamFolderName)
                            || TextUtils.equals(folder.getName(), "Virus Items")
                        ) {
                            topGroupFolders.add(holder)
                        }
                    } else {
                        allFolders.add(holder)
                    }
                }
                // The merged list is ordered by FolderInfoHolder's natural ordering before the
                // tree is built.
                topGroupFolders.addAll(allFolders)
                topGroupFolders.sort()
                refreshFolderData(topGroupFolders)
                // The loading dialog is hidden on success, on failure and on finish, so every
                // outcome clears it.
                hideTipsDialog()
            }

            override fun listFoldersFailed(account: Account?, message: String?) {
                hideTipsDialog()
            }

            override fun listFoldersFinished(account: Account) {
                hideTipsDialog()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(R.layout.fragment_mail_catalogue, container, false)
        return mRootView
    }

    /**
     * Pairs with the registration in onViewCreated.
     */
    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Rebuilds from the folder list carried by the event. It skips the display-mode filtering in
     * reloadData and is ignored while no account is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    fun onEvent(event: FoldersUpdatedEvent) {
        mAccount?.apply {
            val data = event.topFolders
            refreshFolderData(data)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guard avoids registering twice when the view is recreated while the fragment is
        // still attached, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        arguments?.apply {
            mAccount = getSerializable(KEY_ACCOUNT) as Account?
        }
        // Views must be bound before initAccountData writes the label and before initData starts
        // the load.
        initViews()
        initAccountData()
        initData()
    }

    fun setOnClickListener(listener: OnFolderClickListener) {
        mOnClickLis = listener
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: com.drarezo.mail.controller.MailEvents.AccountChangedEvent?) {
        mAccount = event?.account
        initAccountData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EditModeEvent?) {
        // Entering edit mode moves the selection to the first row.
        mAdapter?.selectPosition(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FoldersChangedEvent?) {
        // Reloads only after a tree has been built once; before that mAdapter is null and the
        // event is ignored.
        mAdapter?.apply {
            reloadData()
        }
    }

    companion object {
        const val KEY_ACCOUNT = "account"
        /**
         * The account travels as a Serializable argument, so onViewCreated reads back a copy from
         * the bundle.
         */
        fun newInstance(account: Account): MailCatalogueFragment {
            val view = MailCatalogueFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_ACCOUNT, account)
            view.arguments = bundle
            return view
        }
    }
}
