/*
 * Watches the external video collection of MediaStore and reports changed videos whose stored path
 * contains a screenshot or screen-recording keyword. Each qualifying onChange replaces the pending
 * check with a new one posted 500 ms later on handler, so only the last Uri of a burst is checked.
 * The delayed check resolves the Uri to a path. Only when a keyword matches does it cache the item
 * Uri in recentUris and call callback. registerObserver subscribes to the collection and its
 * items; unregisterObserver unsubscribes and cancels the pending check.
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
 * Without an explicit handler a fresh HandlerThread is started, and the delayed queries and the
 * callback run on it.
 */
class VideoScreenshotObserver @JvmOverloads constructor(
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
         * Paths are compared with case-sensitive contains; this list adds recording-folder
         * variants to the image keywords.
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
                "screen_recorder",
                "Screenrecords",
                "ScreenRecords",
                "screenrecords",
                "ScreenRecords"
            )
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        // Both the video collection Uri and the item Uris beneath it pass this prefix test.
        if (uri != null && uri.toString()
                .startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())
        ) {
            // 检查是否是最近已处理过的 URI
            if (recentUris.get(uri) != null) {
                return
            }
            // An item Uri is marked only once it has been reported, so a Uri whose check found
            // nothing, or whose check was cancelled below, is checked again on its next change.

            // 取消上一个待执行的任务
            pendingRunnable?.let { handler?.removeCallbacks(it) }

            // 延迟 500ms 再处理
            val runnable = object : Runnable {
                override fun run() {
                    this@VideoScreenshotObserver.notifyIfScreenshot(application, uri)
                }
            }
            // A change arriving 200 ms after the previous one cancels that check, so the newer Uri
            // is checked 500 ms after its own arrival.
            handler?.postDelayed(runnable, 500)
            pendingRunnable = runnable
        }
    }

    private fun queryDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        // On Android Q and later RELATIVE_PATH holds only the directory, so keywords match the
        // folder name there; before Q they match the full file path.
        val columnName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.MediaColumns.RELATIVE_PATH
        } else {
            MediaStore.MediaColumns.DATA
        }
        // Rows are sorted by DATE_ADDED newest first, so the collection Uri resolves to the latest
        // added video, while an item Uri yields one row.
        val c: Cursor? = context.contentResolver.query(
            uri, arrayOf(columnName), selection, selectionArgs, "${MediaStore.MediaColumns.DATE_ADDED} DESC"
        )
        // Returns null when no cursor or no row comes back; use closes the cursor in either case.
        return c?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow(columnName)) else null
        }
    }

    // Document Uris are mapped to a MediaStore collection by the type prefix of their id. Plain
    // content Uris are queried directly, file Uris give their path, and any other scheme gives
    // null.
    private fun resolveFilePath(context: Context, uri: Uri): String? = when {
        DocumentsContract.isDocumentUri(context, uri) -> {
            val documentId = DocumentsContract.getDocumentId(uri)
            // A document id such as video:7 splits into the collection type and the row id queried
            // below; an id without a colon has no parts[1].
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
        resolveFilePath(context, uri)?.takeIf { path ->
            keywords.any { path.contains(it) }
        }?.let {
            // The collection Uri is not cached, because it always resolves to the newest video.
            if (uri != MediaStore.Video.Media.EXTERNAL_CONTENT_URI) recentUris.put(uri, true)
            callback?.onScreenshot(uri)
        }
    }

    interface Callback2 {
        fun onScreenshot(uri: Uri)
    }

    // Passing true for notifyForDescendants delivers item Uris to onChange, not just the
    // collection Uri.
    fun registerObserver() {
        application.contentResolver.registerContentObserver(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            true,
            this
        )
        registered = true
    }

    fun unregisterObserver() {
        if (registered) {
            application.contentResolver.unregisterContentObserver(this)
            pendingRunnable?.let { handler?.removeCallbacks(it) }
        }
    }
}
