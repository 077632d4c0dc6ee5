package com.branoro.web.impl

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.loader.content.CursorLoader
import com.drarezo.log.MLog
import com.drarezo.plugin.IPluginCallback
import com.branoro.web.IFileTransfer
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class IFileTransferImpl(private val mContext: Context) : IFileTransfer.Stub() {

    /**
     * Keyed by the caller's original key string, not by the normalized path; getFilePathByUploadId
     * reads it in reverse.
     */
    private val pathUploadIdMap = HashMap<String, String>()
    /**
     * Upload id to status string; the only status written here is "error".
     */
    private val uploadIdStatusMap = HashMap<String, String>()

    /**
     * 获取文件的绝对路径
     */
    private fun getAbsoluteImagePath(context: Context, contentUri: Uri): String? {
        val proj = arrayOf(
            MediaStore.Images.Media.DATA
        )
        // loadInBackground runs the query on the calling thread, so this call blocks until the
        // cursor is ready.
        val loader = CursorLoader(context, contentUri, proj, null, null, null)
        val cursor: Cursor? = loader.loadInBackground()
        try {
            // A null cursor, an empty result or a missing column (index -1) all throw here and
            // fall through to the URI's own path.
            val column_index = cursor!!.getColumnIndex(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            val result = cursor.getString(column_index)
            return result
        } catch (e: Exception) {
            MLog.e("getAbsoluteImagePath error:" + e.message)
        } finally {
            if (cursor != null)
                cursor.close()
        }
        return contentUri.path
    }

    /**
     * Scans every entry linearly and returns the first key whose id matches, or null when none
     * does.
     */
    private fun getFilePathByUploadId(uploadId: String): String? {
        val paths = pathUploadIdMap.keys
        for (filePath in paths) {
            val tempUploadId = pathUploadIdMap[filePath]
            if (TextUtils.equals(tempUploadId, uploadId)) {
                return filePath
            }
        }
        return null
    }

    override fun upload(url: String, params: MutableMap<Any?, Any?>, callback: IPluginCallback?) {
        for (filePathObject in params.keys) {
            val filePath = filePathObject.toString()
            try {
                // The value is looked up by the key's string form; a missing value becomes the
                // text "null".
                val remoteFile = params[filePath].toString()
                // convert to file path
                var localPath = filePath.replaceFirst("file://".toRegex(), "")
                // if is android image uri, look up its local path
                if (localPath.startsWith("content:")) {
                    val uri = Uri.parse(localPath)
                    // If no path can be resolved, the content: string is kept as it is.
                    localPath = getAbsoluteImagePath(mContext, uri) ?: localPath
                }
                // remove params from uri if has
                if (localPath.contains("?")) {
                    // Cuts the path at the first '?', so /sdcard/a.jpg?x=1 becomes /sdcard/a.jpg.
                    val index = localPath.indexOf("?")
                    localPath = localPath.substring(0, index)
                }
                val file = File(localPath)
                // Only absolute paths are checked, so a relative path with no file produces no
                // callback.
                if (!file.exists() && localPath.startsWith("/")) {
                    // Example: a hash of 12345 gives the id "-12345". Int.MIN_VALUE stays negative
                    // because negation wraps, and keys with equal hashes share an id.
                    val uploadId = filePath.hashCode() * -1
                    pathUploadIdMap[filePath] = uploadId.toString()
                    uploadIdStatusMap[uploadId.toString()] = "error"
                    val resultJson = JSONObject()
                    try {
                        // Reports the caller's original key, not the normalized path.
                        resultJson.put("file", filePath)
                        resultJson.put("error", "文件不存在!")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    callback?.onError(resultJson.toString())
                }
            } catch (ex: Exception) {
                // Any exception for this key is reported with its message, and the loop goes on to
                // the remaining keys.
                if (callback != null) {
                    val resultJson = JSONObject()
                    try {
                        resultJson.put("file", filePath)
                        resultJson.put("error", ex.message)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    callback.onError(resultJson.toString())
                }
                Log.e("AndroidUploadService", ex.message, ex)
            }

        }
    }

    /**
     * Empty body; the callback is not invoked.
     */
    override fun cancel(filePathArray: Array<String>?, pluginCallback: IPluginCallback?) {

    }

    /**
     * Empty body; the callback is not invoked.
     */
    override fun query(callback: IPluginCallback?) {

    }
}
