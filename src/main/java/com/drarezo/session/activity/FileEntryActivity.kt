/*
 * Receives a file path through intent extras and decrypts it into a sibling file with MsmHelper.
 * It then routes the decrypted path, by the extension of the name extra, to an in-app player, an
 * image preview, the text or document viewer, or an external app through ChatHelper intents.
 * onCreate stores fileKey, mIsFileForward and mOriginalPath before decryption starts, because
 * afterViews copies them into the outgoing intent. Most outcomes, including unsupported types and
 * failed launches, end with finish(), so the screen only passes the file on.
 */
package com.drarezo.session.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.goertek.im.R
import com.drarezo.MsmHelper
import com.drarezo.base.LifecycleFragmentActivity
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.log.MLog
import com.drarezo.session.utils.ChatHelper
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.bean.ErrorTipBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale

class FileEntryActivity : LifecycleFragmentActivity() {

    /**
     * Encrypted source path, kept separate from the decrypted path that afterViews receives; the
     * document viewer gets it as original_path.
     */
    var mOriginalPath = ""
    var mIsFileForward = false
    /**
     * Empty when the extra is missing; it is forwarded to the text and document viewers.
     */
    var fileKey = ""

    companion object {
        const val EXTRA_PATH = "path"
        const val EXTRA_NAME = "name"
        const val EXTRA_USE_FOREIGN = "useForeign"
        const val EXTRA_FILE_KEY = "file_key"
        const val EXTRA_FILE_SUP_SHARE = "file_sup_share"
        const val EXTRA_ORIGINAL_PATH = "original_path"
    }

    override fun getTipsDialogDelegate(): TipsDialogDelegate {
        return McTipsDialogDelegate(this)
    }

    private fun afterViews(name: String?, path: String, useForeign: Boolean) {
        // The type is the text after the last dot, lowercased: "Report.PDF" gives "pdf". A name
        // with no dot yields the whole name, and a null name yields null; both end in
        // notSupportedFile.
        val type = name?.substring(name.lastIndexOf(".") + 1)?.lowercase(Locale.getDefault())
        val intent: Intent?

        if (type == "m4a"
            || type == "mp3"
            || type == "mid"
            || type == "xmf"
            || type == "ogg"
            || type == "wav"
        ) {
            openVideoAndAudio(name, path)
            return
        } else if (type == "3gp" || type == "mp4") {
            openVideoAndAudio(name, path)
            return
        } else if (type == "jpg" || type == "gif" || type == "png" || type == "jpeg" || type == "bmp") {
            // Image types open the in-app preview through ChatHelper and still pass through the
            // resolve check below.
            intent = ChatHelper.getPreviewImageIntent(this, path)
        } else if (type == "apk") {
            notSupportedFile()
            return
        } else if (type == "txt") {
            // Text files open the in-app text viewer by action name, using the display name as
            // both identifier and title.
            intent = Intent(packageName + ".TxtDisplayActivity")
            intent.putExtra("txt_identifier", name)
            intent.putExtra("txt_title", name)
            intent.putExtra("txt_url", path)
            intent.putExtra("txt_file_key", fileKey)
        } else if (!useForeign && (type == "ppt" || type == "pptx" || type == "xls"
                    || type == "xlsx" || type == "doc" || type == "docx"
                    || type == "pdf" || type == "txt")
        ) {
            // Copies all incoming extras first, so the explicit puts after it override any keys
            // with the same name; "message" is then removed from the outgoing intent.
            intent = Intent(packageName + ".DocumentViewerActivity")
            val extras = getIntent().extras
            if (null != extras) {
                intent.putExtras(extras)
            }
            intent.putExtra("path", path)
            intent.putExtra("original_path", mOriginalPath)
            intent.putExtra("title", name)
            intent.putExtra("type", type)
            intent.putExtra("file_key", fileKey)
            intent.putExtra("file_sup_share", mIsFileForward)
            intent.removeExtra("message")
        } else if (type == "ppt" || type == "pptx") {
            // When useForeign is true, office documents go to an external app built by ChatHelper.
            intent = ChatHelper.getPptFileIntent(this, path)
        } else if (type == "xls" || type == "xlsx") {
            intent = ChatHelper.getExcelFileIntent(this, path)
        } else if (type == "doc" || type == "docx") {
            intent = ChatHelper.getWordFileIntent(this, path)
        } else if (type == "chm") {
            notSupportedFile()
            return
        } else if (type == "txt") {
            intent = ChatHelper.getTextFileIntent(this, path)
        } else {
            notSupportedFile()
            return
        }

        runCatching {
            // From Android N on, a grant flag is needed for the receiving app to read a content
            // URI in the intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // A null result means no installed activity handles the intent, so the user gets a
            // toast naming the type instead of a crash.
            val resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (resolveInfo == null) {
                // 报错给 用户
                ToastUtils.showShort(
                    this@FileEntryActivity,
                    getString(R.string.check_file_type_access_err, type)
                )

                return@runCatching
            } else {
                // A non-apk file that resolves to the package installer is rejected with the same
                // toast.
                if (!TextUtils.equals("apk", type) && resolveInfo.activityInfo.name.contains("PackageInstallerActivity")) {
                    ToastUtils.showShort(
                        this@FileEntryActivity,
                        getString(R.string.check_file_type_access_err, type)
                    )
                    return@runCatching
                }
            }

            startActivity(intent)
        }.onFailure {
            ToastUtils.showShort(
                this@FileEntryActivity,
                getString(R.string.check_file_type_access_err, type)
            )
            MLog.e(it)
        }
        // Runs whether or not the launch succeeded, so a failed open still closes this screen.
        finish()
    }

