/*
 * Hosts a screen where the user reorders and toggles the compose shortcuts of one chat session,
 * then saves them. Launch arguments fill the session state in initData, the view model loads
 * shortcuts on resume, and each list it delivers passes through filterShortcuts before reaching
 * the ShortcutsAdapter. Saving runs on system back or the back button: the adapter's list, with
 * the withheld item put back, goes to the view model, and the update-result observer then finishes
 * the fragment. The overflow menu offers a reset, and a successful reset triggers a fresh load.
 * Subclasses supply the context-menu adapter.
 */
package com.belrozo.videobox.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrozo.videobox.SimpleActivity
import com.belrozo.videobox.model.ZmBuddyMetaInfo
import com.belrozo.videobox.view.mm.MMMessageItem
import com.belrozo.videobox.viewmodel.CustomizeComposeShortcutsViewModel
import us.zoom.proguard.BundleUtils
import us.zoom.proguard.ComposeShortcutsBinding
import us.zoom.proguard.ContextMenuAdapter
import us.zoom.proguard.ContextMenuBuilder
import us.zoom.proguard.ContextMenuItem
import us.zoom.proguard.JidUtils
import us.zoom.proguard.MessengerFeatures
import us.zoom.proguard.OnShortcutOptActionListener
import us.zoom.proguard.ReminderSheetCallbacks
import us.zoom.proguard.ShortcutItem
import us.zoom.proguard.ShortcutParam
import us.zoom.proguard.ShortcutUtils
import us.zoom.proguard.ShortcutsAdapter
import us.zoom.proguard.SwipeItemCallback
import us.zoom.proguard.ViewModelFactory
import us.zoom.proguard.ZmBaseFragment
import us.zoom.videomeetings.R

public abstract class MMCustomizeComposeShortcutsFragment : ZmBaseFragment(), SimpleActivity.Callbacks, ReminderSheetCallbacks {

    /**
     * Set in onCreateView; read through binding, which throws if used before that point.
     */
    private var _binding: ComposeShortcutsBinding? = null

    private var adapter: ShortcutsAdapter? = null

    /**
     * Index, in the unfiltered list last delivered, of the shortcut held back by filterShortcuts;
     * -1 when none is held back.
     */
    private var insertIndex: Int = -1
    /**
     * The held-back shortcut, kept out of the adapter so it cannot be moved or toggled, and
     * re-added on save.
     */
    private var pinnedOpt: ShortcutItem? = null

    private lateinit var mContextMenuListAdapter: ContextMenuAdapter<ContextMenuItem>

    private var sessionId: String? = null
    private var threadId: String? = null

    private var isRoomSession: Boolean = false
    private var hasThreadItem: Boolean = false
    private var isE2eChat: Boolean = false
    private var isPmc: Boolean = false

    private var buddyMetaInfo: ZmBuddyMetaInfo? = null

    private var messageItem: MMMessageItem? = null

    /**
     * Built on first use, so requireActivity() is only called once the fragment is attached; the
     * provider is scoped to this fragment's viewModelStore.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(
            viewModelStore,
            ViewModelFactory(
                requireActivity().application,
                getMessengerInst(),
                getNavContext()
            )
        )[CustomizeComposeShortcutsViewModel::class.java]
    }

    private val onClickListenerLazy = lazy {
        View.OnClickListener { v ->
            when (v.id) {
                R.id.btnBack -> saveShortcuts()
                R.id.moreOptionsBtn -> showMoreOptionsMenu()
            }
        }
    }

    private val binding: ComposeShortcutsBinding
        get() = this._binding!!

    private val contextMenuAdapter: ContextMenuAdapter<ContextMenuItem>
        get() {
            // Built once per fragment instance, so getContextMenuItems is consulted only on the
            // first menu opening.
            if (!this::mContextMenuListAdapter.isInitialized) {
                this.mContextMenuListAdapter = createAdapter(getContextMenuItems())
            }
            return this.mContextMenuListAdapter
        }

    abstract fun createAdapter(data: List<ContextMenuItem>): ContextMenuAdapter<ContextMenuItem>

    private val viewModel: CustomizeComposeShortcutsViewModel
        get() = this.viewModelLazy.value

    /**
     * The single default entry uses action 1, the value handleMenuAction treats as reset to
     * default.
     */
    open fun getContextMenuItems(): List<ContextMenuItem> {
        return listOf(
            ContextMenuItem(
                1,
                this.getString(R.string.zm_context_menu_reset_2_default_437830),
                true,
                ContextMenuItem.ICON_REFRESH
            )
        )
    }

