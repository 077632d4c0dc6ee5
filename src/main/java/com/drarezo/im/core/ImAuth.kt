/*
 * Turns server login and kick responses into connection status changes. handleLoginResponse maps
 * failures to timeout or login-failed states. On success it fills the login cache, sends a
 * sync-done request, publishes success and starts a sticky cache sync. kickedResponse reads the
 * kicking device and reason from the response data and publishes a kicked status for two known
 * reasons. After every call, including early returns, it hands a join point to MeetingAspect.
 */
package com.drarezo.im.core

import com.drarezo.aop.MeetingAspect
import com.drarezo.im.api.type.ImResponseCode
import com.drarezo.im.api.type.StatusCode
import com.drarezo.im.api.utils.ImTextUtils
import com.drarezo.im.network.ImRequest
import app.im.core.AndroidManagerProvider
import app.im.core.Logger
import app.im.core.MessageSender
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import jsonutil.JsonUtils

object ImAuth {

    // Join point handed to MeetingAspect after each kickedResponse call
    private val kickedResponseStaticPart: JoinPoint.StaticPart

    /**
     * Built once when the object initializes, so each kickedResponse call only creates its
     * per-call join point.
     */
    init {
        val factory = Factory("ImAuth.kt", ImAuth::class.java)
        kickedResponseStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("19", "kickedResponse", "com.drarezo.im.core.ImAuth",
                        "com.drarezo.im.network.ImResponse", "response", "", "void"), 58)
    }

    @JvmStatic
    fun handleLoginResponse(response: com.drarezo.im.network.ImResponse?) {
        // A null response is ignored and the status does not change.
        if (response == null) return
        if (!response.isSuccess) {
            // Error code "12401" becomes TIMEOUT. Any other failure becomes LOGIN_FAILED carrying
            // the server code and message.
            if (ImTextUtils.equals(response.errorCode, "12401")) {
                StatusManager.getInstance().status = StatusCode.TIMEOUT
            } else
                StatusManager.getInstance().status = StatusCode.builder(StatusCode.LOGIN_FAILED)
                        .code(response.errorCode)
                        .msg(response.errorMsg)

            return
        }

        LoginPortCache.parseLoginResponse(response)
        MessageSender.getInstance().sendBytes(ImRequest.prepareSyncDone())
        StatusManager.getInstance().status = StatusCode.LOGIN_SUCCESS
        StickyCacheManager.getInstance().syncStickyCacheAsync()
    }

    @JvmStatic
    fun kickedResponse(response: com.drarezo.im.network.ImResponse?) {
        // Created before the try, so the finally block can pass it on even when response is null.
        val point = Factory.makeJP(kickedResponseStaticPart, null, null, response)
        try {
            if (response == null) return
            val data = response.data
            val from = JsonUtils.getString(data, "from")
            val reason = JsonUtils.getString(data, "reason")
            when {
                // This branch is checked first, so a kick from this device's own androidId is only
                // logged, whatever its reason. Reasons other than the two below change nothing.
                ImTextUtils.equals(from, AndroidManagerProvider.getInstance().androidId()) -> {
                    Logger.getInstance().i("im receive kicked by same device : $from")
                }
                ImTextUtils.equals(reason, "same account login") -> {
                    val code = ImResponseCode.IM_1001.code
                    StatusManager.getInstance().status = StatusCode.builder(StatusCode.KICKED).code(code).msg(reason)
                }
                ImTextUtils.equals(reason, "admin operate") -> {
                    val code = ImResponseCode.IM_1002.code
                    StatusManager.getInstance().status = StatusCode.builder(StatusCode.KICKED).code(code).msg(reason)
                }
            }
        } finally {
            MeetingAspect.aspectOf().onClick(point)
        }
    }
}
