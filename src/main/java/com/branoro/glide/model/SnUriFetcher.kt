/*
 * Loads a stream for a Uri whose "id" query parameter is looked up through ServiceBean. When the
 * last path segment is "data", the service info itself is serialized to JSON and returned as a
 * UTF-8 stream. Otherwise the info's icon URL is fetched over HTTP through an OkHttpStreamFetcher
 * kept in mHttpFetcher, so cleanup and cancel can reach it. Any exception on either path is
 * reported through onLoadFailed, including a missing id or null info on the icon path.
 */
package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.google.gson.Gson
import com.branoro.serviceno.bean.ServiceBean
import org.apache.commons.io.IOUtils
import java.io.InputStream

class SnUriFetcher(private val context: Context, private val model: Uri, private val options: Options) : DataFetcher<InputStream> {

    /**
     * Set only on the icon path and stays null for "data" requests, so cleanup and cancel then do
     * nothing.
     */
    var mHttpFetcher: OkHttpStreamFetcher? = null
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        try {
            // The !! makes a Uri without an id throw, and the catch below turns that into a load
            // failure.
            val id = model.getQueryParameter("id")!!
            val scheme = model.lastPathSegment
            val serviceInfo = ServiceBean.getInstance().getServiceInfo(id)
            if ("data" == scheme) {
                if (serviceInfo == null) {
                    callback.onLoadFailed(IllegalStateException("get service info error , id:$id"))
                } else {
                    val `is` = IOUtils.toInputStream(Gson().toJson(serviceInfo), "UTF-8")
                    callback.onDataReady(`is`)
                }
            } else {
                // No null check here, unlike the "data" branch: a missing service info throws and
                // ends in onLoadFailed.
                val url = GlideUrl(serviceInfo!!.icon)
                mHttpFetcher = OkHttpStreamFetcher(OkHttpUrlLoader.Factory.getInternalClient(), url, options)
                // Blocks the calling thread until the stream is available, then passes it straight
                // to the callback.
                val stream = mHttpFetcher!!.fetchStream(priority)
                callback.onDataReady(stream)
            }
        } catch (e: Exception) {
            callback.onLoadFailed(e)
        }
    }

    override fun cleanup() {
        mHttpFetcher?.cleanup()
    }

    override fun cancel() {
        mHttpFetcher?.cancel()
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        // Reported as remote for both paths, including the locally built JSON stream.
        return DataSource.REMOTE
    }

}
