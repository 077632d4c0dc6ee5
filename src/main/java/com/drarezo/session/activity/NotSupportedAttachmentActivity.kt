/*
 * Previews an attachment that cannot be shown inline and offers two actions on it. onCreate reads
 * the name and path from the intent extras that start() sets, then fills in the icon and the name.
 * Forward decrypts the file on an IO thread into a mail_decrypt folder and hands the result to
 * ChooseActivity on the main thread. Open passes the stored path and name to FileEntryActivity.
 * The decrypt subscription is kept in mDecryptDisposable and disposed in onDestroy.
 */
package com.drarezo.session.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import butterknife.ButterKnife
import com.goertek.im.R
import com.drarezo.MsmHelper
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.security.MxFileManager
import com.drarezo.util.ToastUtils
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.ActivityNoSupportAttachmentFileBinding
import com.branoro.utils.FileUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

class NotSupportedAttachmentActivity : McBaseActivity() {
    private lateinit var binding: ActivityNoSupportAttachmentFileBinding
    override fun getActionBarTitle(): Int {
        return R.string.p_session_file_preview
    }

    var mFileName: String = ""
    var mFilePath: String = ""
    private var mDecryptDisposable: Disposable? = null

    private fun forwardDecryptFile() {
        showLoading()
        val context = context
        val dir = MxFileManager.getDir(context)
        // The mail_decrypt folder is created on first use so outPath has a parent directory.
        val file = File(dir, "mail_decrypt")
        if (!file.exists()) {
            file.mkdirs()
        }
        // This local hides the field. The output file is named from the path, not from the
        // EXTRA_FILE_NAME value.
        val mFileName = FileUtil.getFileNameFromPath(mFilePath)
        val outPath = File(file, mFileName).absolutePath
        // The work is subscribed on Schedulers.io and observed on the main thread, so both
        // callbacks can touch views and start an activity.
        mDecryptDisposable = MsmHelper.decryptFileAsync(this@NotSupportedAttachmentActivity, mFilePath, outPath)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // On success, the dialog closes and a single-selection ChooseActivity opens with
                // the decrypted file, actionType 10 and canChooseOwn(false).
                hideTipsDialog()
                ChooseActivity.intent(this@NotSupportedAttachmentActivity)
                    .isSingle(true).actionType(10).canChooseOwn(false).file(it).start()
            }, Consumer {
                // On any error, the dialog closes and a decryption-failed toast is shown.
                hideTipsDialog()
                ToastUtils.showShort(this@NotSupportedAttachmentActivity,"解密失败")
            })
    }


    private fun initListener() {
        binding.btnForward.setOnClickListener {
            forwardDecryptFile()
        }
        binding.btnOpen.setOnClickListener {
            // Passes the original mFilePath, not the copy made by forwardDecryptFile.
            val intent = Intent(this, FileEntryActivity::class.java)
            intent.putExtra("path", mFilePath)
            intent.putExtra("name", mFileName)
            startActivity(intent)
        }
    }

    private fun initViews() {
        // The icon comes from the extension of the shown name. An empty name, from a missing
        // extra, still passes through FileUtil.
        val fileType = FileUtil.getExtensionName(mFileName)
        binding.ivIcon.setImageResource(FileUtil.getFileIcon(fileType))
        binding.tvFileName.text = mFileName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNoSupportAttachmentFileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ButterKnife.bind(this)
        // Missing extras become empty strings, so the fields are never null.
        mFileName = intent.getStringExtra(EXTRA_FILE_NAME) ?: ""
        mFilePath = intent.getStringExtra(EXTRA_FILE_PATH) ?: ""
        initViews()
        initListener()
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops pending decrypt callbacks from running on a
        // destroyed activity.
        mDecryptDisposable?.dispose()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_FILE_NAME = "file_name"
        const val EXTRA_FILE_PATH = "file_path"

        /**
         * folderName and folderPath are stored under EXTRA_FILE_NAME and EXTRA_FILE_PATH, which
         * are the keys onCreate reads.
         */
        fun start(context: Context, folderName: String, folderPath: String) {
            val intent = Intent(context, NotSupportedAttachmentActivity::class.java)
            intent.putExtra(EXTRA_FILE_NAME, folderName)
            intent.putExtra(EXTRA_FILE_PATH, folderPath)
            context.startActivity(intent)
        }
    }
}
