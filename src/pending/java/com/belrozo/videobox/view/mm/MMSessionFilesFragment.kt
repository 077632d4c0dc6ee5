/*
 * Shows the files, images or whiteboards of one chat session, optionally inside a storage folder,
 * in a RecyclerView with sorting, filters, pull-to-refresh, paging and per-file actions.
 * onCreateView reads the session id, file mode and folder from the arguments, and onViewCreated
 * hands them to MMSessionFilesViewModel before the first load. LiveData observers and a sort-type
 * flow then push results into the adapter, the refresh spinner, the empty and error texts and the
 * buttons. Clicks go to helpers that open viewers, browsers, pickers or confirmation dialogs, and
 * their results return through onActivityResult under request codes 130, 131 and 133.
 * setupRecyclerView rebuilds the adapter and layout manager, and a shared scroll listener asks the
 * view model for the next page.
 */
package com.belrozo.videobox.view.mm

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belrozo.videobox.SimpleActivity
import com.belrozo.videobox.VideoBoxApplication
import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.SearchContentResultSortType
import com.belrozo.videobox.ptapp.ZoomLogEventTracking
import com.belrozo.videobox.ptapp.mm.ZoomMessenger
import com.belrozo.videobox.repository.other.Status
import com.belrozo.videobox.view.ZMSearchBar
import com.belrozo.videobox.viewmodel.MMSessionFilesViewModel
import kotlinx.coroutines.launch
import us.zoom.libtools.storage.PreferenceUtil
import us.zoom.libtools.utils.ZmMimeTypeUtils
import us.zoom.proguard.ActivityLauncher
import us.zoom.proguard.BaseFragment
import us.zoom.proguard.BrowserUtils
import us.zoom.proguard.ChatNavigator
import us.zoom.proguard.ChatServiceProvider
import us.zoom.proguard.CheckableMenuItem
import us.zoom.proguard.ClickGuard
import us.zoom.proguard.ContextMenuAdapter
import us.zoom.proguard.ContextMenuDialog
import us.zoom.proguard.DeviceUtils
import us.zoom.proguard.FileListModels
import us.zoom.proguard.FileOpenChecker
import us.zoom.proguard.FileStorageResources
import us.zoom.proguard.FileTransferManager
import us.zoom.proguard.GridSpacingItemDecoration
import us.zoom.proguard.JidUtils
import us.zoom.proguard.MMSessionFilesViewModelFactory
import us.zoom.proguard.MenuTitleViews
import us.zoom.proguard.MessengerInstance
import us.zoom.proguard.MyNotesUtils
import us.zoom.proguard.SearchFilterLauncher
import us.zoom.proguard.SelectedItemsParser
import us.zoom.proguard.SessionFilesDialogHelper
import us.zoom.proguard.SimpleAlertDialog
import us.zoom.proguard.ToastUtils2
import us.zoom.proguard.UiModeHelper
import us.zoom.proguard.WhiteboardUtils
import us.zoom.uicommon.adapter.ZMMenuAdapter
import us.zoom.uicommon.widget.view.ZMAlertView
import us.zoom.videomeetings.R
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Arrays

/**
 * The lateinit views are assigned in onCreateView, viewModel in onViewCreated and adapter in
 * setupRecyclerView at the end of onViewCreated. Observers and click lambdas only touch them after
 * those points.
 */
@StabilityInferred(parameters = 0)
class MMSessionFilesFragment : BaseFragment() {

    /**
     * A new instance is created on every setupRecyclerView call. The observers always write into
     * the current one, and the grid span lookup reads view types from it too.
     */
    private lateinit var adapter: FileListModels
    private lateinit var emptyText: TextView
    private lateinit var filterButton: Button
    /**
     * When set from the arguments, the search bar is hidden, the title shows the folder name, and
     * the root-folder observer does not pass its own folder id to the view model.
     */
    private var folder: ZmFolder? = null

    /**
     * An empty value comes from a missing argument key, and a blank one makes onCreateView finish
     * the fragment.
     */
    private lateinit var sessionId: String
    /**
     * Only 0, 1 and 2 change the title, empty text and sort/filter panel. Mode 1 also starts in
     * the image grid, and a missing argument gives 0.
     */
    private var fileMode = 0
    /**
     * Kept across recreation together with shareReqId and clickFileId, under the keys
     * mUnshareReqId, mShareReqId and mClickFileId.
     */
    private var unshareReqId: String? = null
    private var shareReqId: String? = null

    private var clickFileId: String? = null

    private lateinit var loadingErrorText: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchBar: ZMSearchBar
    private lateinit var sortByButton: TextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var titleText: TextView
    private lateinit var authenticateLayout: ConstraintLayout
    private lateinit var authFileStorageButton: TextView
    private lateinit var authTypeTextView: TextView
    private lateinit var sortFilterLayout: ConstraintLayout
    /**
     * Dismissing this hint stores a preference flag, and the key depends on isMyNoteSession.
     */
    private lateinit var timedChatHintPanel: ZMAlertView

    /**
     * Set in onCreateView from MyNotesUtils for the current session id. It chooses which
     * timed-chat preference key the hint panel writes.
     */
    private var isMyNoteSession = false

    /**
     * Held weakly, so the fragment does not keep a closed dialog alive. dismissSortMenu closes and
     * clears it before a new menu opens and on pause.
     */
    private var sortDialogRef: WeakReference<ContextMenuDialog>? = null

