/*
 * Lets Glide accept an already open InputStream as the model by returning a fetcher that hands
 * that same stream straight back as data. Every stream is accepted, and the fetcher closes the
 * stream in cleanup, so once passed in, the stream belongs to the load.
 */
package com.branoro.glide.model

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import org.apache.commons.io.IOUtils
import java.io.InputStream

class PassThroughStreamLoader : ModelLoader<InputStream, InputStream> {
    companion object {
        class Factory : ModelLoaderFactory<InputStream, InputStream> {
            override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<InputStream, InputStream> {
                return PassThroughStreamLoader()
            }

            override fun teardown() {
            }
        }
    }

    override fun buildLoadData(model: InputStream, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        // Keyed by the stream instance itself, so each distinct stream gets its own key.
        return ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<InputStream> {

            override fun cleanup() {
                // Because the stream is closed here, a caller must not reuse it after the load
                // finishes.
                IOUtils.closeQuietly(model)
            }

            override fun getDataClass(): Class<InputStream> {
                return InputStream::class.java
            }

            // There is nothing to interrupt, since the stream already exists when loadData runs.
            override fun cancel() {
            }

            override fun getDataSource(): DataSource {
                return DataSource.REMOTE
            }

            override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
                // Delivered synchronously without copying, so reading starts wherever the stream
                // was already positioned.
                callback.onDataReady(model)
            }

        })
    }

    override fun handles(model: InputStream): Boolean {
        return true
    }
}
