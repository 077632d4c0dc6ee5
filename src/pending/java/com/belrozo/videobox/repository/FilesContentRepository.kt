/*
 * Keeps folder and file lists in caller-supplied LiveData in step with a file content manager
 * reached through the settings object. Each change copies the current list, edits the copy and
 * publishes it, so observers get a new list object. File ids, single or from search results, go
 * through one pass that looks each up, drops missing, inactive or excluded ones, and replaces or
 * appends the rest. setLiveDataSources must run before any other method that touches the lists,
 * because the three holders are lateinit.
 */
package com.belrozo.videobox.repository

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.view.mm.MMZoomFile
import kotlinx.coroutines.flow.v_2
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.ChatSettings

class FilesContentRepository(private val instance: ChatSettings) {
    companion object {
        private const val TAG = "FilesContentRepository"
    }

    /**
     * Reading any of these before setLiveDataSources throws UninitializedPropertyAccessException.
     */
    private lateinit var foldersLiveData: MutableLiveData<List<ZmFolder>>
    private lateinit var filesLiveData: MutableLiveData<List<MMZoomFile>>
    private lateinit var eraseTimeLiveData: v_2<Long>

    /**
     * Stores the caller's holders by reference, so every later post is seen by whoever observes
     * them.
     */
    fun setLiveDataSources(
        foldersLiveData: MutableLiveData<List<ZmFolder>>,
        filesLiveData: MutableLiveData<List<MMZoomFile>>,
        eraseTimeLiveData: v_2<Long>,
    ) {
        this.foldersLiveData = foldersLiveData
        this.filesLiveData = filesLiveData
        this.eraseTimeLiveData = eraseTimeLiveData
    }

    /**
     * Returns null when the content manager is unavailable or does not know the id; otherwise
     * wraps the native file for use in the lists.
     */
    fun getFileByWebId(fileId: String): MMZoomFile? {
        val zoomFileContentMgr = instance.zoomFileContentMgr ?: return null
        val zoomFile = zoomFileContentMgr.getFileWithWebFileID(fileId) ?: return null
        return MMZoomFile.initWithZoomFile(zoomFile, zoomFileContentMgr, instance)
    }

    fun deleteContentFile(fileId: String) {
        if (fileId.isEmpty()) {
            return
        }

        // A copy is edited so the list already published is never mutated in place.
        val list = arrayListOf<MMZoomFile>()
        val currentList = (filesLiveData.value ?: listOf())
        list.addAll(currentList)

        val removed = list.removeAll { it.webID == fileId }

        // Nothing is posted when no entry matched, so observers are not woken for a no-op.
        if (removed) {
            filesLiveData.postValue(list)
        }
    }

    fun deleteContentFolder(fileId: String) {
        if (fileId.isEmpty()) {
            return
        }

        val list = arrayListOf<ZmFolder>()
        val currentList = foldersLiveData.value ?: listOf()
        list.addAll(currentList)

        // Matches folders by id; every folder with that id is removed.
        val removed = list.removeAll { it.id == fileId }

        if (removed) {
            foldersLiveData.postValue(list)
        }
    }

    fun getWebIdsByOwner(jid: String): List<String> {
        if (jid.isBlank()) {
            return listOf()
        }

        val list = arrayListOf<MMZoomFile>()
        val currentList = (filesLiveData.value ?: listOf())
        list.addAll(currentList)
        // A missing or empty list yields an empty result without filtering.
        if (list.isEmpty()) {
            return listOf()
        }

        // TextUtils.equals lets a null ownerJid compare as unequal instead of throwing.
        val filesList = list.filter { item ->
            TextUtils.equals(item.ownerJid, jid)
        }

        return filesList.map { it.webID }
    }

    /**
     * A file counts as active only if it passes every check in order: not pending deletion, shared
     * in this session, shared after the erase time, and not of type 6.
     */
    private fun isFileActive(mmZoomFile: MMZoomFile, sessionId: String): Boolean {
        if (mmZoomFile.isDeletePending) {
            return false
        }

        val lastSharedTime = mmZoomFile.getLastedShareTime(sessionId)
        // A non-positive share time is treated as not shared in this session.
        if (lastSharedTime <= 0) {
            return false
        }

        // Files shared before the erase time are no longer shown
        if (lastSharedTime <= eraseTimeLiveData.value) {
            return false
        }

        if (mmZoomFile.fileType == 6) {
            return false
        }
        return true
    }

    fun renameFolder(name: String, id: String) {
        ZMLog.d(TAG, "rename a folder $name")

        val list = arrayListOf<ZmFolder>()
        val currentList = foldersLiveData.value ?: listOf()
        list.addAll(currentList)
        // Renaming moves the folder to the front of the list; if the id is absent, nothing is
        // added or posted.
        val removed = list.removeAll { it.id == id }
        if (removed) {
            val renamed = ZmFolder(id, name)
            list.add(0, renamed)
            foldersLiveData.postValue(list)
        }
    }

    fun updateOrAddOrDeleteContentFile(
        webFileID: String,
        sessionId: String,
        reason: String,
        isOldFile: Boolean = false,
    ) {
        if (webFileID.isEmpty() || sessionId.isEmpty()) {
            return
        }

        ZMLog.d(TAG, "updateOrAddOrDeleteContentFile $reason")

        val list = arrayListOf<String>()
        list.add(webFileID)
        // Goes through the batch path without sorting.
        updateOrAddOrDeleteContentFiles(list, sessionId, isConfected = isOldFile)

    }

