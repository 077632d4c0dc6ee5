/*
 * Transfer request carrying an app id and a bucket id, plus three fixed strings.
 */
package app.download

import com.branoro.transfer.TransferRequest

/**
 * 只有appId 和 bucketId
 */
class DownloadRequest2(val appId: String?, val bucketId: String?) : TransferRequest() {
    val endpoint = ""
    val securityToken = ""
    val secretKey = ""
}
