/*
 * Receives write progress from the ProgressRequestBody that uploadClient wraps around request
 * bodies.
 */
package com.drarezo.lenovo.http

interface ProgressRequestListener {
    fun onRequestProgress(
        /**
         * 当前已经写入的字节数
         */
        bytesWritten: Long,
        /**
         * 写入的总字节数
         */
        contentLength: Long,
        done: Boolean
    )
}
