/*
 * Opens files and mail attachments in the app's own viewer screens, working against whichever
 * activity AppManager reports as current. Both public entry points do nothing unless that activity
 * is a BaseActivity that is not finishing, and they show a toast for a blank name or a missing
 * source. A content URI is turned into a real path and opened. A mail attachment is opened from a
 * local cache folder when it is there, and is otherwise downloaded through a download dialog
 * fragment. openFileEntry picks the target screen by file extension.
 */
package com.drarezo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.goertek.im.R
import com.drarezo.base.AppManager
import com.drarezo.base.BaseActivity
import com.drarezo.filedownloader.FileDownloader
import com.drarezo.log.MLog
import com.drarezo.security.MxFileManager
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.fragment.McDownloadDialogFragment
import com.branoro.utils.NetWorkUtil

import ranges.RangeUtil

import com.liulishuo.filedownloader.BaseDownloadTask as DownloadTask2
import com.liulishuo.filedownloader.FileDownloadListener as TransferLimiter

import java.io.File
import java.util.Locale

import org.apache.cordova.camera.FileHelper

object FileOpener {

    @JvmStatic
    fun openFileFromUri(fileName: String?, contentUri: Uri?) {
        val activity = AppManager.currentActivity()
        if (activity == null || activity.isFinishing) return
        if (activity !is BaseActivity<*>) return
        if (fileName.isNullOrBlank()) {
            ToastUtils.showShort(activity, R.string.p_custom_file_name_is_empty)
            return
        }
        if (contentUri == null) {
            ToastUtils.showShort(activity, R.string.p_custom_file_url_is_empty)
            return
        }
        // Errors while resolving the path are only logged, and a null real path is dropped without
        // any message to the user.
        runCatching {
            FileHelper.getRealPathFromURI_API11_And_Above(activity, contentUri)
        }.onSuccess { realPath ->
            if (realPath != null) {
                openFileEntry(activity, realPath, fileName)
            }
        }.onFailure { MLog.e(it) }
    }

