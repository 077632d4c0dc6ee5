/*
 * Shows a dialog that downloads one file into a mail_download folder under MxFileManager.getDir,
 * displays percent progress in a circle and a text label, and opens the file when it finishes.
 * newInstance stores the name, URL and size as arguments. onViewCreated first calls initViews,
 * which reads those arguments and starts the download, and then initListener, which makes cancel
 * and Back pause the task and dismiss. Until real progress catches up, a Timer runs
 * ProgressTimerTask every two seconds to raise a shared shownPercent counter. The download
 * callbacks stop that timer on error, on pause, on completion, or once real progress passes it.
 */
package com.branoro.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.goertek.im.R
import com.drarezo.FileOpener
import com.drarezo.MsmHelper
import com.drarezo.filedownloader.FileDownloader
import com.drarezo.log.MLog
import com.drarezo.security.MxFileManager
import com.drarezo.util.ToastUtils
import com.branoro.commonui.widget.CircleProgressBar
import com.branoro.utils.FileUtil
import com.liulishuo.filedownloader.BaseDownloadTask as DownloadTask2
import java.io.File
import java.util.Timer
import kotlin.jvm.internal.Ref

class McDownloadDialogFragment : AppCompatDialogFragment() {
    private lateinit var mRootView: View
    internal lateinit var mCircleProgressBar: CircleProgressBar
    internal lateinit var mTvProgress: TextView
    private var mFileName=""
    private var mFileUrl=""
    private var mFileSize: Long = 0
    /**
     * Pausing this task is how cancel and Back stop the download.
     */
    private var mDownTask: DownloadTask2? = null

    companion object {
        const val FILE_NAME = "file_name"
        const val FILE_URL = "file_url"
        const val FILE_SIZE = "file_size"

        /**
         * size is the expected byte count used to compute the percent; 0 makes progress fall back
         * to the total the downloader reports.
         */
        fun newInstance(name: String, url: String, size: Long): McDownloadDialogFragment {
            return McDownloadDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(FILE_NAME, name)
                    putSerializable(FILE_URL, url)
                    putSerializable(FILE_SIZE, size)
                }
            }
        }
    }

    private fun initListener() {
        mRootView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            mDownTask?.pause()
            dismiss()
        }

        // The dialog cannot be dismissed by touching outside it or by the generic cancel path;
        // only the two handlers below close it.
        dialog?.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            // Back is consumed by returning true after pausing; other keys return false so the
            // dialog handles them as usual.
            setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mDownTask?.pause()
                    this@McDownloadDialogFragment.dismiss()
                    true
                } else {
                    false
                }
            }
        }
    }

    private fun initViews() {
        mCircleProgressBar.setProgress(0)
        arguments?.run {
            mFileName = getString(FILE_NAME, "")
            mFileUrl = getString(FILE_URL, "")
            mFileSize = getLong(FILE_SIZE, 0)
        }
        // The download starts only while the fragment has a context.
        context?.apply {
            startDownEncryptionFile(mFileName, mFileUrl, mFileSize)
        }
    }

    /**
     * 开始下载文件
     * @param url 下载地址
     * @param fileName 保存到本地的文件名字
     * @param fileSize 文件大小
     */
    private fun startDownEncryptionFile(fileName: String, url: String, fileSize: Long) {
        val fileDir = File(MxFileManager.getDir(requireContext()), "mail_download")
        val saveFile = File(fileDir, FileUtil.getUniqueFilename(fileName))
        // fullPath is both the save target of the task and the path opened in onCompleted.
        val fullPath = saveFile.path

        // shownPercent is shared with ProgressTimerTask and ProgressUpdateTask. The timer raises
        // it, and progress() compares the real percent against it so the display does not move
        // backwards.
        val shownPercent = Ref.IntRef()
        shownPercent.element = 0
        val progressTimer = ProgressTimerTask(this,shownPercent)
        val timer = Timer()
        // The first tick comes after 2000 ms, then one every 2000 ms, until cancelled.
        timer.schedule(progressTimer, 2000, 2000)
        // The task writes to fullPath, reports through the listener below, and has three automatic
        // retries set on it.
        mDownTask = FileDownloader.getInstance().createTask(
            url, fullPath,
            object : MsmHelper.FileListenerTwo() {
                override fun error(task: DownloadTask2, e: Throwable) {
                    // Both the TimerTask and the Timer are cancelled so no more simulated ticks
                    // reach the UI.
                    progressTimer.cancel()
                    timer.cancel()
                    ToastUtils.showShort(activity!!,context?.getString(R.string.mc_chat_file_down_msg_fail, fileName))
                }

                override fun warn(task: DownloadTask2) {
                    MLog.w("warn " + task.id)
                }

                override fun pending(task: DownloadTask2, soFarBytes: Int, totalBytes: Int) {
                    MLog.w("pending totalBytes:${totalBytes} soFarBytes:${soFarBytes}")
                }

                @SuppressLint("SetTextI18n")
                override fun progress(task: DownloadTask2, soFarBytes: Int, totalBytes: Int) {
                    MLog.i("下载进度开始，总大小:${fileSize} 已经下载的：${soFarBytes}")

                    // The percent uses the fileSize argument, not totalBytes: 512000 of 1024000
                    // bytes gives 50. It is capped at 100, and a fileSize of 0 falls back to
                    // totalBytes, or to 0 when that is unknown too.
                    val divisor = if (fileSize > 0) fileSize else totalBytes.toLong()
                    val currentProgress = if (divisor > 0) (soFarBytes * 100L / divisor).toInt().coerceAtMost(100) else 0
                    // Real progress above 50, or above the simulated value, stops the timer for
                    // good; for example, shown 12 and real 13 stops it.
                    if(currentProgress>50 || currentProgress>shownPercent.element){
                        progressTimer.cancel()
                        timer.cancel()
                    }
                    // A real percent below the simulated one is ignored; for example, shown 12 and
                    // real 5 returns here without updating.
                    if (currentProgress < shownPercent.element) return
                    // The percent is shown when the total is known and not exceeded, or when the
                    // total is negative; if more bytes than the total have arrived, the text is
                    // cleared.
                    if (totalBytes >= soFarBytes) {
                        mTvProgress.text = "${currentProgress}%"
                        mCircleProgressBar.setProgress(currentProgress)
                    } else if (totalBytes < 0) {
                        mTvProgress.text = "${currentProgress}%"
                        mCircleProgressBar.setProgress(currentProgress)
                    } else {
                        mTvProgress.text = ""
                    }
                    MLog.i("progress totalBytes:${totalBytes} soFarBytes:${soFarBytes}")
                }

                override fun paused(task: DownloadTask2, soFarBytes: Int, totalBytes: Int) {
                    progressTimer.cancel()
                    timer.cancel()
                }

                override fun onCompleted(path: String) {
                    super.onCompleted(path)
                    progressTimer.cancel()
                    timer.cancel()
                    // The dialog is dismissed before the saved file is opened under its original
                    // display name.
                    dismiss()
                    FileOpener.openFileEntry(activity!!, fullPath, fileName)
                }
            }
        ).setAutoRetryTimes(3)
        mDownTask?.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        mRootView = inflater.inflate(R.layout.fragment_download_dialog, container, false)
        mCircleProgressBar = mRootView.findViewById(R.id.progress_bar)
        mTvProgress = mRootView.findViewById(R.id.tv_progress)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListener()
    }

    fun show(manager: FragmentManager?): McDownloadDialogFragment {
        if (manager != null) {
            // A null manager shows nothing, and returning this lets callers chain the call.
            show(manager, McDownloadDialogFragment::class.java.simpleName)
        }
        return this;
    }
}
