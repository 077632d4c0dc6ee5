/*
 * Handles a download request from a web page and opens the result. downloadFile builds a display
 * name from Content-Disposition, or else from the URL's last path segment, and URL-decodes it. It
 * rejects types missing from the allow list, asks for storage permissions, and then calls
 * download. download saves the file under a name hashed from the URL, sending the WebView's
 * cookies. It shows percentage progress in the activity's tips dialog and, on completion, starts
 * the activity whose action is packageName + ".FileEntryActivity", passing "path" and "name"
 * extras.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.drarezo.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.MimeTypeMap
import android.widget.TextView
import com.goertek.im.R
import com.drarezo.MsmHelper
import com.drarezo.base.BaseActivity
import com.drarezo.filedownloader.FileDownloader
import com.drarezo.im.api.utils.Md5Util
import com.drarezo.security.MxFileManager
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale
import com.liulishuo.filedownloader.BaseDownloadTask as DownloadTask2

object WebFileHelper {

    @JvmStatic
    private fun download(context: BaseActivity<*>, url: String, name: String) {
        // The stored file is named by the MD5 of the URL, so the same URL always maps to the same
        // path; the readable name travels separately as an intent extra.
        val file = File(MxFileManager.getDir(context), Md5Util.getMd5(url))
        val dt = FileDownloader.getInstance().createTask(url, file.absolutePath, object : MsmHelper.FileListener() {
            override fun onCompleted(path: String) {
                // Hiding the dialog and starting the activity are posted to the UI thread because
                // both touch views and the Activity.
                context.runOnUiThread {
                    context.hideTipsDialog()
                    val fileActivity = Intent(context.packageName + ".FileEntryActivity")
                    fileActivity.putExtra("path", path)
                    fileActivity.putExtra("name", name)
                    context.startActivity(fileActivity)
                }
            }

            @SuppressLint("SetTextI18n")
            override fun progress(task: DownloadTask2, downloaded: Long, total: Long) {
                // A negative total skips the update, so no percentage is computed from an unknown
                // size.
                if (total < 0) return;
                try {
                    // Float math avoids integer truncation, e.g. 512 of 2048 bytes gives 0.25 *
                    // 100 = 25.
                    val process = (downloaded * 1f / total * 100).toInt()
                    // If a dialog is already up, only its R.id.dialog_tip text is replaced.
                    // Otherwise a loading dialog is opened with the percentage. A failed cast or
                    // lookup is swallowed by the catch below.
                    if (context.isShowing) {
                        (context.dialogDelegate as McTipsDialogDelegate).dialog.findViewById<TextView>(R.id.dialog_tip)
                                ?.let { tv ->
                                    tv.text = "$process%"
                                }
                    } else {
                        context.showLoading("$process%", true)
                    }
                } catch (e: Throwable) {
                    //ignore
                }
            }

            override fun error(task: DownloadTask2, e: Throwable) {
                context.showTips(3, context.getString(R.string.p_session_download_document_failed))
            }

            override fun pending(task: DownloadTask2, downloaded: Long, total: Long) {
                // Shows the generic downloading text before the first progress callback arrives.
                context.showLoading(context.getString(R.string.downloading), true)
            }

            override fun paused(task: DownloadTask2, downloaded: Long, total: Long) {

            }

            override fun warn(task: DownloadTask2) {

            }
        })
        // Sends the WebView's cookies for this URL so session-protected downloads use the same
        // login. A missing cookie becomes an empty header.
        val cookie = CookieManager.getInstance().getCookie(url) ?: ""
        dt.addHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 8.0.0; zh-CN; MI 6 Build/OPR1.170623.027) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.108 UCBrowser/12.1.4.994 Mobile Safari/537.36")
                .addHeader("Cookie", cookie)
        dt.start()

    }

    @JvmStatic
    fun downloadFile(context: BaseActivity<*>, url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?) {
        val cd = contentDisposition ?: ""
        var name: String? = getFileName(cd)
        if (TextUtils.isEmpty(name)) {
            name = Uri.parse(url).lastPathSegment
        }
        try {
            // Percent-decodes the name, e.g. "a%20b.pdf" becomes "a b.pdf". If decoding fails,
            // including on a null name, the stack trace is printed and the undecoded name is kept.
            name = URLDecoder.decode(name, "utf-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The type check runs only when a mimetype is supplied. An unlisted mimetype gets a second
        // chance through the name's extension, e.g. "application/octet-stream" for "a.pdf" maps to
        // "application/pdf" and passes. A name with no extension also passes.
        if (!TextUtils.isEmpty(mimetype) && !fileType().contains(mimetype)) {
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShort(context, R.string.not_support_file)
                return
            } else {
                val extension = MimeTypeMap.getFileExtensionFromUrl(name)
                if (!TextUtils.isEmpty(extension)) {
                    val mtx = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT))
                    if (!fileType().contains(mtx)) {
                        ToastUtils.showShort(context, R.string.not_support_file)
                        return
                    }
                }
            }
        }
        val newFilename = name
        // RxPermissions emits true only when both permissions are granted. On denial nothing
        // happens and no message is shown.
        RxPermissions(context)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { granted ->
                    if (granted) {
                        download(context, url!!, newFilename!!)
                    }
                })
    }

    /**
     * Allow list compared by exact string equality against the supplied mimetype and the
     * extension-derived type. It is rebuilt on every call.
     */
    private fun fileType(): List<String?> {
        val types: MutableList<String?> = ArrayList()
        types.add("application/pdf") //pdf
        types.add("application/msword") //word
        types.add("application/vnd.ms-powerpoint") //ppt
        types.add("application/vnd.ms-excel") //excel
        types.add("application/text") //txt
        types.add("download.do?")
        types.add("image/png")
        types.add("image/jpeg")
        types.add("image/bmp")
        types.add("image/gif")
        types.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
        types.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
        types.add("application/vnd.openxmlformats-officedocument.presentationml.presentation")
        return types
    }

    /**
     * Extracts the name from a header such as 'attachment; filename="a.pdf"': the segment '
     * filename="a.pdf"' loses its quotes and is trimmed, then substring(9) drops "filename=" to
     * give "a.pdf". A header without ";" yields "".
     */
    private fun getFileName(contentDisposition: String?): String {
        val cd = contentDisposition ?: ""
        if (cd != null && !cd.isBlank() && cd.contains(";") && cd.contains("filename=")) {
            try {
                cd.split(";").forEach {
                    if (it.contains("filename=")) {
                        return it.replace("\"", "").trim().substring(9)
                    }
                }
            } catch (e: Throwable) {

            }
            // Reached only if the loop throws: it takes the text after the first "filename=" and
            // strips the quotes.
            return cd.split("filename=")[1].replace("\"", "")
        }
        return ""
    }

}