    private val onClickListener: View.OnClickListener
        get() = this.onClickListenerLazy.value

    /**
     * Must run after setupRecyclerView, because adapter is null before that and the shortcut
     * listener would silently not be set.
     */
    private fun initListeners() {
        this.binding.btnBack.setOnClickListener(this.onClickListener)
        this.binding.moreOptionsBtn.setOnClickListener(this.onClickListener)
        this.adapter?.setOnShortcutOptActionListener(
            object : OnShortcutOptActionListener {

                override fun onAction(holder: RecyclerView.ViewHolder, shortcut: ShortcutItem, action: Int, position: Int) {
                    // Action 1 starts a drag of the touched row and action 3 flips its selection;
                    // any other action is ignored.
                    when (action) {
                        1 -> {
                            this@MMCustomizeComposeShortcutsFragment.adapter?.startDrag(
                                this@MMCustomizeComposeShortcutsFragment.binding.shortcutsRV,
                                holder
                            )
                        }
                        3 -> {
                            this@MMCustomizeComposeShortcutsFragment.adapter?.updateSelection(
                                holder as ShortcutsAdapter.ViewHolder,
                                shortcut,
                                !shortcut.isSelected,
                                position
                            )
                        }
                    }
                }
            }
        )
    }

    /**
     * The same ItemTouchHelper is attached to the list and handed to the adapter, which lets the
     * adapter start drags itself; the adapter also receives swipe events from the callback.
     */
    private fun setupRecyclerView() {
        val swipeItemCallback = SwipeItemCallback(true, false)
        val context = requireContext()

        val helper = ItemTouchHelper(swipeItemCallback)

        helper.attachToRecyclerView(binding.shortcutsRV)
        adapter = ShortcutsAdapter(context, helper)

        swipeItemCallback.setOnItemSwipeListener(adapter)

        binding.shortcutsRV.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.shortcutsRV.adapter = adapter
    }

    /**
     * File shortcuts are hidden when transfer is disabled, when the peer is a room contact, or
     * when any transfer restriction applies and the peer is external; a null buddyMetaInfo passes
     * the last two checks.
     */
    private fun canTransferFile(): Boolean {
        if (getMessengerInst().isFileTransferDisabled()) {
            return false
        }
        if (buddyMetaInfo?.isZoomRoomContact() == true) {
            return false
        }
        if (getMessengerInst().getFileTransferRestriction() != 0 &&
            buddyMetaInfo?.isExternalUser() == true
        ) {
            return false
        }
        return true
    }

    /**
     * An empty or missing list finishes at once with nothing saved; otherwise the fragment only
     * closes later, when updateResultLiveData reports back.
     */
    private fun saveShortcuts() {
        val list = adapter?.getItems()
        if (list.isNullOrEmpty()) {
            finishFragment(true)
            return
        }

        viewModel.updateScrollableShortcuts(
            ArrayList(list).apply {
                // The item held back while filtering goes back to its original position
                pinnedOpt?.let {
                    // Converts the unfiltered index to an index in this list by subtracting the
                    // fixed items and one more; for example insertIndex 5 with 2 fixed items gives
                    // 2. Any result outside 0 until size, including one equal to size, puts the
                    // item at index 0.
                    val pos = insertIndex - adapter!!.getFixedItemCount() - 1
                    this.add(if (pos < this.size && pos >= 0) pos else 0, it)
                }
            },
            viewModel.getRequestIdFor(true)
        )
    }

