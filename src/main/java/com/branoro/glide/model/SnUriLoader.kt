package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

class SnUriLoader(private val context: Context) : McUriLoader<InputStream>() {

    override fun handles(model: Uri): Boolean {
        return "mc" == model.scheme && AUTHORITY == model.authority
    }

    public override fun buildLoadData(model: Uri, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        val fetcher = SnUriFetcher(context, model, options)
        return ModelLoader.LoadData(ObjectKey(model), fetcher)
    }

    companion object {
        const val AUTHORITY = "sn"

        class Factory(private val context: Context) : ModelLoaderFactory<Uri, InputStream> {
            override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, InputStream> {
                return SnUriLoader(context.applicationContext)
            }

            /**
             * Nothing to release, since each loader holds only the context.
             */
            override fun teardown() {}
        }
    }
}
