/*
 * Glide request listener that puts a loaded drawable into one ImageView itself. When the drawable
 * is an animated GIF it is started first so the animation plays. On failure it returns false,
 * which leaves Glide to handle the error as usual, for example by showing any error drawable set
 * on the request.
 */
package com.branoro.serviceno.adapter.helper

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class ImageLoadListener (private val imageView: ImageView) : RequestListener<Drawable> {
    override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
    ): Boolean {
        return false
    }

    override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
    ): Boolean {
        if (resource is GifDrawable) {
            resource.start()
        }
        imageView.setImageDrawable(resource)
        // Returning true tells Glide the resource was handled, so Glide does not set it on the
        // target again; the setImageDrawable call above has already done that.
        return true
    }
}
