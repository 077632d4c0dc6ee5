/*
 * Shows a text file in a scrollable view, either straight from a local path or after downloading
 * it from a remote URL. onCreate reads four intent extras into fields, then afterViews picks a
 * branch by the URL prefix. For remote files, downloadTxt checks the network off the main thread,
 * builds a target path named after identifier, and starts a FileDownloader task that calls display
 * when the file exists. Every failure path ends in showReload. The task is kept in mTask so that
 * onDestroy can pause it.
 */
package com.branoro.activity

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import butterknife.ButterKnife
import com.goertek.im.R
import com.drarezo.MsmHelper
import com.drarezo.filedownloader.FileDownloader
import com.drarezo.log.MLog
import com.drarezo.security.MxFileManager
import com.drarezo.util.ToastUtils
import com.branoro.connect.databinding.ActivityTxtDisplayBinding
import com.branoro.utils.ChatUtil
import com.branoro.utils.NetWorkUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.liulishuo.filedownloader.BaseDownloadTask as DownloadTask2
import java.io.File
import java.util.Locale

class TxtDisplayActivity : McBaseActivity() {

    /**
     * Assigned in onCreate before afterViews, which is the first method to touch the views.
     */
    private lateinit var binding: ActivityTxtDisplayBinding

    private var url: String? = null
    private var identifier: String? = null
    private var title: String? = null
    private var fileKey: String? = null

    /**
     * Set only once a download starts; it stays null for local files.
     */
    private var mTask: DownloadTask2? = null

    companion object {
        const val TXT_URL = "txt_url"
        const val TXT_IDENTIFIER = "txt_identifier"
        const val TXT_TITLE = "txt_title"
        const val TXT_FILE_KEY = "txt_file_key"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTxtDisplayBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ButterKnife.bind(this)
        url = intent.getStringExtra(TXT_URL)
        identifier = intent.getStringExtra(TXT_IDENTIFIER)
        title = intent.getStringExtra(TXT_TITLE)
        fileKey = intent.getStringExtra(TXT_FILE_KEY)
        afterViews()
    }


    private fun afterViews() {
        setToolbarTitle(title)
        binding.content.movementMethod = ScrollingMovementMethod.getInstance()
        binding.tvReload.text = getString(R.string.loading)
        // A null or blank URL leaves the screen showing the loading label and starts nothing.
        url?.let {
            if (!it.isBlank()) {
                val lowerCase = it.lowercase(Locale.getDefault())
                if (isDownloadUrl(lowerCase)) {
                    downloadTxt(it)
                } else {
                    display(File(it))
                }
            }
        }

    }


    private fun display(path: File) {
        // On success the reload label is hidden and the text is shown; on error the reload state
        // is shown.
        ChatUtil.displayText(path.path, object : ChatUtil.TxtCallback {
            override fun onError() {
                showReload()
            }

            override fun onResult(text: String) {
                binding.tvReload.visibility = View.GONE
                binding.content.text = text
            }
        }, false)
    }

    private fun downloadTxt(url: String) {
        val netWorkSingle =
            Flowable.create<Boolean>(
                { emitter ->
                    emitter.onNext(NetWorkUtil.isNetworkAvailable(context))
                    emitter.onComplete()
                },
                BackpressureStrategy.LATEST
            )

        // The subscribeOn closest to the source takes effect, so the network check runs on the io
        // scheduler.
        netWorkSingle
            .subscribeOn(Schedulers.io())
            .subscribeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showLoading(false) }
            .observeOn(AndroidSchedulers.mainThread())
            .filter { available: Boolean ->
                if (!available) ToastUtils.showShort(
                    this@TxtDisplayActivity, R.string.tips_network_fail
                )
                // An unavailable network drops the item, so the stream completes empty and no
                // download task is created.
                available
            }
            .observeOn(Schedulers.io())
            .map<String> {
                val name = "$identifier.txt"
                // Rejects names that File would split into directories. For example, identifier
                // "a/b" gives name "b.txt", which is not "a/b.txt", so the check throws and the
                // error handler finishes the activity.
                require(File(name).name == name) { "Invalid file name: $name" }
                File(MxFileManager.getDir(this@TxtDisplayActivity), name).absolutePath
            }
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate { this.hideTipsDialog() }
            .subscribe(
                { path: String ->
                    mTask = FileDownloader.getInstance()
                        .createTask(url, path, object : MsmHelper.FileListener() {
                            override fun error(task: DownloadTask2, e: Throwable) {
                                MLog.e(e)
                                ToastUtils.showShort(
                                    this@TxtDisplayActivity, R.string.pdf_connect_timeout
                                )
                                showReload()
                            }

                            override fun onCompleted(path: String) {
                                val file = File(path)
                                if (file.exists()) {
                                    display(file)
                                } else {
                                    showReload()
                                }
                            }
                        }).setForceReDownload(true)
                    mTask?.start()
                }
            ) { e: Throwable ->
                MLog.e(e)
                showReload()
                // Stream errors, including the file name check, return RESULT_CANCELED to the
                // caller and close the screen.
                setResult(RESULT_CANCELED)
                finish()
            }
    }


    /**
     * Uses a prefix check, so "https" and "ftps" URLs also count as downloads.
     */
    private fun isDownloadUrl(path: String): Boolean {
        if (path.startsWith("http") || path.startsWith("ftp")) {
            return true
        }
        return false
    }

    /**
     * Runs its work through runOnUiThread so it can be called from any thread. INVISIBLE keeps the
     * text area's layout space while the reload label is shown.
     */
    private fun showReload() {
        runOnUiThread { // 隐藏加载
            hideTipsDialog()
            binding.tvReload.visibility = View.VISIBLE
            binding.content.visibility = View.INVISIBLE
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        if (mTask != null) {
            // Pausing the task keeps a running download from calling back into the destroyed
            // activity.
            mTask!!.pause()
        }
    }
}