    /**
     * A single shared instance, so setupRecyclerView can remove it before adding it again. Without
     * that, repeated rebuilds would stack the spacing.
     */
    private val itemDecoration = GridSpacingItemDecoration(10, 10)

    /**
     * The display name of the current storage type, or empty when FileStorageResources has no
     * resource for it.
     */
    private var authTypeText: String = ""

    /**
     * One instance for the whole fragment. setupRecyclerView removes it before adding it, so at
     * most one copy is attached.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {

        // The previous scroll state, -1 before any change. This keeps an IDLE report that follows
        // no movement from triggering a load.
        var lastState = -1

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Check for more items once a drag or a fling has come to rest.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastState == RecyclerView.SCROLL_STATE_SETTLING || lastState == RecyclerView.SCROLL_STATE_DRAGGING)) {
                // Example: DRAGGING then IDLE loads more, SETTLING then IDLE loads more, and IDLE
                // then IDLE does nothing.
                loadMoreIfNeeded(recyclerView)
            }
            // Updated after the check, so the next call compares against the state that came
            // before it.
            lastState = newState
        }
    }
    /**
     * Obtained through ViewModelProvider in onViewCreated, so the same instance survives
     * configuration changes. Click lambdas bound earlier in onCreateView read it only when
     * clicked.
     */
    private lateinit var viewModel: MMSessionFilesViewModel

    /**
     * Connects the sort menu to the fragment. Only onContextMenuClick acts: it maps the clicked
     * position to an item of the same adapter the menu shows.
     */
    class SortMenuListener(
        private val sortOptions: ContextMenuAdapter<CheckableMenuItem>,
        private val fragment: MMSessionFilesFragment,
    ) : ContextMenuDialog.OnContextMenuListener {

        override fun onContextMenuEvent(position: Int) {
        }

        override fun onContextMenuItemEvent(view: View?, position: Int, label: CharSequence?, extra: Any?) {
        }

        override fun onContextMenuClick(view: View, i: Int) {
            // If the adapter returns no item for that position, the sort type stays unchanged.
            val item = sortOptions.getItem(i) ?: return
            fragment.onSortOptionSelected(item)
        }
    }