    /**
     * The result value is not inspected; the fragment closes in either case.
     */
    private fun notify_updateCustomizedComposeShortcutsResult(result: Boolean) {
        finishFragment(-1)
    }

    private fun showMoreOptionsMenu() {
        val adapter = contextMenuAdapter
        // When no fragment manager is returned the menu is built but never shown.
        val fm = getFragmentManagerByType(2)
        val menu = ContextMenuBuilder.create(requireContext())
            .setAdapter(adapter) { _, pos ->
                val item = adapter.getItem(pos)
                item?.let { handleMenuAction(it) }
            }
            .build()
        if (fm != null) {
            menu.show(fm)
        }
    }

    /**
     * A reset's outcome arrives through resetResultLiveData, whose observer reloads the list on
     * success.
     */
    private fun handleMenuAction(item: ContextMenuItem) {
        when (item.getAction()) {
            1 -> {
                viewModel.resetScrollableCustomizedComposeShortcuts()
            }
        }
    }

    @MainThread
    private fun notify_refreshCustomizedComposeShortcuts(items: List<ShortcutItem>) {
        // Clearing the held-back state first keeps a stale item from being re-added when the new
        // list has no id 12 entry.
        insertIndex = -1
        pinnedOpt = null
        adapter?.setData(filterShortcuts(items.toMutableList()))
    }

    @Suppress("ComplexMethod")
    private fun filterShortcuts(items: MutableList<ShortcutItem>): MutableList<ShortcutItem> {
        val filtered = mutableListOf<ShortcutItem>()

        val size = items.size
        for (i in 0 until size) {
            // If several items carry id 12, the last one overwrites insertIndex and pinnedOpt and
            // only it is restored on save.
            if (items[i].shortcutInfo.id == 12) {
                // Kept out of the list; re-inserted at this index when saving
                insertIndex = i
                pinnedOpt = items[i]
            } else {
                when (items[i].shortcutInfo.id) {
                    2, 3, 9 -> {
                        if (!canTransferFile()) {
                            continue
                        }
                    }
                    8 -> {
                        val shortcutParam = ShortcutParam(
                            8,
                            sessionId ?: "",
                            hasThreadItem,
                            isE2eChat,
                            buddyMetaInfo
                        )
                        shortcutParam.setAnnouncement(isAnnouncementChat())
                        val isShortcutEnabled = ShortcutUtils.isShortcutEnabled(
                            shortcutParam,
                            getMessengerInst(),
                            getNavContext()
                        )
                        // 0 when ShortcutUtils enables the shortcut, 8 otherwise, so the row stays
                        // in the list and keeps its place in the saved order.
                        val itemVisibility = if (isShortcutEnabled) {
                            0
                        } else {
                            8
                        }
                        filtered.add(items[i].copy().apply {
                            visibility = itemVisibility
                        })
                        continue
                    }
                    10 -> {
                        if (isE2eChat || !MessengerFeatures.isSupported()) {
                            continue
                        }
                    }
                }
                filtered.add(items[i].copy())
            }
        }

        return filtered
    }

    /**
     * Runs before onResume, so the session fields are ready for the first loadShortcuts call.
     */
    private fun initData() {
        arguments?.let {
            sessionId = it.getString(ARG_SESSION_ID)
            threadId = it.getString(ARG_THREAD_ID)
            isE2eChat = it.getBoolean(ARG_IS_E2E_CHAT, false)
            isPmc = it.getBoolean(ARG_IS_PMC, false)
        }

        // Room, buddy and thread state are only resolved for a non-empty session id; otherwise
        // they keep their defaults.
        if (!JidUtils.isEmptyOrNull(sessionId)) {
            isRoomSession = viewModel.mService.isGroupSession(sessionId!!)
            buddyMetaInfo = viewModel.getBuddyMetaInfo(sessionId!!, isRoomSession)
            if (!TextUtils.isEmpty(threadId)) {
                messageItem = viewModel.getMessageItem(sessionId!!, threadId!!, isRoomSession, buddyMetaInfo, requireContext())
                // hasThreadItem turns true only when the thread id resolves to a message item.
                if (messageItem != null) {
                    hasThreadItem = true
                }
            }
        }
    }

