/*
 * Backs the file list of one chat session: it pages folders and then files through a search
 * repository, keeps them in LiveData, and turns them into header, entry, footer and banner rows
 * for the UI. A load starts at loadListData, which either resets paging or continues it, and
 * reaches searchWithFilter through continueToSearch. Each response moves the cursor, updates the
 * more-folders and more-files flags and hands the page to FilesContentRepository, which gets the
 * folders and files holders in init. Mediators merge those two holders and rebuild fileList on
 * every change. Messenger and root-node callbacks registered in init patch single entries and are
 * removed in onCleared.
 */
package com.belrozo.videobox.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.EmbeddedFileIntegrationUICallback
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.IZoomMessengerUIListener
import com.belrozo.videobox.ptapp.PTAppProtos
import com.belrozo.videobox.ptapp.SearchContentResultSortType
import com.belrozo.videobox.ptapp.SimpleZoomMessengerUIListener
import com.belrozo.videobox.repository.FilesContentRepository
import com.belrozo.videobox.repository.MMFileSearchRepository
import com.belrozo.videobox.util.ZmTimedChatHelper
import com.belrozo.videobox.view.mm.MMSearchFilterParams
import com.belrozo.videobox.view.mm.MMZoomFile
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.ChatSettings
import us.zoom.proguard.DataState
import us.zoom.proguard.FileListEntry
import us.zoom.proguard.FileListModels
import us.zoom.proguard.JidUtils
import us.zoom.proguard.LocaleUtil
import us.zoom.proguard.exhaustive

