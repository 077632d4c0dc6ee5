/*
 * Backs a file-storage browser for one chat session. It decides whether the session is a
 * SharePoint channel and, if so, resolves the channel's root folder from cache or from the
 * network. All state lives in LiveData fields and a session-id StateFlow, which are exposed
 * through both read-only and mutable getters. setSessionId should run before
 * checkSharePointAndUpdateNode, because the check reads the flow's current value.
 * processSharepointResponse turns a server result into an error type plus an optional OAuth link
 * on nodeIdLiveData, and the auth listener clears that link once authorization succeeds.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belrozo.videobox.model.ZmFolder
import com.belrozo.videobox.ptapp.EmbeddedFileIntegrationUICallback
import com.belrozo.videobox.ptapp.PTAppProtos
import com.belrozo.videobox.repository.EmbeddedFileIntegrationRepository
import kotlinx.coroutines.flow.MutableStateFlow
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.ChatSettings
import us.zoom.proguard.SharePointHelper

open class MMFileStorageViewModel(private val messengerInst: ChatSettings) : ViewModel() {

    companion object {

        private const val TAG_PRE = "MMFileStorageViewModel"

        /**
         * Maps server result codes to named errors. Codes without a match fall back to
         * UNKNOWN_ERROR.
         */
        enum class CommonErrorType(val errorCode: Int) {
            /**
             * No network
             */
            NO_NETWORK(-50),

            DELETE_ERROR(-25),

            /**
             * OK.
             */
            NO_ERROR(0),

            /**
             * Unknown error.
             */
            UNKNOWN_ERROR(-1),

            /**
             * No permission
             */
            NO_PERMISSION(4011),

            /**
             * Disabled by admin
             */
            APP_DISABLED_BY_ADMIN(4038),

            APP_DISABLED_BY_ZOOM(4039),

            /**
             * App not exist
             */
            APP_NOT_FOUND(4041),

            RESOURCE_NOT_EXIST(4044),

            /**
             * Resource conflict
             */
            RESOURCE_CONFLICTS(4091),

            /**
             * System busy
             */
            SYSTEM_BUSY(10011),

            /**
             * Not authorized.
             */
            FILE_INTEGRATION_ERROR_NEED_OAUTH(40300),

            FILE_INTEGRATION_ERROR_FILE_NOT_FOUND(30003),

            /**
             * File or folder with same name exists
             */
            FILE_INTEGRATION_ERROR_NAME_EXISTED(30004),

            /**
             * Resource not ready
             */
            FILE_INTEGRATION_ERROR_RESOURCE_NOT_READY(30005),

            /**
             * File opening
             */
            FILE_INTEGRATION_ERROR_FILE_IS_OPENING(30006);

            companion object {
                /**
                 * Scans the values linearly and returns the first match. For example, 4011 gives
                 * NO_PERMISSION, 0 gives NO_ERROR, and 12345 gives UNKNOWN_ERROR.
                 */
                fun fromErrorCode(errorCode: Int): CommonErrorType =
                    values().firstOrNull { it.errorCode == errorCode } ?: UNKNOWN_ERROR
            }

        }

    }

    private val repository: EmbeddedFileIntegrationRepository = EmbeddedFileIntegrationRepository()

    private val sharePointHelper: SharePointHelper = SharePointHelper()

    private val sessionIdFlow = MutableStateFlow("")

    private val rootFolderLiveData = MutableLiveData<ZmFolder>()

    /**
     * Starts at NO_ERROR so observers see a non-error state before any response arrives.
     */
    private val errorLiveData = MutableLiveData<CommonErrorType>().apply { value = CommonErrorType.NO_ERROR }

    private val nodeIdLiveData = MutableLiveData<String>()

    private val loadingLiveData = MutableLiveData<Boolean>()

    /**
     * The initial 0 is replaced in init by the repository's storage type for this messenger.
     */
    private val statusLiveData = MutableLiveData<Int>().apply { value = 0 }

    private val authListener: EmbeddedFileIntegrationUICallback.IEmbeddedFileIntegrationUICallbackListener =
        object: EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener() {
        // A null or failed result is ignored. On success, null is posted to nodeIdLiveData,
        // replacing any OAuth link that processSharepointResponse posted there.
        override fun onAuthResult(result: PTAppProtos.FileStorageAuthResult?) {
            if (result == null || !result.result) {
                return
            }
            nodeIdLiveData.postValue(null)
        }
    }

    init {
        messengerInst.getEmbeddedFileIntegrationUICallback().addListener(authListener)
        // The storage type is read only once, so later changes are not reflected unless this field
        // is updated through some other path.
        statusLiveData.value = repository.getFileStorageType(messengerInst)
    }

    fun getStatusLiveData(): LiveData<Int> {
        return statusLiveData
    }

    fun getErrorLiveData(): LiveData<CommonErrorType> {
        return errorLiveData
    }

    /**
     * The mutable getters let callers post values directly, bypassing the mapping done in
     * processSharepointResponse.
     */
    fun getMutableErrorLiveData(): MutableLiveData<CommonErrorType> {
        return errorLiveData
    }

    fun getMutableRootFolderLiveData(): MutableLiveData<ZmFolder> {
        return rootFolderLiveData
    }

    fun getMutableNodeIdLiveData(): MutableLiveData<String> {
        return nodeIdLiveData
    }

    fun getRootFolderLiveData(): LiveData<ZmFolder> {
        return rootFolderLiveData
    }

    fun getNodeIdLiveData(): LiveData<String> {
        return nodeIdLiveData
    }

    fun getSessionIdFlow(): MutableStateFlow<String> {
        return sessionIdFlow
    }

    fun getLoadingLiveData(): LiveData<Boolean> {
        return loadingLiveData
    }

    override fun onCleared() {
        messengerInst.getEmbeddedFileIntegrationUICallback().removeListener(authListener)
        super.onCleared()
    }

    fun getRepository(): EmbeddedFileIntegrationRepository {
        return repository
    }

    /**
     * Check the session is SharePoint Channel or not.
     * @param sessionId The session id.
     */
    fun isSharePointChannel(sessionId: String?): Boolean {
        // Null or blank ids return false without consulting the helper.
        if (sessionId.isNullOrBlank()) {
            // Session null or blank
            return false
        }

        return sharePointHelper.isSharePointChannel(sessionId, messengerInst)
    }

    open fun setSessionId(id: String) {
        sessionIdFlow.value = id
    }

    /**
     * Reads sessionIdFlow.value at call time. A session that is not SharePoint gets the same empty
     * placeholder folder, ZmFolder("", null, true), that getRootNodeInfo posts on failure.
     */
    suspend fun checkSharePointAndUpdateNode() {
        if (isSharePointChannel(sessionIdFlow.value)) {
            ZMLog.d(TAG_PRE, "checkIsSharePointChannelThenUpdateNode return true, is 3rdFileStorage")
            getRootNodeInfo()
        } else {
            ZMLog.d(TAG_PRE, "checkIsSharePointChannelThenUpdateNode return false, not sharepoint, can skip root info and start search")
            rootFolderLiveData.postValue(ZmFolder("", null, true))
        }
    }

    private suspend fun getRootNodeInfo() {
        loadingLiveData.postValue(true)

        // A cache hit skips both the network call and processSharepointResponse, so errorLiveData
        // and nodeIdLiveData keep their earlier values.
        val resp = repository.getRootNodeInfoFromCache(sessionIdFlow.value, messengerInst)
        if (resp != null) {
            ZMLog.d(TAG_PRE, "$TAG_PRE we have successful cache data ${resp.rootNodeId}")
            rootFolderLiveData.postValue(ZmFolder(resp.rootNodeId))
        } else {
            ZMLog.d(TAG_PRE, "getRootNodeInfoFromCache no result, trying network")
            try {
                val networkResp = repository.getRootNodeInfoFromNetwork(sessionIdFlow.value, messengerInst)
                // The response goes through processSharepointResponse before the root folder is
                // posted, so the error and OAuth link are set first. skipOAuthCheck is false, so a
                // zero code with a blank rootNodeId posts UNKNOWN_ERROR.
                processSharepointResponse(networkResp.baseResult.reqId, networkResp.baseResult.retCode.toInt(), networkResp.baseResult.errorMessage, networkResp.baseResult.oauthLink, networkResp.rootNodeInfo.rootNodeId, false)
                ZMLog.d(TAG_PRE, "getRootNodeInfoFromNetwork resp.baseResult.retCode is ${networkResp.baseResult.retCode}")
                // Only retCode 0 yields a folder built from the returned rootNodeId. Any other
                // code yields the empty placeholder.
                if (networkResp.baseResult.retCode == 0L) {
                    rootFolderLiveData.postValue(ZmFolder(networkResp.rootNodeInfo.rootNodeId))
                } else {
                    rootFolderLiveData.postValue(ZmFolder("", null, true))
                }
            } catch (e: Exception) {
                ZMLog.e(TAG_PRE, "$TAG_PRE $e")
                rootFolderLiveData.postValue(ZmFolder("", null, true))
            }
        }

        // Reached after a cache hit, a response with any code, or a caught exception, so the
        // loading flag is cleared on each of these paths.
        loadingLiveData.postValue(false)
    }


    /**
     * A non-zero code or a non-blank link is treated as an error path. For example, retCode 4011
     * with no link posts null and NO_PERMISSION, while retCode 0 with a link posts the resolved
     * link and NO_ERROR. For retCode 0 with no link, a blank rootNodeId and skipOAuthCheck false,
     * UNKNOWN_ERROR is posted and nodeIdLiveData is left unchanged.
     */
    fun processSharepointResponse(reqId: String, retCode: Int, errMsg: String? = null, oauthLink: String? = null, rootNodeId: String? = null, skipOAuthCheck: Boolean = false) {
        ZMLog.d(TAG_PRE, "$reqId processSharepointResponse $retCode errMsg: $errMsg")
        if (retCode != 0 || !oauthLink.isNullOrBlank()) {
            if (!oauthLink.isNullOrBlank()) {
                val realUrl = resolveRelativeUrl(oauthLink)
                nodeIdLiveData.postValue(realUrl)
            } else {
                nodeIdLiveData.postValue(null)
            }
            errorLiveData.postValue(CommonErrorType.fromErrorCode(retCode))
        } else {
            if (skipOAuthCheck || !rootNodeId.isNullOrBlank()) {
                nodeIdLiveData.postValue(null)
                errorLiveData.postValue(CommonErrorType.NO_ERROR)
            } else {
                ZMLog.d(TAG_PRE, "$reqId nodeId null/empty")
                errorLiveData.postValue(CommonErrorType.UNKNOWN_ERROR)
            }
        }
    }

    /**
     * Resolve the relative url.
     * @param relativeUrl The relative url.
     */
    fun resolveRelativeUrl(relativeUrl: String): String {
        // Blank input returns "" without calling the repository, and a null result from the
        // repository also becomes "".
        if (relativeUrl.isBlank()) {
            return ""
        }

        return repository.resolveCorrectLink(relativeUrl, messengerInst) ?: ""
    }


}
