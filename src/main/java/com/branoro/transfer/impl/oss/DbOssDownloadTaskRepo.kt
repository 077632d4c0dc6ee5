/*
 * Implements the download-task repository without storing anything: saving and removing do
 * nothing, and both lookups return an empty string for any id.
 */
package com.branoro.transfer.impl.oss

import android.content.Context

class DbOssDownloadTaskRepo(val context: Context) : OssDownloadTaskRepo {
    override fun saveTask(
        id: String,
        md5: String,
        path: String,
        downloaded: Long,
        total: Long,
        state: String,
        e: Throwable?,
    ) {
    }

    override fun fetchPath(id: String): String = ""

    override fun fetch(id: String): Any = ""

    override fun remove(id: String) = Unit
}
