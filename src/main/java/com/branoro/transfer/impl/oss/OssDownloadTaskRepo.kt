/*
 * Declares how download tasks are kept by id: each save records bytes downloaded out of total, a
 * state string and an optional error, and the task's path or record can then be read back or
 * removed.
 */
package com.branoro.transfer.impl.oss

interface OssDownloadTaskRepo {
    fun saveTask(
        id: String,
        md5: String,
        path: String,
        downloaded: Long,
        total: Long,
        state: String,
        e: Throwable? = null,
    )

    fun fetchPath(id: String): String?

    fun fetch(id: String): Any

    fun remove(id: String)
}
