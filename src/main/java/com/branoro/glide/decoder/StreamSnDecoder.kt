/*
 * Reads a stream as UTF-8 JSON text and parses it with Gson into a ServiceInfo, which is wrapped
 * as a Glide resource.
 */
package com.branoro.glide.decoder

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.google.gson.Gson
import com.branoro.serviceno.info.ServiceInfo
import org.apache.commons.io.IOUtils
import java.io.InputStream

class StreamSnDecoder : ResourceDecoder<InputStream, ServiceInfo> {

    override fun decode(
        source: InputStream,
        width: Int,
        height: Int,
        options: Options
    ): Resource<ServiceInfo>? {
        return try {
            val json = IOUtils.toString(source, "UTF-8")
            val serviceInfo = Gson().fromJson(json, ServiceInfo::class.java)
            SimpleResource(serviceInfo)
        } catch (e: Throwable) {
            // Any failure while reading or parsing, such as malformed JSON, is swallowed and
            // returned to Glide as a null resource instead of being thrown.
            null
        }
    }

    override fun handles(source: InputStream, options: Options): Boolean {
        // Claims every stream without looking at it, so bad data only shows up as the null result
        // from decode.
        return true
    }
}
