/*
 * Watches the external image collection of MediaStore and reports changed images whose stored path
 * contains a screenshot keyword. registerObserver subscribes to the collection and its items. Each
 * qualifying onChange cancels the pending check and posts a new one 500 ms later on handler, so a
 * burst of changes is checked once, for its last Uri. The delayed check resolves the Uri to a
 * path, caches resolved item Uris in recentUris, and calls callback on a keyword match.
 * unregisterObserver stops delivery and drops any pending check.
 */
package com.drarezo.screenshot

import android.app.Application
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.drarezo.im.api.utils.LruCache

/**
 * The default handler loops on its own started HandlerThread, which keeps the delayed MediaStore
 * queries off the main thread; with a null handler nothing is ever posted, so no check runs.
 */
class ImageScreenshotObserver @JvmOverloads constructor(
    val application: Application,
    var callback: Callback2? = null,
    val handler: Handler? = Handler(HandlerThread("ScreenshotObserver").apply { start() }.looper)
) : ContentObserver(handler) {

    private val recentUris = LruCache<Uri, Boolean>(16)

    private var registered = false
    private var pendingRunnable: Runnable? = null

    companion object {
        private const val TAG = "ScreenshotObserver"
        /**
         * Paths are matched with case-sensitive contains, which is why case and separator variants
         * are listed separately; a match on any single entry counts as a screenshot.
         */
        val keywords: List<String> =
            listOf(
                "ScreenShots",
                "Screenshots",
                "screenshots",
                "screenshot",
                "screen_shot",
                "screen-shot",
                "screen shot",
                "screencapture",
                "screen_capture",
                "screen-capture",
                "screen capture",
                "screencap",
                "screen_cap",
                "screen-cap",
                "screen cap",
                "截屏",
                "Screen Recorder",
                "ScreenRecorder",
                "Screenrecorder",
                "screenRecorder",
                "screenrecorder",
                "Screen-Recorder",
                "Screen-recorder",
                "screen-Recorder",
                "screen-recorder",
                "screen Recorder",
                "screen recorder",
                "Screen Recorder",
                "Screen recorder",
                "Screen_Recorder",
                "Screen_recorder",
                "screen_Recorder",
                "screen_recorder"
            )
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        // The prefix test accepts the collection Uri itself and item Uris under it, such as the
        // collection Uri followed by /42; every other Uri is ignored.
        if (uri != null && uri.toString()
                .startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
        ) {
            // 检查是否是最近已处理过的 URI
            if (recentUris.get(uri) != null) {
                return
            }
            // A Uri is cached once its row resolves, and later changes to the same image return
            // early while it stays in recentUris.

            // 取消上一个待执行的任务
            pendingRunnable?.let { handler?.removeCallbacks(it) }

            // 延迟 500ms 再处理
            val runnable = object : Runnable {
                override fun run() {
                    this@ImageScreenshotObserver.notifyIfScreenshot(application, uri)
                }
            }
            // If three changes arrive within 500 ms, only the third runnable is still posted, so
            // only its Uri is checked.
            handler?.postDelayed(runnable, 500)
            pendingRunnable = runnable
        }
    }

    private fun queryDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        // From Android Q the relative directory is read instead of the absolute file path, so
        // keywords then match the folder name rather than the file name.
        val columnName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.MediaColumns.RELATIVE_PATH
        } else {
            MediaStore.MediaColumns.DATA
        }
        // Rows come newest id first, so when uri is the collection itself, moveToFirst lands on
        // the most recently added image; an item Uri yields a single row.
        val c: Cursor? = context.contentResolver.query(
            uri, arrayOf(columnName), selection, selectionArgs, "${MediaStore.MediaColumns._ID} DESC"
        )
        return c?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow(columnName)) else null
        }
    }

    private fun resolveFilePath(context: Context, uri: Uri): String? = when {
        DocumentsContract.isDocumentUri(context, uri) -> {
            val documentId = DocumentsContract.getDocumentId(uri)
            // Expects ids like image:42, which splits into image and 42; an id with no colon
            // leaves no parts[1].
            val parts = documentId.split(Regex(":")).toTypedArray()
            val contentUri = when (parts[0]) {
                "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                else -> MediaStore.Files.getContentUri("external")
            }
            val id = parts[1]
            queryDataColumn(context, contentUri, "_id=?", arrayOf(id))
        }

        "content".equals(uri.scheme, ignoreCase = true) -> queryDataColumn(context, uri, null, null)
        "file".equals(uri.scheme, ignoreCase = true) -> uri.path
        else -> null
    }

    private fun notifyIfScreenshot(context: Context, uri: Uri) {
        resolveFilePath(context, uri)?.also {
            // The collection Uri is never cached, because each change on it stands for whichever
            // image is newest; a null path returns here without caching or callback.
            if (uri != MediaStore.Images.Media.EXTERNAL_CONTENT_URI) recentUris.put(uri, true)
        }?.takeIf { path ->
            keywords.any { path.contains(it) }
        }?.let { callback?.onScreenshot(uri) }
    }

    interface Callback2 {
        fun onScreenshot(uri: Uri)
    }

    fun registerObserver() {
        application.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            this
        )
        registered = true
    }

    fun unregisterObserver() {
        if (registered) {
            application.contentResolver.unregisterContentObserver(this)
            registered = false
        }
        // This runs even when the observer is not registered, so a check posted earlier cannot
        // fire afterwards.
        pendingRunnable?.let { handler?.removeCallbacks(it) }
        pendingRunnable = null
    }
}
