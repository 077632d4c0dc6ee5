/*
 * Holds the state for a drafts list screen and turns user actions into LiveData events.
 * loadDraftsList reads drafts from DraftsRepository, keeps only those whose session
 * ChatInfoRepository reports as available, and asks the thread data provider for thread messages
 * it does not already hold. The edit, send and delete requests each run in viewModelScope, set
 * loading true at the start and false when they finish, and post a (sessionId, threadId) pair to
 * their own LiveData on success. Send and delete also recount drafts to refresh the empty flag,
 * while edit posts a DraftsErrorType when its session or thread check fails.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.ptapp.ThreadDataProvider
import com.belrozo.videobox.ptapp.mm.ZoomMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import us.zoom.proguard.ChatInfoRepository
import us.zoom.proguard.ChatSettings
import us.zoom.proguard.Draft
import us.zoom.proguard.DraftsRepository
import us.zoom.proguard.JidUtils

class DraftsViewModel(
    private val draftsRepository: DraftsRepository,
    private val chatInfoRepository: ChatInfoRepository,
    private val inst: ChatSettings
) : ViewModel() {

    /**
     * Which check in requestToEdit failed: NoSession for a draft without a thread, NoThread for a
     * draft with one.
     */
    enum class DraftsErrorType {
        NoSession, NoThread
    }

    /**
     * draft sessionId，draft threadId
     */
    private val deleteRequestData = MutableLiveData<Pair<String?, String?>>()

    /**
     * draft sessionId，draft threadId
     */
    private val deleteRequest: LiveData<Pair<String?, String?>> = deleteRequestData

    /**
     * draft sessionId，draft threadId
     */
    private val editRequestData = MutableLiveData<Pair<String?, String?>>()

    /**
     * draft sessionId，draft threadId
     */
    private val editRequest: LiveData<Pair<String?, String?>> = editRequestData

    /**
     * draft sessionId，draft threadId
     */
    private val sendRequestData = MutableLiveData<Pair<String?, String?>>()

    /**
     * draft sessionId，draft threadId
     */
    private val sendRequest: LiveData<Pair<String?, String?>> = sendRequestData

    /**
     * True when there are no drafts; set from the filtered list on load and from the repository
     * count after a send or delete.
     */
    private val draftsEmptyData = MutableLiveData<Boolean>()

    private val draftsEmpty: LiveData<Boolean> = draftsEmptyData

    /**
     * Set true at the start of each request coroutine and back to false on every return path,
     * including early returns.
     */
    private val loadingData = MutableLiveData<Boolean>()

    private val loading: LiveData<Boolean> = loadingData

    /**
     * draft errorType
     */
    private val errorData = MutableLiveData<DraftsErrorType>()

    /**
     * draft errorType
     */
    private val error: LiveData<DraftsErrorType> = errorData

    /**
     * Holds only drafts whose session is available; drafts from unavailable sessions are dropped
     * without any error.
     */
    private val draftsData = MutableLiveData<List<Draft>?>()

    private val draftsLiveData: LiveData<List<Draft>?> = draftsData

    fun getDeleteRequest() = deleteRequest

    fun getEditRequest() = editRequest

    fun getDraftsEmpty() = draftsEmpty

    fun getError() = error

    fun getLoading() = loading

    fun getSendRequest() = sendRequest

    fun getDrafts() = draftsLiveData

    /**
     * Returns the Job so callers can wait on or cancel the load; overlapping calls each post their
     * own result.
     */
    fun loadDraftsList(): Job {
        return viewModelScope.launch {
            loadingData.postValue(true)
            // Loading stays true through this one-second wait before the repository is read.
            delay(1 * 1000L)
            // A null result counts as no drafts, so the empty list, the empty flag and loading
            // false are still posted.
            val drafts = draftsRepository.loadDrafts() ?: emptyList()
            val observableDrafts = mutableListOf<Draft>()
            drafts.forEach {
                if (chatInfoRepository.isSessionAvailable(it.sessionId)) {
                    observableDrafts.add(it)
                    // Only drafts with a threadId go on to the thread lookup; a draft with an
                    // empty or null threadId is listed with no further calls.
                    if (!JidUtils.isEmptyOrNull(it.threadId)) {
                        // If zoomMessenger or its threadDataProvider is null, the draft is still
                        // listed but no message is looked up or requested.
                        val zoomMessenger = inst.zoomMessenger
                        val threadDataProvider: ThreadDataProvider? = zoomMessenger?.threadDataProvider
                        val message: ZoomMessage? =
                            threadDataProvider?.getMessagePtr(
                                it.sessionId,
                                it.threadId
                            )
                        // Thread message not cached locally yet, request it
                        if (message == null && threadDataProvider != null) {
                            threadDataProvider.getThreadData(
                                it.sessionId, 1, it.threadId, it.threadServerTime, 2
                            )
                        }
                    }
                }
            }
            // toList copies the builder list, so observers get a list that this coroutine does not
            // change afterwards.
            draftsData.postValue(observableDrafts.toList())
            draftsEmptyData.postValue(observableDrafts.isEmpty())
            loadingData.postValue(false)
        }
    }

    /**
     * Posts an edit request only when the draft exists and its session or thread check passes; a
     * missing draft just clears loading and posts no error.
     */
    fun requestToEdit(sessionId: String?, threadId: String?): Job {
        return viewModelScope.launch {
            loadingData.postValue(true)
            val draft = draftsRepository.getDraft(sessionId, threadId)
            if (draft == null) {
                loadingData.postValue(false)
                return@launch
            }
            var flag: Boolean
            // An empty or null threadId means a session-level draft, checked with checkSession;
            // otherwise the thread is checked together with its server time.
            if (JidUtils.isEmptyOrNull(draft.threadId)) {
                flag = draftsRepository.checkSession(draft.sessionId)
                if (!flag) {
                    errorData.postValue(DraftsErrorType.NoSession)
                    loadingData.postValue(false)
                    return@launch
                }
            } else {
                flag = draftsRepository.checkThread(draft.sessionId, draft.threadId, draft.threadServerTime)
                if (!flag) {
                    errorData.postValue(DraftsErrorType.NoThread)
                    loadingData.postValue(false)
                    return@launch
                }
            }
            // The pair repeats the caller's arguments, not the fields of the loaded draft.
            editRequestData.postValue(Pair(sessionId, threadId))
            loadingData.postValue(false)
        }
    }


    /**
     * A failed send posts neither a send request nor an error, but the empty flag is still
     * refreshed.
     */
    fun requestToSend(sessionId: String?, threadId: String?): Job {
        return viewModelScope.launch {
            loadingData.postValue(true)
            val send = draftsRepository.sendDraft(sessionId, threadId)
            if (send) {
                sendRequestData.postValue(Pair(sessionId, threadId))
            }
            val allDraftsNum = draftsRepository.getDraftsCount()
            // A count of zero or less marks the list as empty.
            draftsEmptyData.postValue(allDraftsNum <= 0)
            loadingData.postValue(false)
        }
    }

    /**
     * createdTime goes to deleteDraft along with both ids, but the delete event carries only the
     * ids.
     */
    fun requestToDelete(
        sessionId: String?,
        threadId: String?,
        createdTime: Long
    ): Job {
        return viewModelScope.launch {
            loadingData.postValue(true)
            if (draftsRepository.deleteDraft(sessionId, threadId, createdTime)) {
                deleteRequestData.postValue(Pair(sessionId, threadId))
            }
            // Recounted whether or not the delete succeeded, so the empty flag follows the
            // repository rather than the local list.
            val allDraftsNum = draftsRepository.getDraftsCount()
            draftsEmptyData.postValue(allDraftsNum <= 0)
            loadingData.postValue(false)
        }
    }
}