    /**
     * Opens the in-app player by action name and forwards the caller's serializable "message"
     * extra, with findInChat set to false.
     */
    private fun openVideoAndAudio(name: String?, path: String) {
        val intent = Intent(packageName + ".player")
        intent.putExtra("video_path", path)
        intent.putExtra("msg", getIntent().getSerializableExtra("message"))
        intent.putExtra("findInChat", false)
        intent.putExtra("name", name)
        startActivity(intent)
        finish()
    }

    fun notSupportedFile() {
        ToastUtils.showShort(this, R.string.not_support_file)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val path = getIntent().getStringExtra(EXTRA_PATH)
        val name = getIntent().getStringExtra(EXTRA_NAME)
        val useForeign = getIntent().getBooleanExtra(EXTRA_USE_FOREIGN, false)
        fileKey = getIntent().getStringExtra(EXTRA_FILE_KEY) ?: ""
        mIsFileForward = getIntent().getBooleanExtra(EXTRA_FILE_SUP_SHARE, false)
        // A null or empty path closes the screen without any message.
        if (path.isNullOrEmpty()) {
            finish()
            return
        }

        mOriginalPath = path

        val file = File(path)
        if (!file.exists()) {
            ToastUtils.showShort(this, R.string.file_err_not_found)
            finish()
            return
        }
        showLoading(false)
        // The output sits beside the source with a fixed prefix: /d/a.pdf becomes
        // /d/mx_security_decrypted_prefix_a.pdf.
        val dstFileName = "mx_security_decrypted_prefix_${file.name}"
        val dstFile = File(file.parentFile, dstFileName)
        val dstPath = dstFile.path
        // Decryption runs on io and emits the decrypted path. The filter drops that path with a
        // toast when the file does not exist, so afterViews only gets an existing file. doFinally
        // hides the loading in both the success and the error case.
        MsmHelper.decryptFileAsync(this, path, dstPath)
            .filter {
                File(it).run {
                    if (!exists()) {
                        ToastUtils.showShort(this@FileEntryActivity, R.string.file_err_not_found)
                        false
                    } else {
                        true
                    }
                }
            }
            .doFinally { hideTipsDialog() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ newPath ->
                afterViews(name, newPath, useForeign)
            }, {
                // Errors are logged and shown with the message that ErrorTipBean gives for code
                // "11201", and then the screen closes.
                MLog.e(it)
                ToastUtils.showShort(
                    this@FileEntryActivity, ErrorTipBean.getErrorMsg(
                        baseContext,
                        "11201",
                        ""
                    )
                )
                finish()
            })
    }
}
