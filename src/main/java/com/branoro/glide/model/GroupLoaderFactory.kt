/*
 * Builds the Uri-to-InputStream loader for groups by creating, through reflection, the class named
 * in a string resource, and falls back to GroupUriLoader.
 */
package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.drarezo.util.StringUtils
import java.io.InputStream

class GroupLoaderFactory(private val context: Context) : ModelLoaderFactory<Uri, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, InputStream> {
        return try {
            // the loader class name is configured in the string resource "group_uri_loader"
            val cls = Class.forName(StringUtils.getStringByName(context, "group_uri_loader"))
            // The named class needs a public constructor that takes a Context. Any Exception while
            // resolving the name, creating the instance or casting it to ModelLoader lands in the
            // catch, so GroupUriLoader is used instead.
            val o = cls.getConstructor(Context::class.java)
                .newInstance(context.applicationContext)
            o as ModelLoader<Uri, InputStream>
        } catch (e: Exception) {
            GroupUriLoader(context.applicationContext)
        }
    }

    override fun teardown() {
    }
}
