/*
 * Takes token callbacks from Huawei push and reports a new token as a successful 2021 result, then
 * binds it, as TokenFetchThread does. A null token is passed through and binds null. Messages and
 * send errors only reach the base class.
 */
package com.drarezo.push.hms

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.drarezo.push.core.UnifiedPush
import com.drarezo.push.core.UnifiedPushDispatcher

class HmsPushService : HmsMessageService() {

    override fun onNewToken(token: String?) {
        UnifiedPushDispatcher.dispatchCommandResult(application, 2021, 200, token, null, null)
        UnifiedPush.bind(token)
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
    }

    override fun onSendError(msgId: String?, exception: Exception?) {
        super.onSendError(msgId, exception)
    }
}
