/*
 * Produces an InputStream for a group Uri by delegating each stage to a UrlGroupAvatarInterceptor:
 * it first gets a TeamInfo future, waits on it, then asks the interceptor for the data stream.
 * Failures at either stage become an error stream from the interceptor rather than a failed load,
 * unless the future was cancelled. The future and stream fields link loadData to cancel and
 * cleanup, which release them off the calling thread.
 */
package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.log.MLog
import com.drarezo.util.ThreadUtils
import org.apache.commons.io.IOUtils
import java.io.InputStream
import java.util.concurrent.Future

class Group2UriFetcher(
    private val context: Context,
    private val uri: Uri,
    private val options: Options
) : DataFetcher<InputStream> {

    private var future: Future<TeamInfo>? = null
    private var stream: InputStream? = null

    private val interceptor = UrlGroupAvatarInterceptor()

    private fun fetchStream(priority: Priority): InputStream? {
        future = interceptor.fetchDataSource(context, uri)
        try {
            // get blocks the loading thread until the TeamInfo arrives, and a null TeamInfo is
            // turned into an error by the exception below.
            return future?.get()?.let {
                try {
                    interceptor.onDataFetchSuccess(context, uri, it)
                    interceptor.fetchDataStream(priority, context, uri, it, options)
                } catch (error: Throwable) {
                    MLog.e("GroupUriFetcher data fetch error:${error.message}")
                    // When building the stream from a valid TeamInfo fails, that TeamInfo is still
                    // passed on so the error stream can use it.
                    interceptor.fetchErrorStream(priority, context, uri, it, error)
                }
            } ?: throw IllegalArgumentException("TeamInfo can not be null")
        } catch (error: Throwable) {
            MLog.e("GroupUriFetcher load data error:${error.message}")
            // A cancelled future rethrows instead of yielding an error stream, so loadData reports
            // the cancellation to Glide as a failed load.
            if (future != null && future!!.isCancelled) {
                throw error
            }
            interceptor.onDataFetchFailed(context, uri, error)
            return interceptor.fetchErrorStream(priority, context, uri, null, error)
        }
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun cancel() {
        // Interrupts a pending TeamInfo lookup, while the interceptor's own cancel hook runs on a
        // cached background thread.
        future?.cancel(true)
        ThreadUtils.executeByCached(object : ThreadUtils.SimpleTask<Boolean>() {
            override fun doInBackground(): Boolean {
                interceptor.onCancel()
                return true
            }

            override fun onSuccess(result: Boolean?) {
                //do nothing
            }
        })
    }

    override fun cleanup() {
        // The stream is captured before the fields are cleared, so the background task closes the
        // stream that this load produced.
        val currentStream = stream
        ThreadUtils.executeByCached(object : ThreadUtils.SimpleTask<Boolean>() {
            override fun doInBackground(): Boolean {
                interceptor.cleanup()
                IOUtils.closeQuietly(currentStream)
                return true
            }

            override fun onSuccess(result: Boolean?) {
                //do nothing
            }
        })
        future = null
        stream = null
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        try {
            stream = fetchStream(priority)
            callback.onDataReady(stream)
        } catch (e: Throwable) {
            MLog.e("Group2UriFetcher fetch error:${e.message}")
            // Only errors that escape fetchStream reach here, such as a cancelled lookup; other
            // failures have already become an error stream.
            callback.onLoadFailed(Exception(e))
        }
    }

}
