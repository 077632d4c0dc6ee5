/*
 * Turns a file or content Uri into a local File for Glide. A file Uri maps straight to its path. A
 * content Uri is queried for its display name, copied under that name into the external cache
 * directory, and the cached copy is returned. close does nothing, so the copy stays on disk after
 * the load.
 */
package com.branoro.glide.model

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.bumptech.glide.load.data.LocalUriFetcher
import com.bumptech.glide.load.engine.GlideException
import java.io.File

class FileUriFetcher(
    private val context: Context,
    uri: Uri?
) : LocalUriFetcher<File>(context.contentResolver, uri) {

    companion object {
        private val projection = arrayOf(MediaStore.MediaColumns.DISPLAY_NAME)
    }

    override fun getDataClass(): Class<File> {
        return File::class.java
    }

    override fun loadResource(uri: Uri?, contentResolver: ContentResolver?): File {
        // Uris with no path are rejected up front, which also keeps the path!! below from being
        // null for file Uris.
        if (uri == null || uri.path == null) {
            throw GlideException("Can not resolver $uri")
        }
        return if ("file" == uri.scheme) {
            File(uri.path!!)
        } else {
            if (contentResolver == null) {
                throw GlideException("Can not resolver $uri")
            }
            val cursor = contentResolver.query(uri, projection, null, null, null)
                ?: throw GlideException("Can not resolver $uri")
            cursor.use {
                cursor.moveToFirst()
                // Only the first row's display name is read, and it becomes the cache file name.
                val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))

                val cacheFile = File(context.externalCacheDir, displayName)
                val tmpFile = File(context.externalCacheDir, "$displayName.tmp")
                // Both names are resolved canonically and must lie under the cache directory, so a
                // display name with separators or .. that would land outside it is refused.
                if (!isInsideDir(context.externalCacheDir, cacheFile) || !isInsideDir(context.externalCacheDir, tmpFile)) {
                    throw GlideException("Can not resolver $uri")
                }
                // copy the content into a temporary file first, then move it over the cached one
                contentResolver.openInputStream(uri)?.use { ins ->
                    tmpFile.outputStream().use {
                        ins.copyTo(it)
                    }
                }
                // Any earlier copy under the same name is deleted before the rename, so loading a
                // same-named item again replaces the old copy.
                if (cacheFile.exists()) {
                    cacheFile.delete()
                }
                tmpFile.renameTo(cacheFile)
                return@use cacheFile
            }
        }
    }

    override fun close(data: File?) {
    }

    private fun isInsideDir(dir: File?, file: File): Boolean {
        // A null directory falls back to the canonical form of an empty relative path.
        val base = (dir ?: File("")).canonicalFile
        val target = file.canonicalFile
        // The trailing separator stops a sibling such as cache2 from matching the base cache, and
        // the directory itself fails because its own path lacks that separator.
        return target.path.startsWith(base.path + File.separator)
    }

}