    /**
     * 检查所有文件的清空时间
     */
    fun checkAllItemsForEraseTime(sessionId: String) {
        ZMLog.d(TAG, "checkAllItemsForEraseTime")
        // Re-validates every file currently shown, so files now at or before the erase time drop
        // out.
        val currentList = filesLiveData.value?.map { item ->
            item.webID
        } ?: listOf()

        ZMLog.d(TAG, "debug size is ${currentList.size}")

        updateOrAddOrDeleteContentFiles(currentList, sessionId)
    }

    /**
     * 检查新插入的文件的合法性
     */
    fun updateOrAddOrDeleteContentFiles(
        webIds: List<String>,
        sessionId: String,
        sort: Boolean = false,
        isConfected: Boolean = false
    ) {
        // An empty session id leaves the list untouched; an empty id list still publishes an
        // unchanged copy.
        if (sessionId.isEmpty()) {
            return
        }

        val filesFromRemove = arrayListOf<String>()
        val filesForUpdate = arrayListOf<MMZoomFile>()

        // First pass only classifies ids. With isConfected set, a file whose storage source is 0
        // and type is 7 is removed even when active.
        webIds.forEach {
            val contentFile = getFileByWebId(it)
            if (contentFile == null || !isFileActive(contentFile, sessionId)) {
                filesFromRemove.add(it)
            } else {
                if (isConfected && contentFile.getFileStorageSource() == 0 && contentFile.getFileType() == 7) {
                    filesFromRemove.add(it)
                } else {
                    filesForUpdate.add(contentFile)
                }
            }
        }

        val list = arrayListOf<MMZoomFile>()
        val currentList = filesLiveData.value ?: listOf()
        list.addAll(currentList)

        // Example: current [A, B], ids [B, C], B inactive, C active: B is removed, C is appended,
        // giving [A, C].
        for (removeId in filesFromRemove) {
            list.removeAll { it.webID == removeId }
        }

        for (contentFile in filesForUpdate) {
            val fileType = contentFile.fileType
            val fileContentMgr = instance.zoomFileContentMgr
            // Image previews are requested only for types 1 and 4 that lack a local preview path;
            // without a content manager no downloads or sync happen, but the file is still listed.
            if (fileType == 1 ||
                fileType == 4
            ) {
                val previewStr = contentFile.picturePreviewPath
                if (previewStr.isNullOrEmpty() && fileContentMgr != null) {
                    fileContentMgr.downloadImgPreview(
                        contentFile.getWebID(),
                    )
                }
            }
            if (contentFile.isPlayableVideo) {
                val previewStr = contentFile.attachmentPreviewPath
                if (previewStr.isNullOrEmpty() && fileContentMgr != null) {
                    fileContentMgr.downloadPreviewAttachment(contentFile.webID)
                }
            }
            fileContentMgr?.syncFileInfoByFileID(contentFile.webID)

            // An existing entry is replaced at the same position, keeping order; only the first
            // match is replaced.
            val idx = list.indexOfFirst { item ->
                item.webID == contentFile.webID
            }
            if (idx == -1) {
                list.add(contentFile)
            } else {
                list[idx] = contentFile
            }
        }

        // Sorting is opt-in; otherwise new files stay at the end.
        if (sort && list.size > 1) {
            list.sortWith(FileNameComparator())
        }
        // Assigns synchronously via value, unlike the other methods' postValue, so observers see
        // the list at once and a later read of value returns it.
        filesLiveData.value = list
    }

    fun addFolder(name: String, id: String) {
        ZMLog.d(TAG, "adding a folder $name")

        val list = arrayListOf<ZmFolder>()
        val currentList = foldersLiveData.value ?: listOf()
        list.addAll(currentList)
        val newFolder = ZmFolder(id, name)
        // New folders go first; no check by id is made, so an existing id gains a second entry.
        list.add(0, newFolder)
        foldersLiveData.postValue(list)
    }

    fun addFolderList(response: MutableList<IMProtos.FileFilterSearchResult>) {
        ZMLog.d(
            TAG,
            "adding folder list size  ${response.size}"
        )
        val list = response.map {
            ZmFolder(it.folderId, it.folderName)
        }
        val currentList = arrayListOf<ZmFolder>()
        val prevList = foldersLiveData.value ?: arrayListOf()
        currentList.addAll(prevList)
        // Search results are appended after existing folders in response order, without merging by
        // id.
        currentList.addAll(list)
        foldersLiveData.postValue(currentList)
    }

    fun addFileList(
        res: IMProtos.FileFilterSearchResults,
        sessionId: String,
        isOldFile: Boolean,
    ) {
        ZMLog.d(
            TAG,
            "adding file list totalSize  ${res.totalSize}"
        )
        val fileList = res.searchResultList.map { item ->
            item.fileId
        }
        ZMLog.d(TAG, "response ${res.totalSize} ${res.searchResultList.size}")
        // Only the ids of this page are passed through validation; totalSize is used only for
        // logging.
        updateOrAddOrDeleteContentFiles(fileList, sessionId, isConfected = isOldFile)
    }
}