    @JvmStatic
    fun openMailAttachment(fileName: String?, url: String?, size: Long) {
        val activity = AppManager.currentActivity()
        if (activity == null || activity.isFinishing) return
        if (activity !is BaseActivity<*>) return
        if (fileName.isNullOrBlank()) {
            ToastUtils.showShort(activity, R.string.p_custom_file_name_is_empty)
            return
        }
        if (url.isNullOrBlank()) {
            ToastUtils.showShort(activity, R.string.p_custom_file_url_is_empty)
            return
        }
        // Attachments are cached as mail_download/<fileName> under the folder MxFileManager
        // returns, so a file already there is opened again without a new download.
        val mailDir = File(MxFileManager.getDir(activity), "mail_download")
        val downloadDir = File(mailDir, fileName)
        // This rejects names that escape the cache folder. For example, "../x.pdf" resolves to the
        // parent of mail_download, so the call returns after a warning log.
        if (!isInsideDir(mailDir, downloadDir)) {
            MLog.w("mail attachment name resolves outside download dir")
            return
        }
        if (downloadDir.exists()) {
            openFileEntry(activity, downloadDir.path, fileName)
        } else {
            val hasNetwork = NetWorkUtil.getNetWorkType(activity)
            // Any network type other than 4 asks the user to confirm before downloading; type 4
            // downloads straight away.
            if (hasNetwork != 4) {
                val dialog = AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_tips)
                    .setMessage(R.string.no_wifi_download_tips)
                    .setPositiveButton(R.string.confirm) { _, _ ->
                        downloadFile(activity, fileName, url, size)
                    }
                    .setNegativeButton(us.zoom.core.R.string.cancel, null)
                    .create()
                McDialogFragment.newInstance(dialog).show(activity.supportFragmentManager)
            } else {
                downloadFile(activity, fileName, url, size)
            }
        }
    }

    fun openFileEntry(
        activity: Activity,
        filePath: String,
        currentFileName: String
    ) {
        // The suffix is the text after the last dot, lowercased, so "Report.PDF" gives "pdf". A
        // name with no dot gives lastIndexOf -1, so the whole name is used, and "README" goes to
        // the unsupported screen.
        val suffix = currentFileName.substring(currentFileName.lastIndexOf(".") + 1)
        when (suffix.lowercase(Locale.getDefault())) {
            "jpg", "gif", "png", "jpeg", "bmp", "ppt", "pptx", "xls", "xlsx", "doc", "docx", "pdf", "txt" -> {
                // Both screens are started through an implicit action built from the package name,
                // so a matching intent filter has to be declared for each.
                val intent = Intent(activity.packageName + ".FileEntryActivity")
                intent.putExtra("path", filePath)
                intent.putExtra("name", currentFileName)
                intent.putExtra("file_sup_share", true)
                activity.startActivity(intent)
            }
            else -> {
                val intent = Intent(activity.packageName + ".NotSupportedAttachmentActivity")
                intent.putExtra("file_path", filePath)
                intent.putExtra("file_name", currentFileName)
                activity.startActivity(intent)
            }
        }
    }

    private fun downloadFile(
        activity: BaseActivity<*>,
        currentFileName: String,
        url: String,
        size: Long
    ) {
        val downloadDialog = McDownloadDialogFragment.newInstance(currentFileName, url, size)
        downloadDialog.show(activity.supportFragmentManager)
    }

    /**
     * Shows the loading text, then starts a download of url into fileDir.path with up to three
     * automatic retries. The listener receives the same fileDir and opens it under fileName when
     * the download completes.
     */
    private fun downloadWithProgress(
        activity: BaseActivity<*>,
        fileName: String,
        url: String,
        size: Long,
        fileDir: File
    ) {
        val loadingText = activity.getString(R.string.p_main_downloading_no_percent)
        activity.showLoading(loadingText, false)
        FileDownloader.getInstance()
            .create(url, fileDir.path, DownloadListener2(activity, size, fileDir, fileName))
            .setAutoRetryTimes(3)
            .start()
    }

    /**
     * dialogDescText is the name whose extension openFileEntry checks and also the name shown in
     * the failure toast.
     */
    class DownloadListener2(
        private val activity: BaseActivity<*>,
        private val size: Long,
        private val file: File,
        private val dialogDescText: String
    ) : TransferLimiter() {
        override fun pending(task: DownloadTask2, soFarBytes: Int, totalBytes: Int) {
            MLog.w("pending totalBytes:$totalBytes soFarBytes:$soFarBytes")
        }

        override fun progress(task: DownloadTask2, soFarBytes: Int, totalBytes: Int) {
            MLog.i("下载进度开始，总大小:$totalBytes 已经下载的：$soFarBytes")
            // With a known total, 512 of 2048 bytes gives 512*100/2048 = 25, capped at 100. The
            // multiplication is done in Long so that large Int byte counts do not overflow before
            // the division.
            if (totalBytes >= soFarBytes) {
                val progress = RangeUtil.limit((soFarBytes.toLong() * 100 / totalBytes).toInt(), 100)
                activity.findTipsTextView()?.let { textView ->
                    textView.text =
                        activity.getString(R.string.p_main_downloading_percent, progress)
                }
            } else if (totalBytes < 0 && size > 0) {
                // When the reported total is negative, the expected size from the caller becomes
                // the divisor, so 1000 bytes of an expected 4000 gives 25.
                val progress = RangeUtil.limitLong(soFarBytes.toLong() * 100 / size, 100L)
                activity.findTipsTextView()?.let { textView ->
                    textView.text =
                        activity.getString(R.string.p_main_downloading_percent, progress)
                }
            } else {
                // A total smaller than the bytes received, or an unknown total with no expected
                // size, cannot give a percentage, so the text drops the number.
                activity.findTipsTextView().let { textView ->
                    textView?.text = activity.getString(R.string.p_main_downloading_no_percent)
                }
            }
            MLog.i("progress totalBytes:$totalBytes soFarBytes:$soFarBytes")
        }

        override fun paused(task: DownloadTask2, soFarBytes: Int, totalBytes: Int) {
            /* no op */
        }

        /**
         * The dialog is hidden before opening, and the file opened is the one passed to the
         * constructor, not task.path.
         */
        override fun completed(task: DownloadTask2) {
            activity.hideTipsDialog()
            MLog.i("completed ${task.filename} path:${task.path}")
            val path = file.path
            openFileEntry(activity, path, dialogDescText)
        }

        override fun error(task: DownloadTask2, e: Throwable) {
            activity.hideTipsDialog()
            MLog.i("error ${e.message}")
            ToastUtils.showLong(
                activity,
                activity.getString(R.string.mc_chat_file_down_msg_fail, dialogDescText)
            )
        }

        override fun warn(task: DownloadTask2) {
            MLog.w("warn ${task.id}")
        }

    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The added separator rejects
     * the base folder itself and sibling folders that share its prefix, such as mail_download2.
     * Any exception gives false.
     */
    private fun isInsideDir(baseDir: File, file: File): Boolean = runCatching {
        val basePath = baseDir.canonicalPath
        file.canonicalPath.startsWith(basePath + File.separator)
    }.getOrDefault(false)

    /**
     * Reads the tip text view from the dialog held by the activity's dialogDelegate, cast to
     * McTipsDialogDelegate. It returns null when the dialog has no such view.
     */
    private fun BaseActivity<*>.findTipsTextView(): TextView? {
        val dialog = (dialogDelegate as McTipsDialogDelegate).dialog
        return dialog.findViewById<TextView>(R.id.dialog_tip)
    }
}