    /**
     * Dispatches by request code. A result that is not RESULT_OK, or that carries no Intent, is
     * ignored for every handled code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // 130 is the code openFileByWebId passes to openFileViewer. The viewer reports an
            // action and the file's web id.
            130 -> {
                if (resultCode != Activity.RESULT_OK || data == null) return
                openFileByWebIdResult(
                    action = data.getIntExtra("action", 0),
                    webId = data.getStringExtra("zoomFileWebId")
                )
            }

            // 131 is the code shareFile passes to the share picker. Both the shareFileId extra and
            // the selectedItem string must be non-empty before anything is sent.
            131 -> {
                if (resultCode != Activity.RESULT_OK || data == null) return
                val extras = data.extras ?: return
                // This local sessionId shadows the field and holds the returned shareFileId extra.
                // It is passed to sendFilesToSession as shareFromSessionID, while the field value
                // goes in separately there.
                val sessionId = extras.getString("shareFileId")
                if (sessionId != null && !sessionId.isEmpty()) {
                    val selectedItem = data.getStringExtra("selectedItem")
                    if (selectedItem == null || selectedItem.isEmpty()) return
                    // An empty parsed list sends nothing.
                    val list = SelectedItemsParser.parse(selectedItem)
                    if (list.isNotEmpty()) sendFilesToSession(list, sessionId)
                    return
                }
                return
            }

            // 133 is the code openFilterDialog uses. A cast failure or a missing extra returns
            // early.
            133 -> {
                if (resultCode != Activity.RESULT_OK || data == null) return
                val filters = data.getSerializableExtra("filters_serializable") as? MMSearchFilterParams ?: return
                // Example: fileType 2 rebuilds the list as the image grid, and any other value
                // rebuilds it as the linear list. The layout is rebuilt before applyFilters, so
                // new results land in the new adapter.
                val isImageMode = filters.fileType == 2
                setupRecyclerView(isImageMode)
                viewModel
                    .applyFilters(filters)
                return
            }

            else -> return
        }
    }

    /**
     * Reads the current UI mode through UiModeHelper and applies it to this fragment before any
     * view is inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val currentUiMode = UiModeHelper.getUiMode(this)
        UiModeHelper.applyUiMode(this, currentUiMode)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // Inflated without attaching (false), because the Fragment attaches the returned view
        // itself.
        val inflate: View =
            layoutInflater.inflate(R.layout.zm_mm_file_content, viewGroup, false)
        this.sortByButton = inflate.findViewById(R.id.sort_by_button)
        this.swipeRefreshLayout = inflate.findViewById(R.id.swipeRefreshLayout)
        this.recyclerView = inflate.findViewById(R.id.rvItems)
        this.titleText = inflate.findViewById(R.id.txtTitle)
        this.searchBar = inflate.findViewById(R.id.edtSearch)
        this.filterButton = inflate.findViewById(R.id.filters_btn)
        authFileStorageButton = inflate.findViewById(R.id.authFileStorageButton)
        authenticateLayout = inflate.findViewById(R.id.authenticateFileStorageLayout)
        authTypeTextView = inflate.findViewById(R.id.authTypeTextView)
        sortFilterLayout = inflate.findViewById(R.id.panel_listview_content_title)
        timedChatHintPanel = inflate.findViewById(R.id.panelTimedChatHint)
        this.loadingErrorText = inflate.findViewById(R.id.txtLoadingError)
        // Built from an HTML string resource so its markup renders. Tapping this text retries the
        // load (see bindClickListeners).
        loadingErrorText.setText(
            HtmlCompat.fromHtml(
                getString(R.string.zm_lbl_content_load_error),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        )
        val view: TextView = inflate.findViewById(R.id.txtEmptyView)
        this.emptyText = view
        // Arguments are the ones openSessionFiles writes. A missing session id string becomes
        // empty, and a missing mode becomes 0.
        arguments?.let { bundle ->
            sessionId = bundle.getString(EXTRA_SESSION_ID) ?: ""
            fileMode = bundle.getInt(EXTRA_FILE_MODE, 0)
            this.folder =
                (bundle.getSerializable(EXTRA_FILE_STORAGE_INFO) as ZmFolder?)
        }

        // Both stay false when the messenger or session is unavailable, so the chat variants of
        // the empty texts are used.
        var isGroup = false
        var isChannel = false
        val zoomMessenger: ZoomMessenger? = MessengerInstance.getInstance().zoomMessenger
        if (zoomMessenger != null && !JidUtils.isEmpty(sessionId)) {
            val zoomchatSession = zoomMessenger.getSessionById(sessionId)
            isGroup = zoomchatSession?.isGroup ?: false
        }
        val nonEmptyBuddySession =
            MyNotesUtils.isMyNotesSession(sessionId, MessengerInstance.getInstance())
        isMyNoteSession = nonEmptyBuddySession
        // The channel check only runs for group sessions and reads isRoom from the group looked up
        // by the same id.
        if (isGroup && zoomMessenger != null) {
            val group = zoomMessenger.getGroupById(sessionId)
            isChannel = group?.isRoom ?: false
        }
        // A mode other than 0, 1 or 2 leaves the layout's default title, empty text and panel
        // visibility.
        when (fileMode) {
            0 -> {
                sortFilterLayout.visibility = View.VISIBLE
                titleText.setText(R.string.zm_mm_lbl_group_files)
                emptyText.setText(
                    if (!isChannel) {
                        R.string.zm_lbl_session_content_no_result_for_file_in_chat_209757
                    } else {
                        R.string.zm_lbl_session_content_no_result_for_file_in_channel_209757
                    }
                )
            }

            1 -> {
                sortFilterLayout.visibility = View.GONE
                titleText.setText(R.string.zm_mm_lbl_group_images)
                emptyText.setText(
                    if (!isChannel) {
                        R.string.zm_lbl_session_content_no_result_for_image_in_chat_209757
                    } else {
                        R.string.zm_lbl_session_content_no_result_for_image_in_channel_209757
                    }
                )
            }

            2 -> {
                sortFilterLayout.visibility = View.GONE
                titleText.setText(R.string.zm_mm_lbl_group_whiteboards_194181)
                emptyText.setText(
                    if (!isChannel) {
                        R.string.zm_lbl_session_content_no_result_for_whiteboard_in_chat_209757
                    } else {
                        R.string.zm_lbl_session_content_no_result_for_whiteboard_in_channel_209757
                    }
                )
            }
        }

        // A blank session id finishes the fragment, but a view is still returned, because
        // onCreateView must hand one back.
        return if (sessionId.isNotBlank()) {
            // This bundle is the saved-instance parameter, not the arguments (the lambda above
            // shadows the name). It is only non-null when recreating.
            if (bundle != null) {
                this.unshareReqId = bundle.getString("mUnshareReqId")
                this.shareReqId = bundle.getString("mShareReqId")
                this.clickFileId = bundle.getString("mClickFileId")
            }
            if (folder != null) {
                searchBar.visibility = View.GONE
            }
            folder?.let {
                it.name?.let { name -> titleText.text = name }
            }
            timedChatHintPanel.movementMethod = LinkMovementMethod.getInstance()
            bindClickListeners(inflate)
            // In tablet mode the close button replaces the back button, and the title bar gets a
            // white background with primary text. Both buttons call finishFragment(true).
            if (DeviceUtils.isTabletMode(VideoBoxApplication.getNonNullInstance())) {
                inflate.findViewById<Button>(R.id.btnClose).visibility = View.VISIBLE
                inflate.findViewById<ImageButton>(R.id.btnBack).visibility = View.GONE
                inflate.findViewById<LinearLayout>(R.id.panelTitleBar).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.zm_white))
                titleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.zm_v2_txt_primary))
            }
            inflate
        } else {
            finishFragment(false)
            inflate
        }
    }

    /**
     * Closes any open sort menu, so it does not stay on screen while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        dismissSortMenu()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putString("mUnshareReqId", this.unshareReqId)
        bundle.putString("mShareReqId", this.shareReqId)
        bundle.putString("mClickFileId", this.clickFileId)
    }

    /**
     * The view model is given folder, mode and session id before loadData, so the first load uses
     * them. loadData's second argument is true for the first load, refresh and retry, and false
     * when paging.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        val zoomMessenger = MessengerInstance.getInstance()
        viewModel = ViewModelProvider(
            this,
            MMSessionFilesViewModelFactory(zoomMessenger)
        ).get(MMSessionFilesViewModel::class.java).apply {
            this@MMSessionFilesFragment.folder?.let { setFolder(it) }
            setFileMode(fileMode)
            setSessionId(sessionId)
            loadData("onViewCreated", true)
        }

        viewModel.apply {
            // Example: a root folder with id "abc" and no folder argument sets folder id "abc".
            // Otherwise, a root folder whose normal-search-without-integration flag is true clears
            // the folder id, and any other value changes nothing.
            getRootFolder().observe(viewLifecycleOwner) {
                if (it != null && it.id.isNullOrBlank().not() && this@MMSessionFilesFragment.folder == null) {
                    viewModel.setFolderId(it.id)
                } else if (it?.isZoomNormalSearchWithout3rdPartyFileIntegration == true) {
                    viewModel.setFolderId(null)
                }
            }
            // The storage type is mapped to a name resource. When there is none, the authenticate
            // text is formatted with an empty name.
            getStorageType().observe(viewLifecycleOwner) {
                val authTypeResId = FileStorageResources.getStorageNameRes(it)
                authTypeText =
                    authTypeResId?.let { getString(authTypeResId) } ?: ""
                authTypeTextView.text = getString(
                    R.string.zm_search_authenticate_to_view_212554,
                    authTypeText
                )
            }
        }

        // repeatOnLifecycle cancels the collection when the view drops below STARTED and restarts
        // it when the view returns. So the sort button label is only updated while the view is
        // started.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel
                    .getSortType()
                    .collect {
                        // Each shown sort type sets both the visible label and the accessibility
                        // description of the button.
                        when(it) {
                            SearchContentResultSortType.MOST_RELEVANT -> {
                                sortByButton.text = getString(R.string.zm_lbl_search_sort_by_relevant_119637)
                                sortByButton.contentDescription = getString(R.string.zm_lbl_search_sort_by_relevant_acc_text_212356)
                            }
                            SearchContentResultSortType.NAME_A_TO_Z -> {
                                sortByButton.text = getString(R.string.zm_search_sort_by_alphabetical_212554)
                                sortByButton.contentDescription = getString(R.string.zm_search_sort_by_alphabetical_acc_button_212554)
                            }
                            SearchContentResultSortType.MOST_RECENTLY_ADDED -> {
                                sortByButton.text = getString(R.string.zm_search_sort_by_most_recently_added_212554)
                                sortByButton.contentDescription = getString(R.string.zm_search_sort_by_most_recently_added_acc_button_212554)
                            }
                        }
                    }
            }
        }

        viewModel.apply {
            // A non-blank auth link shows the authenticate panel. onFileClick also reads this
            // value to decide whether a storage file needs the authenticate dialog first.
            getAuthLink().observe(viewLifecycleOwner) {
                authenticateLayout.visibility = if (it.isNullOrBlank()) View.GONE else View.VISIBLE
            }
        }

        viewModel.apply {
            getFilterParams().observe(viewLifecycleOwner) {
                filterButton.text = it.filtersCountText
            }
            // A null refresh state is ignored and leaves the spinner as it is.
            getRefreshState().observe(viewLifecycleOwner) {
                it?.let { swipeRefreshLayout.isRefreshing = it }
            }
            // These observers are registered before setupRecyclerView runs below. LiveData only
            // delivers once the view is STARTED, which is after onViewCreated returns, so adapter
            // is already set.
            getFileList().observe(viewLifecycleOwner) {
                when (it.getStatus()) {
                    Status.LOADING -> {
                        swipeRefreshLayout.isRefreshing = true
                        it.getData()?.let { adapter.setData(it) }
                        loadingErrorText.visibility = View.GONE
                        val collection: Collection<*>? = it.getData()
                        // Example: LOADING with null data keeps the spinner running, leaves the
                        // adapter as it was and shows the empty text.
                        emptyText.visibility = if (collection == null || collection.isEmpty()) View.VISIBLE else View.GONE
                    }

                    Status.SUCCESS -> {
                        swipeRefreshLayout.isRefreshing = false
                        it.getData()?.let {
                            adapter.setData(it)
                        }
                        val collection: Collection<*>? = it.getData()
                        emptyText.visibility = if (collection == null || collection.isEmpty()) View.VISIBLE else View.GONE
                        loadingErrorText.visibility = View.GONE
                    }

                    Status.ERROR -> {
                        swipeRefreshLayout.isRefreshing = false
                        // On error the adapter keeps its old rows and the empty text is hidden, so
                        // only the error text and the toast report the failure.
                        ToastUtils2.show(getString(R.string.zm_msg_error_message_unknown_error_212554), 1, 17)
                        loadingErrorText.visibility = View.VISIBLE
                        emptyText.visibility = View.GONE
                    }
                }

            }
        }

        // Only errors that map to a message resource are shown. The message is built with the
        // current storage type.
        viewModel.getCommonError().observe(viewLifecycleOwner) {
            FileStorageResources.getErrorMessageRes(it)?.let {
                ToastUtils2.show(
                    FileStorageResources.getErrorMessage(
                        requireContext(),
                        it,
                        viewModel.getStorageType().value
                    ),
                    1,
                    17
                )
            }
        }
        // Sets up the first layout: the grid only for file mode 1, otherwise the linear list.
        setupRecyclerView(fileMode == 1)
    }

    /**
     * Called from onCreateView before viewModel exists. The lambdas that use viewModel only read
     * it when clicked.
     */
    private fun bindClickListeners(rootView: View) {
        rootView.findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            finishFragment(true)
        }
        rootView.findViewById<Button>(R.id.btnClose).setOnClickListener {
            finishFragment(true)
        }
        // On dismiss, a true flag is saved under timed_chat_mynote for a My Notes session, or
        // under timed_chat otherwise.
        timedChatHintPanel.setVisibilityListener(object : ZMAlertView.VisibilityListener {
            override fun onDismiss() {
                if (isMyNoteSession) {
                    PreferenceUtil.saveBooleanValue("timed_chat_mynote", true)
                } else {
                    PreferenceUtil.saveBooleanValue("timed_chat", true)
                }
            }
        })
        loadingErrorText.setOnClickListener { viewModel.loadData("on error loading click", true) }
        searchBar.setOnClickListener { openSearch() }
        // Passes the current sort type value. A null value makes showSortMenu return without a
        // menu.
        sortByButton.setOnClickListener { showSortMenu(viewModel.getSortType().value) }
        filterButton.setOnClickListener { openFilterDialog() }
        authFileStorageButton.setOnClickListener { onCopyLinkClick() }
        swipeRefreshLayout.setOnRefreshListener { viewModel.loadData("on refresh", true) }
    }

    /**
     * Builds the long-press menu: share (5) when the web id is non-empty, delete (1) when the
     * current user also owns the file and its storage source is 0, and copy link (6) for
     * whiteboard previews. No menu appears while a pending file is transferring, when a manager or
     * self is unavailable, when no file matches the web id, or when file transfer is disabled.
     */
    private fun showFileMenu(zoomFile: MMZoomFile) {
        if (context == null) return
        if (zoomFile.isPending && FileTransferManager.getInstance().isTransferring(zoomFile.reqId)) {
            return
        }
        val fileContentMgr = MessengerInstance.getInstance().zoomFileContentMgr ?: return
        val messenger = MessengerInstance.getInstance().zoomMessenger ?: return
        val me = messenger.myself ?: return
        // This lookup only confirms the file exists. The returned object is destroyed right away,
        // and the menu works with the zoomFile argument.
        val zoomFileById = fileContentMgr.getFileWithWebFileID(zoomFile.webID)
        if (zoomFileById != null) {
            fileContentMgr.destroyFileObject(zoomFileById)
            if (MessengerInstance.getInstance().isFileTransferDisabled) {
                return
            }
            val menuAdapter =
                ZMMenuAdapter<MMContentFilesListView.FileMenuItem>(
                    context,
                    false
                )
            val menuItems = ArrayList<MMContentFilesListView.FileMenuItem>()

            if (zoomFile.webID?.isNotEmpty() == true) {
                val item =
                    MMContentFilesListView.FileMenuItem(
                        getString(R.string.zm_btn_share),
                        5
                    )
                item.fileWebId = zoomFile.webID
                menuItems.add(item)
            }

            if (zoomFile.webID?.isNotEmpty() == true && JidUtils.isEqual(
                    me.jid,
                    zoomFile.ownerJid
                ) && zoomFile.fileStorageSource == 0
            ) {
                val item =
                    MMContentFilesListView.FileMenuItem(
                        getString(R.string.zm_btn_delete),
                        1
                    )
                item.fileWebId = zoomFile.webID
                menuItems.add(item)
            }

            if (zoomFile.isWhiteboardPreview) {
                menuItems.add(
                    MMContentFilesListView.FileMenuItem(
                        getString(R.string.zm_mm_copy_link_68764),
                        6
                    )
                )
            }

            // Example: a whiteboard preview with an empty web id gets only copy link, while a
            // plain file with an empty web id gets no items and no dialog.
            if (menuItems.size == 0) return

            menuAdapter.addAll(menuItems)
            context?.let {
                // The clicked position selects a menu item, and its action id is dispatched by
                // performFileAction.
                SimpleAlertDialog.Builder(it).setAdapter(menuAdapter) { dialog, id ->
                    performFileAction(menuAdapter.getItem(id).action, zoomFile)
                }.create().show()
            }
        }
    }

    /**
     * Shows either the name option (when supportsNameSort) or the relevance option, then most
     * recently added. Each item's action is its enum ordinal and is checked when it equals the
     * current type. onSortOptionSelected turns the ordinal back with values(), so NAME_A_TO_Z maps
     * to its ordinal and back to NAME_A_TO_Z.
     */
    private fun showSortMenu(sortType: SearchContentResultSortType?) {
        if (context == null || sortType == null) return

        val context = context
        val sortMenuAdapter = ContextMenuAdapter<CheckableMenuItem>(context, MessengerInstance.getInstance())
        val listSortMenuItems = ArrayList<CheckableMenuItem>()
        if (viewModel.supportsNameSort()) {
            listSortMenuItems.add(
                CheckableMenuItem(
                    getString(R.string.zm_search_sort_by_alphabetical_212554),
                    SearchContentResultSortType.NAME_A_TO_Z.ordinal,
                    sortType == SearchContentResultSortType.NAME_A_TO_Z,
                    getString(R.string.zm_msg_selected_292937)
                )
            )
        } else {
            listSortMenuItems.add(
                CheckableMenuItem(
                    getString(R.string.zm_lbl_search_sort_by_relevant_119637),
                    SearchContentResultSortType.MOST_RELEVANT.ordinal,
                    sortType == SearchContentResultSortType.MOST_RELEVANT,
                    getString(R.string.zm_msg_selected_292937)
                )
            )
        }
        listSortMenuItems.add(
            CheckableMenuItem(
                getString(R.string.zm_search_sort_by_most_recently_added_212554),
                SearchContentResultSortType.MOST_RECENTLY_ADDED.ordinal,
                sortType == SearchContentResultSortType.MOST_RECENTLY_ADDED,
                getString(R.string.zm_msg_selected_292937)
            )
        )
        sortMenuAdapter.addAll(listSortMenuItems)
        // Any earlier sort menu is closed first, so only one is open at a time.
        dismissSortMenu()
        context?.let {
            val builder = ContextMenuDialog.Builder(it).setTitleView(
                MenuTitleViews.create(
                    it,
                    null as List<Nothing>?,
                    getString(R.string.zm_lbl_sort_by_119637)
                )
            ).setMenuAdapter(
                sortMenuAdapter,
                SortMenuListener(
                    sortMenuAdapter,
                    this
                )
            )
            // The shown dialog is kept in a weak reference, so onPause or the next showSortMenu
            // can close it.
            val menuDialog = ChatServiceProvider.getNavigator().showContextMenu(activity?.supportFragmentManager!!, builder)

            sortDialogRef = WeakReference(menuDialog)
        }
    }


    /**
     * Bound to the authenticate button. It ends in copyLinkToClipboard, which opens the view
     * model's auth link with BrowserUtils.openUrl.
     */
    private fun onCopyLinkClick() {
        copyLinkToClipboard()
    }

    /**
     * Does nothing harmful when no menu was shown or the dialog was already collected, and always
     * clears the reference.
     */
    private fun dismissSortMenu() {
        sortDialogRef?.get()?.dismiss()
        sortDialogRef = null
    }

    /**
     * The toast only appears when copyText reports success.
     */
    private fun copyWhiteboardLink(zoomFile: MMZoomFile) {
        if (ZmMimeTypeUtils.copyText(context, zoomFile.whiteboardLink)) {
            ToastUtils2.show(getString(R.string.zm_msg_link_copied_to_clipboard_91380), 1, 17)
        }
    }

    /**
     * Puts the file's web id and this session id into the picker arguments, logs a share event,
     * then opens the picker with request code 131. The second-to-last flag is true only for files
     * that are neither an integration type nor third-party storage.
     */
    private fun shareFile(zoomFile: MMZoomFile) {
        val props = Bundle()
        props.putString(EXTRA_SHARE_FILE_ID, zoomFile.webID)
        props.putString(EXTRA_SESSION_ID, sessionId)
        val isMyNotesEnabled =
            (MessengerInstance.getInstance().zoomMessenger?.isEnableMyNotes) == true
        ZoomLogEventTracking.eventTrackIntegrationFileShare(
            zoomFile.fileIntegrationType,
            false,
            zoomFile.fileIntegrationThirdFileStorage
        )
        ChatNavigator.openShareSessionPicker(
            this,
            props,
            false,
            false,
            isMyNotesEnabled,
            0,
            zoomFile.isIntegrationType,
            131,
            !zoomFile.isIntegrationType && !zoomFile.fileIntegrationThirdFileStorage,
            false
        )
    }

    /**
     * A null or blank auth link, or a missing context, does nothing.
     */
    private fun copyLinkToClipboard() {
        viewModel.getAuthLink().value?.takeIf { it.isNotBlank() }?.let {
            if (context == null) {
                return
            }
            BrowserUtils.openUrl(context, it)
        } ?: return
    }

    /**
     * A null or blank link is ignored. A third-party link goes through the view model's
     * buildAuthLink, and any other link opens as given.
     */
    private fun openFileStorageLink(linkUrl: String?, thirdParty: Boolean) {
        if (linkUrl.isNullOrBlank()) return
        BrowserUtils.openUrl(
            activity,
            if (thirdParty) {
                viewModel.buildAuthLink(linkUrl)
            } else {
                linkUrl
            }
        )
    }

    /**
     * ClickGuard filters repeated taps, and an empty session id opens nothing.
     */
    private fun openSearch() {
        if (ClickGuard.canClick()) {
            if (sessionId.isEmpty()) return
            ChatNavigator.openContentSearch(
                this,
                0,
                sessionId
            )
        }
    }

    /**
     * Opens the filter screen with request code 133 and the current filter params. The chosen
     * filters come back in onActivityResult.
     */
    private fun openFilterDialog() {
        SearchFilterLauncher.showFilters(
            this,
            133,
            0,
            sessionId,
            viewModel.getFilterParams().value,
            MMSessionFilesFragment::class.java.name
        )
    }

    /**
     * item.action holds the enum ordinal that showSortMenu stored, so indexing values() restores
     * the same sort type.
     */
    private fun onSortOptionSelected(item: CheckableMenuItem) {
        viewModel.setSortType(SearchContentResultSortType.values()[item.action])
    }

    /**
     * Hands the selected targets to the navigator's share flow with request code 132, passing both
     * the source id from the picker result and this session id.
     */
    private fun sendFilesToSession(
        selectedFiles: ArrayList<String>,
        shareFromSessionID: String
    ) {
        ChatServiceProvider.getNavigator().shareFileToSessions(
            getFragmentManagerByType(1),
            selectedFiles,
            shareFromSessionID,
            "",
            sessionId,
            null,
            this,
            132
        )
    }

    /**
     * Runs from the delete confirmation's positive button and deletes through the given fragment's
     * view model.
     */
    private fun onDeleteConfirmed(
        fragment: MMSessionFilesFragment,
        webID: String,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        fragment.viewModel.deleteFile(webID)
    }

    /**
     * Finds the last visible position for the current layout manager. It loads the next page when
     * that position is the final item and the list holds more items than are attached. Example:
     * itemCount 40, childCount 12, last visible 39 gives 39 >= 39, so it loads. itemCount 10 with
     * childCount 10 does not.
     */
    fun loadMoreIfNeeded(recyclerView: RecyclerView) {
        recyclerView.layoutManager?.apply {
            val i: Int
            i = when (this) {
                is GridLayoutManager -> {
                    findLastVisibleItemPosition()
                }

                is StaggeredGridLayoutManager -> {
                    val findMax = spanCount
                    val lastPositions = IntArray(findMax)
                    findLastVisibleItemPositions(lastPositions)
                    // After an ascending sort, the last slot holds the largest position, so
                    // per-span values [18, 17] give 18.
                    Arrays.sort(lastPositions)
                    lastPositions[findMax - 1]
                }

                else -> {
                    (this as LinearLayoutManager).findLastVisibleItemPosition()
                }
            }
            if (childCount > 0 && itemCount > childCount && i >= itemCount - 1) {
                viewModel.loadData("reach end load more", false)
            }
        }
    }

    /**
     * An empty web id, or a refusal from FileOpenChecker, stops here. Otherwise the viewer opens
     * with request code 130 and an open-content event is logged.
     */
    private fun openFileByWebId(webID: String) {
        if (webID.isEmpty()) {
            return
        }
        if (!FileOpenChecker.getInstance().canOpen(
                activity,
                webID
            )
        ) {
            return
        }
        ChatServiceProvider.getNavigator().openFileViewer(
            this,
            sessionId,
            "",
            "",
            0L,
            webID,
            130
        )
        trackOpenContent()
    }

    /**
     * Only action 1 is handled: the view model removes that web id through onFileDeleted. A blank
     * id or any other action does nothing.
     */
    private fun openFileByWebIdResult(action: Int, webId: String?) {
        if (webId.isNullOrBlank()) return
        when (action) {
            1 -> {
                viewModel.onFileDeleted(webId)
            }
            else -> {
                return
            }
        }
    }

    /**
     * Builds a fresh adapter with the self jid (empty if unknown) and the image flag. Its
     * callbacks route taps to the open, menu, folder and hint helpers, then the matching layout
     * manager, decoration and scroll listener are attached.
     */
    private fun setupRecyclerView(isImageMode: Boolean = false) {
        val selfJid: String = viewModel.getSelfJid() ?: ""
        adapter = FileListModels(
            selfJid,
            isImageMode,
            object : FileListModels.OnItemClickListener {

                override fun onFileClick(zoomFile: MMZoomFile) {
                    val source = zoomFile.fileStorageSource
                    // Files with a storage source other than 0 open their locationLink through
                    // buildAuthLink. When an auth link is pending, a dialog asks first, and its
                    // positive button opens the same link.
                    if (source != 0) {
                        // Without a pending auth link the file can be opened directly.
                        if (viewModel.getAuthLink().value.isNullOrBlank()) {
                            openFileStorageLink(
                                zoomFile.locationLink,
                                true
                            )
                        } else {
                            val authType =
                                FileStorageResources.getStorageNameRes(viewModel.getStorageType().value ?: 1)
                            val message = if (authType == null) {
                                ""
                            } else {
                                getString(authType)
                            }
                            val dialog = SimpleAlertDialog.Builder(requireContext()).setTitle(
                                getString(
                                    R.string.zm_You_need_to_authenticate_to_212554,
                                    message
                                )
                            ).setMessage(
                                getString(
                                    R.string.zm_authenticate_to_212554,
                                    message
                                )
                            ).setNegativeButton(
                                R.string.zm_btn_cancel_160917,
                                null
                            ).setPositiveButton(
                                R.string.zm_search_authenticate_212554
                            ) { dialog, id ->
                                openFileStorageLink(
                                    zoomFile.locationLink,
                                    true
                                )
                            }.create()
                            dialog.show()
                            dialog.getButton(
                                DialogInterface.BUTTON_POSITIVE
                            )?.contentDescription = getString(
                                R.string.zm_search_authenticate_link_212554
                            )
                        }
                    } else if (zoomFile.fileType == 7) {
                        openFileStorageLink(
                            zoomFile.fileIntegrationUrl,
                            false
                        )
                    } else if (zoomFile.isWhiteboardPreview) {
                        WhiteboardUtils.openWhiteboard(
                            context,
                            zoomFile.whiteboardLink
                        )
                        trackWhiteboardPreview()
                    } else {
                        // Everything else opens in the file viewer by web id.
                        openFileByWebId(zoomFile.webID)
                    }
                }

                override fun onFileLongClick(zoomFile: MMZoomFile): Boolean {
                     // Always returns true, so the long press is consumed even when showFileMenu
                     // shows nothing.
                     showFileMenu(zoomFile)

                     return true
                }

                // Opens another instance of this screen for the same session, with mode 0, request
                // code 0 and the tapped folder.
                override fun onFolderClick(folder: ZmFolder) {
                    openSessionFiles(
                        this@MMSessionFilesFragment,
                        sessionId,
                        0,
                        0,
                        folder
                    )
                }

                // Consumes the long press without any action.
                override fun onFolderLongClick(folder: ZmFolder): Boolean {
                    return true
                }

                override fun onTimedChatHintClick() {
                    TimedChatHintDialog().show(
                        getFragmentManagerByType(1),
                        "TimedChatFragment"
                    )
                }
            },
            MessengerInstance.getInstance()
        )
        // The layout manager must match the adapter's mode, because the grid's span lookup asks
        // this adapter for view types.
        recyclerView.layoutManager = createLayoutManager(isImageMode)
        recyclerView.adapter = adapter
        // The decoration is removed in both branches and re-added only for the grid, so it is
        // attached at most once.
        if (isImageMode) {
            recyclerView.removeItemDecoration(itemDecoration)
            recyclerView.addItemDecoration(itemDecoration)
        } else {
            recyclerView.removeItemDecoration(itemDecoration)
        }
        // Removing before adding keeps a single scroll listener across repeated rebuilds.
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    /**
     * The event is only logged when the session resolves, and it reports whether the session is a
     * group.
     */
    private fun trackOpenContent() {
        MessengerInstance.getInstance().zoomMessenger?.getSessionById(sessionId)?.let {
            ZoomLogEventTracking.eventTrackOpenContent(
                it.isGroup
            )
        }
    }

    private fun trackWhiteboardPreview() {
        ZoomLogEventTracking.eventTrackWhiteboardPreview(
            9,
            171
        )
    }

    /**
     * A web id that JidUtils treats as empty shows no dialog. Confirming calls onDeleteConfirmed
     * and then viewModel.deleteFile, while cancel does nothing.
     */
    private fun confirmDeleteFile(webID: String) {
        if (JidUtils.isEmpty(webID)) {
            return
        }
        SimpleAlertDialog.Builder(requireContext()).setTitle(
            R.string.zm_msg_delete_file_confirm_89710
        ).setMessage(
            R.string.zm_msg_delete_file_warning_89710
        ).setNegativeButton(
            R.string.zm_btn_cancel,
            null
        ).setPositiveButton(
            R.string.zm_btn_delete
        ) { dialog, id ->
            onDeleteConfirmed(
                this,
                webID,
                dialog,
                id
            )
        }.create().show()
    }

    /**
     * Example with an integer resource of 4: image cells (view type 1) take one span each, so four
     * fit in a row, while any other item takes all 4 spans and fills its own row. Non-image mode
     * uses a plain vertical LinearLayoutManager.
     */
    private fun createLayoutManager(isImageMode: Boolean): RecyclerView.LayoutManager {
        if (isImageMode) {
            val maxImagesPerLine: Int =
                resources.getInteger(R.integer.zm_content_max_images_each_line)
            val gridLayoutManager =
                GridLayoutManager(context, maxImagesPerLine)
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(i: Int): Int {
                    // Only image cells (view type 1) share a row; other rows span the full width.
                    if (adapter.getItemViewType(i) != 1) {
                        return maxImagesPerLine
                    }
                    return 1
                }
            }
            return gridLayoutManager
        }
        return LinearLayoutManager(context)
    }

    /**
     * The action ids are the ones showFileMenu assigns: 1 asks to delete, 5 shares and 6 copies
     * the whiteboard link. Any other id is ignored.
     */
    private fun performFileAction(actionId: Int, zoomFile: MMZoomFile) {
        when (actionId) {
            1 -> {
                confirmDeleteFile(zoomFile.webID)
            }
            5 -> {
                shareFile(zoomFile)
            }
            6 -> {
                copyWhiteboardLink(zoomFile)
            }
            else -> {}
        }
    }

    /**
     * An alert whose positive button only closes it, and whose negative button opens the URL from
     * a string resource with a VIEW intent. Touching outside does not cancel it.
     */
    class TimedChatHintDialog : BaseFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val zMAlertDialogBuidler = SimpleAlertDialog.Builder(requireActivity())
                .setMessage(R.string.zm_mm_msg_timed_chat3_33479)
                .setPositiveButton(R.string.zm_mm_msg_timed_chat_ok_33479) { _, _ -> }
                .setNegativeButton(R.string.zm_mm_msg_timed_chat_learn_more_33479) { dialog, id ->
                    val intent =
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse(getString(R.string.zm_zoom_learn_more))
                        )
                    ActivityLauncher.startActivity(activity, intent)
                }
            val dialog = zMAlertDialogBuidler.create()
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }
    }

    /**
     * These argument keys are shared by openSessionFiles and onCreateView. EXTRA_SHARE_FILE_ID is
     * also the extra shareFile writes and onActivityResult reads back.
     */
    companion object {
        const val EXTRA_SHARE_FILE_ID = "shareFileId"
        const val EXTRA_WB_LINK = "wblink"
        const val EXTRA_SESSION_ID = "sessionId"
        const val EXTRA_FILE_MODE = "fileMode"
        const val EXTRA_FILE_STORAGE_INFO = "fileStorageInfo"


        /**
         * A blank session id opens nothing. In tablet mode SessionFilesDialogHelper receives the
         * raw values. Otherwise SimpleActivity hosts a new instance of this fragment with the
         * bundle, so the bundle is only used on that path.
         */
        fun openSessionFiles(
            fragment: Fragment,
            sessionId: String,
            fileMode: Int,
            requestCode: Int,
            folder: ZmFolder? = null
        ) {
            if (sessionId.isBlank()) return

            val bundle = Bundle().apply {
                putString(EXTRA_SESSION_ID, sessionId)
                putInt(EXTRA_FILE_MODE, fileMode)
            }

            if (folder != null) {
                bundle.putSerializable(EXTRA_FILE_STORAGE_INFO, folder)
            }

            if (DeviceUtils.isTabletMode(VideoBoxApplication.getNonNullInstance())) {
                SessionFilesDialogHelper.show(
                    fragment.parentFragmentManager,
                    sessionId,
                    fileMode,
                    folder,
                    requestCode
                )
            } else {
                SimpleActivity.show(
                    fragment,
                    MMSessionFilesFragment::class.java.name,
                    bundle,
                    requestCode,
                    true,
                    1
                )
            }
        }
    }
}
