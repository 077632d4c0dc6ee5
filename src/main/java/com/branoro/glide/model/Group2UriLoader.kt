package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

class Group2UriLoader(private val context: Context) : McUriLoader<InputStream>() {

    companion object {
        const val AUTHORITY = "group"

        class Factory(private val context: Context) : ModelLoaderFactory<Uri, InputStream> {

            override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, InputStream> {
                // Built with the application context so the loader does not keep an activity
                // alive.
                return Group2UriLoader(context.applicationContext)
            }

            override fun teardown() {
                //ignore
            }
        }

    }


    override fun handles(model: Uri): Boolean {
        return "mc" == model.scheme && AUTHORITY == model.authority
    }

    override fun buildLoadData(
        model: Uri,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // The whole URI, query included, is the cache key.
        return ModelLoader.LoadData(
            ObjectKey(model),
            Group2UriFetcher(context, model, options)
        )
    }

}
