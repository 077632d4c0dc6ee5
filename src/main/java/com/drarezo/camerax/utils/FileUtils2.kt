/*
 * Copies content between streams and Uris, and manages the camera cache directory: it locates that
 * directory under app-specific external storage and prunes entries older than
 * MxCameraManager.cacheTime. deleteExpiredFiles relies on deleteRecursively, which removes a
 * directory's children before the directory itself.
 */
package com.drarezo.camerax.utils

import android.content.Context
import android.net.Uri
import com.drarezo.camerax.MxCameraManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileUtils2 {

    @Throws(IOException::class)
    fun copyStream(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(8192)
        var size: Int
        do {
            size = input.read(buffer)
            if (size <= 0) break
            output.write(buffer, 0, size)
        } while (true)
    }

    fun copyUriToFile(context: Context, srcUri: Uri, dstFile: Uri) {
        try {
            // If the source cannot be opened, the destination is still opened for writing but
            // nothing is copied; any failure, including in the rotation logging below, ends in a
            // logged message rather than an exception.
            context.contentResolver.openInputStream(srcUri).use { inputStream ->
                context.contentResolver.openFileDescriptor(dstFile, "w").use { pfd ->
                    FileOutputStream(pfd?.fileDescriptor).use { fos ->
                        inputStream?.let { copyStream(it, fos) }
                    }
                }
            }
            // Reopens the source because the first stream was consumed and closed by the copy.
            context.contentResolver.openInputStream(srcUri)?.use {
                LogUtils.info("Degree: " + CameraUtils.getRotationFromStream(it))
            }
        } catch (e: Exception) {
            LogUtils.error(e.message)
        }
    }

    /**
     * 删除过期文件
     */
    fun deleteExpiredFiles() {
        runCatching {
            val dir = File(MxCameraManager.path)
            if (dir.exists()) {
                dir.listFiles()?.let { files ->
                    for (it in files) {
                        // Only top-level entries are aged, a directory is judged by its own
                        // modification time, and cacheTime is compared as an age in milliseconds.
                        if (System.currentTimeMillis() - it.lastModified() > MxCameraManager.cacheTime) {
                            deleteRecursively(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * 递归删除文件或文件夹
     * @param fileOrDirectory 文件或者文件夹
     */
    fun deleteRecursively(fileOrDirectory: File?) {
        if (fileOrDirectory != null) {
            runCatching {
                if (fileOrDirectory.exists() && fileOrDirectory.isDirectory) {
                    // Children go first because File.delete does not remove a non-empty directory;
                    // each call has its own runCatching, so one failing child does not stop its
                    // siblings.
                    fileOrDirectory.listFiles()?.forEach { deleteRecursively(it) }
                }
                fileOrDirectory.delete()
            }
        }
    }

    /**
     * 获取主目录
     * @param context Context
     * @return String
     */
    fun getSaveDir(context: Context) = (context.getExternalFilesDir(null)?.let {
        File(it, "MxCamera").apply {
            mkdirs()
        }
    })?.path ?: ""

}
