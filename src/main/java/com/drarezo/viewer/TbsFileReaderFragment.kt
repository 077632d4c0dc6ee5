/*
 * Shows a document inside a DocumentFragment using the TBS file reader. open makes sure the file
 * name ends with its extension; when it doesn't, a CopyFileJob background thread first copies the
 * file into the cache dir. The reader then renders into a ReaderContainer frame, whose layout
 * listener hides the reader's bottom bar and whose touch handling intercepts double taps.
 * mCurrentFile is set once a file reaches the reader, and it gates the options menu and feeds the
 * external-viewer intent. The copy thread starts in onCreate and quits in onDestroy.
 */
package com.drarezo.viewer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.TextView
import com.drarezo.util.FileProvider7
import com.drarezo.util.FileUtils
import com.tencent.tbs.reader.TbsFileInterfaceImpl
import java.io.File

class TbsFileReaderFragment : DocumentFragment() {
    /**
     * Null until open reaches the reader branch; until then no options menu is built.
     */
    private var mCurrentFile: File? = null
    /**
     * Created in onCreatedDocumentView; the reader draws into it, and GlobalLayoutListener
     * dereferences it with !!.
     */
    var mReaderContainer: FrameLayout? = null
    private val mCopyFileJob = CopyFileJob()

    // Hides the reader's bottom bar that links to QQ Browser
    internal fun findAndHideBottomBar(view: View): Boolean {
        // Walks the view tree depth first. The TextView containing the browser name has its parent
        // and grandparent hidden, and the grandparent is also made fully transparent.
        if (view is ViewGroup) {
            val group = view as ViewGroup
            for (i in 0..group.childCount - 1) {
                findAndHideBottomBar(group.getChildAt(i))
            }
        } else if (view is TextView) {
            if (view.text.toString().contains("QQ浏览器")) {
                val parent = view.parent.parent as View
                parent.visibility = View.GONE
                parent.alpha = 0f
                (view.parent as View).visibility = View.GONE
                return true
            }
        }
        return false
    }

    /**
     * Builds an ACTION_VIEW intent for the current file, using a content URI from FileProvider7
     * and the MIME type looked up from the file's extension.
     */
    override fun getExtIntent(): Intent? {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setDataAndType(FileProvider7.getUriForFile(context, mCurrentFile), MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(mCurrentFile)))
        return intent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isAlive check keeps start() from being called twice on a running thread, which would
        // throw.
        if (!mCopyFileJob.isAlive) {
            mCopyFileJob.start()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (mCurrentFile == null) {
            return
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreatedDocumentView(container: ViewGroup): View {
        val context = container.context
        val readerContainer = ReaderContainer(context)
        // -1, -1 are MATCH_PARENT in both directions, so the reader fills the document area.
        readerContainer.layoutParams = ViewGroup.LayoutParams(-1, -1)
        readerContainer.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(readerContainer, this))
        mReaderContainer = readerContainer
        return readerContainer
    }

    override fun onDestroy() {
        // Quitting the looper drops any copy task that has not run yet, so its callback never
        // reopens the file.
        mCopyFileJob.quit()
        super.onDestroy()
    }

    override fun open(file: File) {
        open(file, null, null)
    }

    override fun open(path: String) {
        open(path, null, null)
    }

    override fun open(file: File, password: String?) {
        open(file, password, null)
    }

    override fun open(path: String, password: String?) {
        open(path, password, null)
    }

    override fun open(file: File, password: String?, ext: String?) {
        // Ignored while detached, because the code below needs context!!.
        if (!isAdded) {
            return
        }
        // An explicit ext wins over the one taken from the file name.
        val fileExt = ext ?: FileUtils.getFileExtension(file)

        var desFile: File = file
        // Example: file "doc_123" with ext "pdf" is copied to cacheDir/"doc_123.pdf". Then open
        // runs again on that copy, whose name now passes this check.
        if (!file.name.endsWith(".$fileExt")) {
            desFile = File(context!!.cacheDir, file.name + "." + fileExt)
            showLoading()
            // The callback runs on the main thread through CopyFileJob's main handler, so hiding
            // the loader and reopening touch the UI safely.
            mCopyFileJob.copyFileAndNotify(file, desFile) {
                hideLoading()
                open(desFile, password, ext)
            }
            return
        } else {
            mCurrentFile = desFile
            val support: Boolean = TbsFileInterfaceImpl.canOpenFile(fileExt)
            if (support) {
                TbsFileInterfaceImpl.getInstance().openFileReader(context!!, Bundle().apply {
                    putInt("windowType", TbsFileInterfaceImpl.FILE_READER_WINDOW_TYPE_VIEW)
                    putString("fileExt", fileExt)
                    putString("filePath", desFile.path)
                    // Options for the reader: view window type, extension, path, and a flag that
                    // hides its top bar.
                    putBoolean("file_reader_top_bar_hide", true)
                }, ReaderCallback.instance, mReaderContainer)
            } else {
                mDocumentLoadListener.onError(file, "Not support file", FileNotSupportException(fileExt))
            }
            mDocumentLoadListener?.onDocumentLoaded(0)
        }

    }

    override fun open(path: String, password: String?, ext: String?) {
        open(File(path), password, ext)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Intercepting with the detector's result lets single touches reach the reader. When the
     * second tap lands, onDoubleTap returns true, the container takes the gesture, and the reader
     * gets a cancel instead.
     */
    internal inner class ReaderContainer(context: Context) : FrameLayout(context) {
        private val mDetector: GestureDetector = GestureDetector(context, DoubleTapIgnoringListener())

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            return mDetector.onTouchEvent(ev)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            return mDetector.onTouchEvent(event)
        }
    }

    /**
     * Background thread that runs at most one queued copy at a time. Each new request removes the
     * previous one if it has not started yet.
     */
    class CopyFileJob : HandlerThread("CopyFileJob") {
        private var mainHandler: Handler = Handler(Looper.getMainLooper())
        var pendingTask: Runnable? = null
        var handler: Handler? = null

        /**
         * removeCallbacks only drops a task still waiting in the queue; a copy already running
         * finishes.
         */
        fun cancelPendingTask() {
            if (pendingTask != null && handler != null) {
                handler!!.removeCallbacks(pendingTask!!)
            }
        }

        fun copyFileAndNotify(src: File, des: File, callback: () -> Unit) {
            cancelPendingTask()
            pendingTask = Runnable {
                FileUtils.copyFile(src, des) { true }
                mainHandler.post {
                    callback.invoke()
                }
                pendingTask = null
            }
            // Before the looper is ready, handler is null; the task stays in pendingTask and
            // onLooperPrepared posts it.
            handler?.post(pendingTask!!)
        }

        override fun onLooperPrepared() {
            handler = Handler(looper)
            pendingTask?.let {
                handler?.post(it)
            }
        }
    }


}
