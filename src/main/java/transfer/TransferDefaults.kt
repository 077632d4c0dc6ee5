/*
 * Timeout and retry interval values for upload and download requests.
 */
package transfer

object TransferDefaults {

    // 单个上传、下载请求超时时间，单位：ms
    const val timeoutMillis = 15_000L

    // 上传、下载失败后尝试重连的间隔时间，单位ms
    const val retryIntervalMillis = 1_000L

}