@StabilityInferred(parameters = 0)
class MMSessionFilesViewModel(private val zmMessengerInst: ChatSettings) :
    MMFileStorageViewModel(zmMessengerInst) {
    companion object {
        private const val TAG = "MMSessionFilesViewModel"
    }

    // requests that are not accepted by the server side yet
    private val pendingRequestIds = HashSet<Long>()
    /**
     * Receives every search page and every callback update; it is given the folders, files and
     * refreshToken holders in init, so list contents change through it rather than by posting to
     * those holders here.
     */
    private val filesRepository = FilesContentRepository(zmMessengerInst)

    /**
     * Final row list for the UI, rebuilt by buildListItems whenever mergedItems or
     * fileLoadingState emits; on a failed search it becomes an error state that keeps the previous
     * rows.
     */
    private val fileList = MediatorLiveData<DataState<List<FileListModels.ListModels.ListItem>>>()
    //wrap folders and files together
    private val mergedItems = MediatorLiveData<List<FileListEntry>>()

    /**
     * True from the start of a reset load until a current response or an exception; combined with
     * the inherited root-node loading flag into loadingFlag.
     */
    private val loadingState: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Emits true while either this view model's search or the inherited root-node lookup is
     * loading, false only when both are false or unset.
     */
    private val loadingFlag = MediatorLiveData<Boolean>()

    /**
     * Read by resetState, updateSessionId and the search call; any value other than 0 starts a
     * reset with no folder paging and changes how the saved sort type is mapped.
     */
    private var listMode = 0

    /**
     * Set only by setFolder; once true, reset loads search the chosen folder directly and the
     * root-node callback no longer replaces the root folder.
     */
    private var folderSelected = false

    /**
     * Starts as MOST_RELEVANT until updateSessionId or setSortType chooses another; buildListItems
     * reads it to pick the header style.
     */
    private val sortTypeFlow = MutableStateFlow(SearchContentResultSortType.MOST_RELEVANT)

    private val sortTypeState: StateFlow<SearchContentResultSortType>
        get() = sortTypeFlow


    /**
     * Last update id from NotifyOutdatedHistoryRemoved, -1 until one arrives with a non-negative
     * id; handed to the repository in init.
     */
    private val refreshToken = MutableStateFlow(-1L)

    /**
     * Paging cursor from the last accepted response, passed to the next request; cleared by
     * resetState, and a finished folder page leaves it blank so file paging starts from the
     * beginning.
     */
    private var searchAfter = ""
    /**
     * Cleared by continueToSearch when there is no node id or a filter is active, and by a folder
     * page whose cursor comes back blank; while true, requests ask for folders instead of files.
     */
    private var hasMoreFolders = true
    /**
     * Turns false when a file page comes back with a blank cursor; together with hasMoreFolders it
     * stops non-reset loads at the end of the list.
     */
    private var hasMoreFiles = true

    private val folders = MutableLiveData<List<ZmFolder>>()
    private val files = MutableLiveData<List<MMZoomFile>>()

    /**
     * Drives the loading flag of the footer row; set true before a non-reset page request and
     * false after a response is handled or fails.
     */
    private val fileLoadingState = MutableLiveData<Boolean>()


    /**
     * Built once and used as the first value of filterParamsLiveData in init and returned by
     * defaultFilters.
     */
    private val defaultFilterParams = MMSearchFilterParams().apply {
        setFiltersType(0)
        fileType = 1
        setIgnoreSelectedSession(true)
    }

    private val filterParamsLiveData: MutableLiveData<MMSearchFilterParams> = MutableLiveData()

    /**
     * jid of current login account
     */
    val myJid: String?
        get() {
            // Null when the messenger or its own user record is absent.
            val mm = zmMessengerInst.zoomMessenger ?: return null
            return mm.myself?.jid
        }

    fun isCurrentSessionValid(): Boolean {
        // Delegates to the inherited check for the current session id; updateSessionId uses it to
        // choose the fallback sort order.
        return isSharePointChannel(sessionIdFlow.value)
    }

    private fun resetState() {
        // Dropping the pending ids makes every response still in flight from before the reset be
        // ignored when it arrives.
        pendingRequestIds.clear()
        searchAfter = ""
        // Folders are paged first only in list mode 0; in other modes loading goes straight to
        // files.
        hasMoreFolders = (listMode == 0)
        hasMoreFiles = true
        // postValue is asynchronous, so the empty lists reach observers after this call returns.
        folders.postValue(emptyList())
        files.postValue(emptyList())
    }

    /**
     * Changing the sort order always throws away the loaded pages and reloads from the start; the
     * choice is saved only when continueToSearch runs.
     */
    fun setSortType(sortType: SearchContentResultSortType) {
        sortTypeFlow.value = sortType
        loadListData("sort type changed", true)
    }

    /**
     * Maps the saved sort integer (see toSortTypeInt) back to an order without reloading; the
     * validity check reads sessionIdFlow after the inherited update. Example: list mode 0, valid
     * session, saved 3 gives NAME_A_TO_Z; the same saved 3 on an invalid session gives
     * MOST_RECENTLY_ADDED, since only 2 maps back to MOST_RELEVANT there.
     */
    override fun updateSessionId(sessionId: String) {
        super.updateSessionId(sessionId)
        val valid = isCurrentSessionValid()
        val sortType = zmMessengerInst.allFilesSortType
        // In non-zero list modes only 2 and the fallback apply, whatever the session's validity.
        if (listMode != 0) {
            if (sortType == 2) {
                sortTypeFlow.value = SearchContentResultSortType.MOST_RELEVANT
                return
            }
            sortTypeFlow.value = SearchContentResultSortType.MOST_RECENTLY_ADDED
            return
        }
        // Valid sessions fall back to name order; any saved value other than 6 selects it.
        if (valid) {
            if (sortType == 6) {
                sortTypeFlow.value = SearchContentResultSortType.MOST_RECENTLY_ADDED
                return
            }
            sortTypeFlow.value = SearchContentResultSortType.NAME_A_TO_Z
        } else {
            if (sortType == 2) {
                sortTypeFlow.value = SearchContentResultSortType.MOST_RELEVANT
                return
            }
            sortTypeFlow.value = SearchContentResultSortType.MOST_RECENTLY_ADDED
        }
    }

    /**
     * Builds and launches one search request from the current session, filters, cursor and sort
     * order; a blank session id makes it a no-op.
     */
    fun continueToSearch(nodeId: String?) {
        ZMLog.d(TAG, "continueToSearchCall nodeId is $nodeId")
        if (sessionIdFlow.value.isBlank()) {
            return
        }
        // Saving the sort integer here means the next updateSessionId restores whatever order was
        // last used for a real request.
        val sortType: Int = toSortTypeInt(sortTypeState.value)
        // save the sort type selected
        zmMessengerInst.allFilesSortType = sortType
        // folders are only searched when no node is given and no filter is active
        if (!nodeId.isNullOrBlank()) {
            // With a node id, an active filter (filtersCount above zero) turns folder paging off;
            // without a filter hasMoreFolders keeps its current value. filterParamsLiveData is set
            // in init, so the non-null assertion holds.
            if (filterParamsLiveData.value!!.filtersCount > 0) {
                hasMoreFolders = false
            }
        } else {
            // Without a node id folders are never requested, and the search asks for files.
            hasMoreFolders = false
        }
        // The hasMoreFolders and searchAfter values are read now, before the coroutine starts, so
        // later changes do not alter this request.
        viewModelScope.launch {
            searchWithFilter(
                sessionIdFlow.value,
                filterParamsLiveData.value!!,
                hasMoreFolders,
                searchAfter,
                sortType,
                nodeId
            )
        }
    }

    /**
     * Sends one page request and applies its response. The request id is the current time in
     * milliseconds; it is recorded as pending, passed to the repository and returned with the
     * result, and a response whose id is no longer pending (because resetState cleared the set) is
     * dropped. Accepted responses move the cursor, update the more-folders or more-files flag, and
     * go to the repository as folders or files depending on isLoadingFolder.
     */
    private suspend fun searchWithFilter(
        sessionId: String,
        filterParams: MMSearchFilterParams,
        isLoadingFolder: Boolean,
        searchAfter: String,
        sortType: Int,
        parentNodeId: String? = null
    ) {
        // A blank session id or a stale response returns before the final line, leaving
        // fileLoadingState unchanged.
        if (sessionId.isBlank()) {
            return
        }
        try {
            val t = System.currentTimeMillis()
            pendingRequestIds.add(t)
            val searchRepo = MMFileSearchRepository()
            val res = searchRepo.searchFiles(
                sortType,
                false,
                filterParams,
                isLoadingFolder,
                40,
                searchAfter,
                sessionId,
                parentNodeId,
                listMode,
                folderSelected,
                nodeIdLiveData.value.isNullOrBlank(),
                t
            )

            val results = res.first
            val reqId = res.second

            ZMLog.d(
                TAG,
                "web search file response totalSize ${results.totalSize} searchAfter ${results.searchAfter}"
            )
            // Only responses whose id is still pending are applied, so a reload made meanwhile is
            // not overwritten by older results.
            if (!pendingRequestIds.contains(reqId)) {
                ZMLog.e(TAG, "web search request was made before a refresh, ignore response")
                return
            }

            //handle callback
            pendingRequestIds.remove(reqId)
            loadingState.postValue(false)
            this@MMSessionFilesViewModel.searchAfter = results.searchAfter
            // no more folders, go on with the files
            val needLoadNextFolder = results.searchAfter.isNullOrBlank() && isLoadingFolder
            if (isLoadingFolder) {
                hasMoreFolders = !results.searchAfter.isNullOrBlank()
                filesRepository.addFolderList(results.searchResultList)
            } else {
                hasMoreFiles = !results.searchAfter.isNullOrBlank()
                // The last argument is true only when the filter's fileType is 2.
                filesRepository.addFileList(results, sessionId, filterParams.fileType == 2)
            }
            // Chains into the file pages right away. The non-reset load sees hasMoreFiles still
            // true and hasMoreFolders now false, so it asks for files from a blank cursor.
            if (needLoadNextFolder) {
                loadListData("auto loading files", false)
            }
        } catch (e: Exception) {
            ZMLog.e(TAG, "MMSessionFilesViewModel $e")
            loadingState.postValue(false)
            // Keeps the earlier message, or "load failed" if there was none, and the earlier rows,
            // so the UI can show an error without losing what was loaded.
            fileList.postValue(
                DataState.DataStateBuilder.error(
                    fileList.value?.getMessage() ?: "load failed",
                    fileList.value?.getData()
                )
            )
        }
        fileLoadingState.postValue(false)
    }



    /**
     * Integer codes saved in settings and sent with requests: NAME_A_TO_Z is 3, MOST_RELEVANT is
     * 2, MOST_RECENTLY_ADDED is 6; updateSessionId reads the same codes back.
     */
    private fun toSortTypeInt(sortType: SearchContentResultSortType): Int {
        // int value of the sort type used by search requests
        return when (sortType) {
            SearchContentResultSortType.NAME_A_TO_Z -> {
                3
            }
            SearchContentResultSortType.MOST_RELEVANT -> {
                2
            }
            SearchContentResultSortType.MOST_RECENTLY_ADDED -> {
                6
            }
        }.exhaustive
    }

    /**
     * Keeps loaded entries in step with messenger events; most callbacks ignore a non-zero result
     * or a null file id and otherwise refresh that one file for the current session.
     */
    private val messengerUIListener: IZoomMessengerUIListener =
        object : SimpleZoomMessengerUIListener() {
            override fun FT_DownloadByFileID_OnProgress(
                reqId: String,
                webFileId: String?,
                ratio: Int,
                completedSize: Int,
                bitsPerSecond: Int
            ) {
                ZMLog.d(TAG, "call back FT_DownloadByFileID_OnProgress")
                // Progress events without a web file id are ignored.
                webFileId?.let {
                    filesRepository.updateOrAddContentFile(
                        it,
                        sessionIdFlow.value,
                        "FT_DownloadByFileID_OnProgress"
                    )
                }
            }

            override fun Indicate_FileActionStatus(
                actionType: Int,
                fileId: String?,
                webFileId: String?,
                sessionType: String?,
                sessionId: String?,
                targetUserId: String?
            ) {
                ZMLog.d(TAG, "call back Indicate_FileActionStatus")
                // Actions from other sessions are ignored; see handleFileAction for how the action
                // type is applied.
                if (sessionId == sessionIdFlow.value && fileId != null) {
                    handleFileAction(actionType, fileId)
                }
            }

            override fun Indicate_FileAttachInfoUpdate(reqID: String, fileId: String?, result: Int) {
                ZMLog.d(TAG, "call back Indicate_FileAttachInfoUpdate")
                if (result != 0 || fileId == null) return
                filesRepository.updateOrAddContentFile(
                    fileId,
                    sessionIdFlow.value,
                    "Indicate_FileAttachInfoUpdate"
                )
            }


            override fun Indicate_FileDeleted(reqID: String, fileId: String?, result: Int) {
                ZMLog.d(TAG, "call back Indicate_FileDeleted")
                if (result != 0 || fileId == null) return
                // The callback does not say whether the id names a file or a folder, so both are
                // removed.
                filesRepository.deleteContentFile(fileId)
                filesRepository.deleteContentFolder(fileId)
            }

            override fun Indicate_FileDownloaded(reqID: String, fileId: String?, result: Int) {
                ZMLog.d(TAG, "call back Indicate_FileDownloaded")
                if (result != 0 || fileId == null) return
                filesRepository.updateOrAddContentFile(
                    fileId,
                    sessionIdFlow.value,
                    "Indicate_FileDownloaded"
                )
            }

            override fun Indicate_FileShared(
                reqID: String,
                fileId: String?,
                sharee: String,
                newSession: String,
                newMsgXmppID: String,
                result: Int
            ) {
                ZMLog.d(TAG, "call back Indicate_FileShared")
                if (result != 0 || fileId == null) return
                filesRepository.updateOrAddContentFile(
                    fileId,
                    sessionIdFlow.value,
                    "Indicate_FileShared"
                )
            }

            override fun Indicate_FileUnshared(
                reqId: String,
                fileId: String?,
                result: Int
            ) {
                ZMLog.d(TAG, "call back Indicate_FileUnshared")
                if (result != 0 || fileId == null) return
                filesRepository.updateOrAddContentFile(
                    fileId,
                    sessionIdFlow.value,
                    "Indicate_FileUnshared"
                )
            }

            override fun Indicate_NewFileSharedByOthers(fileId: String?) {
                ZMLog.d(TAG, "call back Indicate_NewFileSharedByOthers")
                if (fileId == null) return
                filesRepository.updateOrAddContentFile(
                    fileId,
                    sessionIdFlow.value,
                    "Indicate_NewFileSharedByOthers"
                )
            }

            override fun Indicate_PreviewDownloaded(reqId: String, fileId: String?, result: Int) {
                ZMLog.d(TAG, "call back Indicate_PreviewDownloaded $fileId $reqId $result")
                if (result != 0 || fileId == null) return
                filesRepository.updateOrAddContentFile(
                    fileId,
                    sessionIdFlow.value,
                    "Indicate_PreviewDownloaded"
                )
            }

            override fun Indicate_QuerySessionFilesResponse(
                reqId: String,
                session: String,
                result: Int,
                ownerList: List<String>?,
                total: Long,
                future: Long
            ) {
                // Logged only; the list does not change.
                ZMLog.d(TAG, "call back Indicate_QuerySessionFilesResponse $reqId")
            }

            override fun Indicate_RenameFileResponse(
                result: Int,
                reqId: String,
                fileId: String?,
                newName: String
            ) {
                ZMLog.d(TAG, "call back Indicate_RenameFileResponse")
                if (result != 0 || fileId == null) return
                filesRepository.updateOrAddContentFile(
                    fileId,
                    sessionIdFlow.value,
                    "Indicate_RenameFileResponse"
                )
            }

            override fun Indicate_ThirdPartyFileStorageEvent(resp: IMProtos.FileEventInfoRsp) {
                ZMLog.d(TAG, "alex call back Indicate_ThirdPartyFileStorageEvent ${resp.action}")
                //not current session id
                if (resp.sessionId.isNullOrBlank() || resp.sessionId != sessionIdFlow.value) return

                when (resp.action) {
                    // rename
                    0 -> {
                        // Node type 1 is handled as a file and 2 as a folder here; other node
                        // types change nothing.
                        when (resp.nodetype) {
                            1 -> {
                                // The last argument is true only while the list is sorted by name.
                                filesRepository.updateOrAddContentFile(
                                    resp.fileId,
                                    sessionIdFlow.value,
                                    "ZoomMSGNotifyAction_RenameFile",
                                    sortTypeState.value == SearchContentResultSortType.NAME_A_TO_Z
                                )
                            }
                            2 -> {
                                filesRepository.renameFolder(resp.name, resp.fileId)
                            }
                        }
                    }
                    // delete
                    1 -> {
                        when (resp.nodetype) {
                            1 -> {
                                filesRepository.deleteContentFile(resp.fileId)
                            }
                            2 -> {
                                filesRepository.deleteContentFolder(resp.fileId)
                            }
                        }
                    }
                    // add
                    3 -> {
                        when (resp.nodetype) {
                            1 -> {
                                filesRepository.updateOrAddContentFile(
                                    resp.fileId,
                                    sessionIdFlow.value,
                                    "ZoomMsgNotifyAction_AddFile",
                                    sortTypeState.value == SearchContentResultSortType.NAME_A_TO_Z
                                )
                            }
                            2 -> {
                                filesRepository.addFolder(resp.name, resp.fileId)
                            }
                        }
                    }
                    // edit
                    7 -> {
                        // Edits are applied to files only; folder edits change nothing.
                        if (resp.nodetype == 1) {
                            filesRepository.updateOrAddContentFile(
                                resp.fileId,
                                sessionIdFlow.value,
                                "ZoomMsgNotifyAction_EditFile",
                                sortTypeState.value == SearchContentResultSortType.NAME_A_TO_Z
                            )
                        }
                    }
                    // move
                    15 -> {
                        // Moves are judged against the current root folder: moved into it adds or
                        // refreshes the entry, moved out of it removes the id as a file and as a
                        // folder, anything else is ignored. A blank or missing root id ignores
                        // every move.
                        val id = mutableRootFolderLiveData.value?.id
                        if (id != null && !id.isBlank()) {
                            if (id == resp.parentId) {
                                filesRepository.updateOrAddContentFile(
                                    resp.fileId,
                                    sessionIdFlow.value,
                                    "ZoomMSGNotifyAction_MoveFile",
                                    sortTypeState.value == SearchContentResultSortType.NAME_A_TO_Z
                                )
                            } else if (id == resp.originalParentId) {
                                filesRepository.deleteContentFile(resp.fileId)
                                filesRepository.deleteContentFolder(resp.fileId)
                            }
                        }
                    }
                }
            }

            override fun NotifyOutdatedHistoryRemoved(
                list: List<String>?,
                updateId: Long
            ) {
                ZMLog.d(TAG, "call back NotifyOutdatedHistoryRemoved")
                // Only non-negative update ids for lists that include this session are applied.
                if (list.isNullOrEmpty() || !list.contains(sessionIdFlow.value) || updateId < 0L) {
                    return
                }
                // The token is stored before the repository check runs.
                refreshToken.value = updateId
                filesRepository.checkAllItemsForEraseTime(
                    sessionIdFlow.value
                )
            }

            // When a user's info changes, every loaded file owned by that jid is refreshed; empty
            // jids are ignored.
            override fun onIndicateInfoUpdatedWithJID(jid: String) {
                ZMLog.d(TAG, "call back onIndicateInfoUpdatedWithJID")
                if (jid.isEmpty()) {
                    return
                }
                val webIds = filesRepository.getWebIdsByOwner(jid)
                filesRepository.updateOrAddOrDeleteContentFiles(
                    webIds,
                    sessionIdFlow.value
                )
            }
        }



    /**
     * Sets the root folder from the first matching root-node result, as long as no folder has been
     * chosen and no root folder is set yet.
     */
    private val rootNodeListener: EmbeddedFileIntegrationUICallback.IEmbeddedFileIntegrationUICallbackListener =
        object : EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener() {
            override fun onGetRootNodeInfo(result: PTAppProtos.FileStorageGetRootNodeInfoResult?) {
                val sessionId: String? = result?.getSessionId()
                val rootNodeInfo: PTAppProtos.FileStorageRootNodeInfo? = result?.getRootNodeInfo()
                val nodeId = rootNodeInfo?.rootNodeId
                // Results for other sessions are ignored, as are all results once setFolder has
                // been called.
                if (!folderSelected && this@MMSessionFilesViewModel.sessionIdFlow.value == sessionId) {
                    // use the root node only while no folder has been set
                    if (!nodeId.isNullOrEmpty() && mutableRootFolderLiveData.value?.id.isNullOrBlank()) mutableRootFolderLiveData.postValue(
                        ZmFolder(nodeId)
                    )
                }
            }
        }


    override fun onCleared() {
        // Removes both listeners added in init, so callbacks stop reaching this view model after
        // it is cleared.
        zmMessengerInst.messengerUIListenerMgr.removeListener(messengerUIListener)
        //remove share point listener
        zmMessengerInst.getEmbeddedFileIntegrationUICallback().run {
            removeListener(rootNodeListener)
        }
        super.onCleared()
    }

    fun getSortType(): StateFlow<SearchContentResultSortType> {
        return sortTypeState
    }

    val defaultFilters: MMSearchFilterParams
        get() = defaultFilterParams

    fun getFileListLiveData(): LiveData<DataState<List<FileListModels.ListModels.ListItem>>> = fileList

    fun getLoadingFlagLiveData(): LiveData<Boolean> = loadingFlag

    /**
     * Starts a load. With isReset it clears paging and either searches the chosen folder or asks
     * the inherited code to find the session's root node; without it, it fetches the next page
     * from the current root folder unless both more-flags are false. A blank session id does
     * nothing.
     */
    fun loadListData(reason: String, isReset: Boolean) {
        ZMLog.d(TAG, "loadListData with reason $reason $isReset")

        if (sessionIdFlow.value.isBlank()) return

        viewModelScope.launch {
            // reset data if needed
            if (isReset) {
                resetState()
                loadingState.postValue(true)
                // Once a folder has been chosen its id is searched directly; a missing root folder
                // id means no request is sent.
                if(folderSelected){
                    rootFolderLiveData.value?.id?.let { continueToSearch(it) }
                } else {
                    checkSharePointAndUpdateNode()
                }
            } else {
                // Both flags false means the last folder and file pages have already arrived, so
                // nothing is requested and the footer loading flag is left as it is.
                if (!hasMoreFolders && !hasMoreFiles) {
                    ZMLog.d(TAG, "Reach the end of the list")
                } else {
                    fileLoadingState.postValue(true)
                    // The footer is marked loading before the request; searchWithFilter clears it
                    // once the response is applied or fails.
                    rootFolderLiveData.value?.id?.let { continueToSearch(it) }
                }
            }
        }
    }

    /**
     * Sets the default filters before anything can read them, registers the two listeners, hands
     * the holders to the repository and wires the mediators. Folders come before files in
     * mergedItems; fileList is rebuilt from mergedItems and the footer flag, and loadingFlag from
     * the two loading sources.
     */
    init {
        filterParamsLiveData.value = defaultFilterParams
        //register handler
        zmMessengerInst.messengerUIListenerMgr.addListener(messengerUIListener)
        //register this listener for embeded integration callback handler
        zmMessengerInst.getEmbeddedFileIntegrationUICallback().run {
            addListener(rootNodeListener)
        }

        filesRepository.setLiveDataSources(folders, files, refreshToken)

        // The mediators are wired inside viewModelScope, which runs on the main thread as
        // addSource requires.
        viewModelScope.launch {
            mergedItems.addSource( folders ) {
                mergedItems.postValue(wrapFoldersAndFiles( it, files.value ) )
            }
            mergedItems.addSource( files ) {
                mergedItems.postValue( wrapFoldersAndFiles( folders.value, it ) )
            }
            fileList.addSource( mergedItems ) {
                buildListItems( it, fileLoadingState.value )
            }
            fileList.addSource( fileLoadingState ) {
                buildListItems( mergedItems.value, it )
            }
            loadingFlag.addSource( loadingState ){
                computeLoadingFlag( it, loadingLiveData.value)
            }
            loadingFlag.addSource( loadingLiveData ){
                computeLoadingFlag( loadingState.value, it)
            }
        }
    }

    /**
     * New filters always throw away loaded pages and reload from the start.
     */
    fun setFilterParamsAndReload(params: MMSearchFilterParams) {
        ZMLog.d(TAG, params.toString())
        filterParamsLiveData.value = params
        loadListData("setFilterParamsAndReload", true)
    }

    /**
     * Deletes on the server first and removes the local entry only if the delete call returns a
     * non-blank result. A blank id, or a missing messenger or file manager, ends the call without
     * posting an error; a bad connection posts NO_NETWORK, and a blank or null result posts
     * DELETE_ERROR.
     */
    fun deleteFile(fileId: String) {
        viewModelScope.launch {
            if(fileId.isBlank()) return@launch
            val robot = zmMessengerInst.zoomMessenger ?: return@launch
            if (!robot.isConnectionGood) {
                mutableErrorLiveData.postValue(MMFileStorageViewModel.Companion.CommonErrorType.NO_NETWORK)
                return@launch
            }
            val fileMgr = zmMessengerInst.zoomFileContentMgr ?: return@launch
            val deleted = fileMgr.deleteFile(filesRepository.getFileByWebId(fileId), sessionIdFlow.value)
            if(deleted.isNullOrBlank()){
                mutableErrorLiveData.postValue(MMFileStorageViewModel.Companion.CommonErrorType.DELETE_ERROR)
            } else {
                filesRepository.deleteContentFile(fileId)
            }
        }
    }

    /**
     * Removes the entry from the local list only; no server request is made.
     */
    fun removeWebFile(webFileID: String){
        filesRepository.deleteContentFile(webFileID)
    }


    val filterParams: LiveData<MMSearchFilterParams>
        get() = filterParamsLiveData

    /**
     * After this call reset loads search this folder, and the root-node callback stops replacing
     * it. The value is set at once, so it must be called on the main thread.
     */
    fun setFolder(zmFolder: ZmFolder) {
        folderSelected = true
        mutableRootFolderLiveData.value = zmFolder
    }

    /**
     * Applies one file action from the current session. Action 1, or a file id not found in the
     * repository, removes the entry; action 2 keeps and refreshes the file only if one of its
     * share actions has the current session as sharee, otherwise removes it; every other action
     * refreshes it.
     */
    private fun handleFileAction(actionType: Int, fileId: String) {
        ZMLog.d(TAG, "onIndicateFileActionStatus actionType $actionType fileId $fileId")
        val file = filesRepository.getFileByWebId(fileId)
        // file is null or action is delete, we want to delete right away
        if (actionType == 1 || file == null) {
            ZMLog.d(
                TAG,
                "file is null or action is delete, we want to delete right away, actionType $actionType fileId $fileId"
            )
            filesRepository.deleteContentFile(fileId)

            return
        }
        when (actionType) {
            2 -> {
                ZMLog.d(TAG, "333onIndicateFileActionStatus actionType $actionType fileId $fileId")
                val isFilePartOfCurrentSession = file.shareAction.any {
                    JidUtils.isSameJid(it.sharee, sessionIdFlow.value)
                }
                if (isFilePartOfCurrentSession) {
                    filesRepository.updateOrAddContentFile(
                        fileId,
                        sessionIdFlow.value,
                        "onIndicateFileActionStatus 1"
                    )
                    ZMLog.d(
                        TAG,
                        "444onIndicateFileActionStatus actionType $actionType fileId $fileId"
                    )
                } else {
                    filesRepository.deleteContentFile(fileId)
                    ZMLog.d(
                        TAG,
                        "555onIndicateFileActionStatus actionType $actionType fileId $fileId"
                    )
                }

            }
            // the rest action types will just call updateOrAddContentFile
            else -> {
                filesRepository.updateOrAddContentFile(
                    fileId,
                    sessionIdFlow.value,
                    "onIndicateFileActionStatus 2"
                )
                ZMLog.d( TAG, "666onIndicateFileActionStatus actionType $actionType fileId $fileId" )
            }
        }
    }

    /**
     * Turns merged entries into UI rows, using item type 0 for a header text, 1 for an entry, 2
     * for the footer carrying the loading flag and 3 for the timed-chat banner. Name order adds a
     * letter header before the first entry starting with each ASCII letter. Example: folder Docs,
     * apple, Avocado, _x, banana gives Docs, A, apple, Avocado, _x, B, banana, then the footer.
     */
    private fun buildListItems(
        inputList: List<FileListEntry>?,
        loadingLastItem: Boolean?
    ) {
        val list: List<FileListEntry> = inputList ?: emptyList()
        ZMLog.d(TAG, "combine ${list.size} ${Thread.currentThread().name}")
        val result = ArrayList<FileListModels.ListModels.ListItem>()
        // A null loading flag, before fileLoadingState has ever been set, shows the footer as not
        // loading.
        val isLoadingLastItem = loadingLastItem ?: false

        when (sortTypeFlow.value) {
            SearchContentResultSortType.NAME_A_TO_Z -> {
                val map = HashMap<Char, Boolean>()  //作为字母首达库 Char:是否已经存在
                var i = 65
                while (i <= 90) {
                    map[i.toChar()] = false
                    i++
                }
                for (item in list) {
                    //根据item的名字找到第一个字符
                    if (item.isFolder || item.name.isBlank() || !isAsciiLetter(item.name[0])) {
                        result.add(FileListModels.ListModels.ListItem(1, null, item, false))
                        continue
                    }
                    // ASCII letters upper-case to A–Z, so lower and upper case share one header.
                    val firstLetter = Character.toUpperCase(item.name[0])
                    if (map.containsKey(firstLetter)) {
                        if (!map[firstLetter]!!) {
                            map[firstLetter] = true
                            result.add(
                                FileListModels.ListModels.ListItem(
                                    0,
                                    firstLetter.toString(),
                                    null,
                                    false
                                )
                            )
                        }
                    }
                    result.add(FileListModels.ListModels.ListItem(1, null, item, false))
                }
            }
            // Entries are shown in the order they were merged, folders first, with no headers.
            SearchContentResultSortType.MOST_RELEVANT -> {
                // Add current level files
                for ( item in list) {
                    result.add(FileListModels.ListModels.ListItem(1, null, item, false))
                }
            }
            // Adds a month header before the first file shared in each month; folders get no
            // header. A month that comes back later in the list gets no second header, because the
            // set remembers every month already seen.
            SearchContentResultSortType.MOST_RECENTLY_ADDED -> {
                val sortedMonths = HashSet<String>()
                for (permissions in list) {
                    if (permissions.isFolder) {
                        result.add(
                            FileListModels.ListModels.ListItem(
                                1,
                                null,
                                permissions,
                                false
                            )
                        )
                        continue
                    }
                    // wrapFoldersAndFiles sets fileModel on every non-folder entry, so the
                    // assertion holds for lists built there.
                    val monthYear = formatMonthYear(permissions.fileModel!!.getLastedShareTime(sessionIdFlow.value))
                    if (!sortedMonths.contains(monthYear)) {
                        sortedMonths.add(monthYear)
                        result.add(
                            FileListModels.ListModels.ListItem(
                                0,
                                monthYear,
                                null,
                                false
                            )
                        )
                    }
                    result.add(FileListModels.ListModels.ListItem(1, null, permissions, false))
                }
            }
        }.exhaustive

        // 不为空，说明list有内容，底部添加loading item和横幅item
        if (result.size > 0) {
            result.add(
                FileListModels.ListModels.ListItem(
                    2,
                    null,
                    null,
                    isLoadingLastItem
                )
            )
            //如果当前会话开启阅后即焚，添加横幅item
            val timedChatInfo = ZmTimedChatHelper.getTimedChatInfo(sessionIdFlow.value, zmMessengerInst)
            if (timedChatInfo != null) {
                result.add(
                    FileListModels.ListModels.ListItem(
                        3,
                        sessionIdFlow.value,
                        null,
                        false
                    )
                )
            }
        }
        // Assigned directly rather than posted; this runs inside mediator callbacks, which
        // LiveData calls on the main thread.
        fileList.value = DataState.DataStateBuilder.success(result)

    }

    /**
     * Produces the four-digit year, a dash and the month number without a leading zero, in the app
     * locale; entries from the same month give the same label.
     */
    private fun formatMonthYear(time: Long): String {
        val sdf = SimpleDateFormat("yyyy-M", LocaleUtil.getLocale())
        return sdf.format(Date(time))
    }

    /**
     * The upper bounds are exclusive: '{' follows 'z' and '[' follows 'Z'.
     */
    private fun isAsciiLetter(ch: Char): Boolean {
        //A-Z:65-90; a-z 97-122
        return ch >= 'a' && ch < '{' || ch >= 'A' && ch < '['
    }

    /**
     * A null source counts as false, so the flag is true only while either source is actually
     * true.
     */
    private fun computeLoadingFlag(
        loadingState: Boolean?,
        isRootNodeInfoLoading: Boolean?
    ) {
        //if vm loading state is false, and node is not loading, [false] will post to UI
        loadingFlag.postValue(
            (loadingState ?: false) || (isRootNodeInfoLoading ?: false)
        )
    }

    /**
     * Takes effect at the next reset and the next request; it does not reload by itself.
     */
    fun setListMode(mode: Int) {
        listMode = mode
    }

    /**
     * Puts folders before files in one list; a null input adds nothing. File entries use the web
     * id and carry the current session id, which buildListItems uses for month labels.
     */
    private fun wrapFoldersAndFiles(folders: List<ZmFolder>?, files: List<MMZoomFile>?): List<FileListEntry> {
        val result = ArrayList<FileListEntry>()
        // folders:
        if (folders != null) {
            result.addAll(
                folders.map { f ->
                    FileListEntry(
                        id = f.id,
                        isFolder = true,
                        folderModel = f
                    )
                }
            )
        }
        // files:
        if (files != null) {
            result.addAll(
                files.map { f ->
                    FileListEntry(
                        id = f.getWebID(),
                        isFolder = false,
                        fileModel = f,
                        sessionId = sessionIdFlow.value
                    )
                }
            )
        }
        return result
    }

}
