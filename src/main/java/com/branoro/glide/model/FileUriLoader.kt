/*
 * Lets Glide load a File from file or content Uris by handing each accepted Uri to FileUriFetcher.
 * The Factory in the companion builds the loader, and each load is keyed by the Uri.
 */
package com.branoro.glide.model

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.File

class FileUriLoader(private val context: Context) : ModelLoader<Uri, File> {

    companion object {
        /**
         * The set of accepted schemes; any other scheme, or a Uri with no scheme, makes handles
         * return false.
         */
        val schemes = setOf(ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_CONTENT)

        class Factory(private val context: Context) : ModelLoaderFactory<Uri, File> {
            override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, File> {
                // The loader keeps the application context rather than the caller's, so it does
                // not hold a shorter-lived context.
                return FileUriLoader(context.applicationContext)
            }

            override fun teardown() {
                //ignore
            }
        }
    }

    override fun handles(uri: Uri): Boolean {
        return schemes.contains(uri.scheme)
    }

    override fun buildLoadData(
        uri: Uri,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<File>? {
        return ModelLoader.LoadData(
            ObjectKey(uri),
            FileUriFetcher(context, uri)
        )
    }


}