    fun isAnnouncementChat(): Boolean {
        // Only group sessions are checked for announcement status; one-to-one chats are never
        // announcements here.
        return isRoomSession && getMessengerInst().isAnnouncement(sessionId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ComposeShortcutsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * Loads on every resume, so the list is refreshed after returning from another screen; nothing
     * loads without a session id.
     */
    override fun onResume() {
        super.onResume()
        sessionId?.let {
            viewModel.loadShortcuts(it, isRoomSession, hasThreadItem, isE2eChat, isPmc, buddyMetaInfo)
        }
    }

    /**
     * Order matters: state before the adapter, the adapter before its listeners, and observers
     * last so delivered lists find an adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
        setupRecyclerView()
        initListeners()
        registerObservers()
    }

    private fun registerObservers() {
        viewModel.customizedShortcutsLiveData.observe(viewLifecycleOwner) { items -> notify_refreshCustomizedComposeShortcuts(items) }
        viewModel.updateResultLiveData.observe(viewLifecycleOwner) { result -> notify_updateCustomizedComposeShortcutsResult(result) }
        viewModel.resetResultLiveData.observe(viewLifecycleOwner) { result -> notify_resetCustomizedComposeShortcutsResult(result) }
        // A pair whose second value is 0 triggers a reload with the current session state; other
        // values are ignored.
        viewModel.composeShortcutsLiveData.observe(viewLifecycleOwner) { result ->

            if (result.second == 0) {
                sessionId?.let {
                    viewModel.loadShortcuts(it, isRoomSession, hasThreadItem, isE2eChat, isPmc, buddyMetaInfo)
                }
            }
        }
    }

    private fun notify_resetCustomizedComposeShortcutsResult(it: Boolean) {
        if (it) {
            sessionId?.let {
                viewModel.loadShortcuts(it, isRoomSession, hasThreadItem, isE2eChat, isPmc, buddyMetaInfo)
            }
        }
    }

    /**
     * Returning true consumes the back event; saveShortcuts decides when the fragment actually
     * finishes.
     */
    override fun onBackPressed(): Boolean {
        saveShortcuts()
        return true
    }

    public companion object {

        /**
         * Same value as the reset action in getContextMenuItems and handleMenuAction.
         */
        const val ACTION_RESET_TO_DEFAULT = 1

        const val ARG_SESSION_ID = "session_id"

        const val ARG_THREAD_ID = "thread_id"

        const val ARG_IS_E2E_CHAT = "is_e2e_chat"
        const val ARG_IS_PMC = "is_pmc"

        @JvmStatic
        @SuppressLint("UnsafeCast")
        fun launchWithThread(
            fragment: Fragment,
            fragmentName: String,
            sessionId: String?,
            threadId: String?,
            isE2eChat: Boolean,
            isPmc: Boolean,
            requestCode: Int
        ) {
            // Returns without launching when shouldShow rejects this fragment name for the
            // parent's fragment manager.
            if (!ZmBaseFragment.shouldShow(fragment.parentFragmentManager, fragmentName, null)) {
                return
            }
            val args = BundleUtils.createBundle(ARG_SESSION_ID, sessionId, ARG_THREAD_ID, threadId).apply {
                putBoolean(ARG_IS_E2E_CHAT, isE2eChat)
                putBoolean(ARG_IS_PMC, isPmc)
            }
            SimpleActivity.show(fragment, fragmentName, args, requestCode)
        }

        @JvmStatic
        fun launch(fragment: Fragment, fragmentName: String, sessionId: String?, requestCode: Int) {
            launchWithThread(
                fragment,
                fragmentName,
                sessionId,
                null,
                false,
                false,
                requestCode
            )
        }
    }
}
