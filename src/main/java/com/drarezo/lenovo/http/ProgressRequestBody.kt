/*
 * Layers a counting sink over the caller's sink, so each chunk the wrapped body writes is passed
 * on and then reported; type and length come straight from the wrapped body.
 */
package com.drarezo.lenovo.http

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Sends the body it wraps and tells the listener how many of its bytes are written so far.
 */
class ProgressRequestBody(
    private val body: RequestBody,
    private val listener: ProgressRequestListener
) : RequestBody() {

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        val counting = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                // Done is true only when the count equals the reported length, so a length of -1
                // never reports done.
                listener.onRequestProgress(written, total, written == total)
            }
        }.buffer()
        body.writeTo(counting)
        counting.flush()
    }
}
