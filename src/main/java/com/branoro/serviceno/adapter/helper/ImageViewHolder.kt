/*
 * Binds an image chat message by loading its URL into the layout's image view with Glide, sized
 * from the screen width. getImageUrl picks the URL, and subclasses override it to read a different
 * field. The click and long-click callbacks are attached only after the image has loaded. An HTTP
 * 500 failure swaps in a not-found drawable and clears those listeners, while other failures fall
 * back to Glide's error drawable.
 */
package com.branoro.serviceno.adapter.helper

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.drarezo.util.ScreenUtils
import com.branoro.serviceno.R
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServicePushInfo

open class ImageViewHolder : ChatViewHolderBase() {

    override fun bind(base: ServicePushInfo?, service: ServiceInfo?,isSupport: Boolean) {
        super.bind(base, service,isSupport)

        // Returns early when the layout has no image view. Below this point base must be non-null,
        // because getImageUrl(base!!) throws on null.
        val imageView = itemView.findViewById<ImageView>(R.id.image) ?: return

        val width = ScreenUtils.getScreenWidth(itemView.context)
        // The override asks Glide for a target of width by 1.2 times width. For example, a screen
        // 1080 px wide gives a 1080×1296 request.
        Glide.with(itemView.context)
                .load(getImageUrl(base!!))
                .apply(RequestOptions()
                        .placeholder(R.drawable.chat_image_downloading9)
                        .error(R.drawable.chat_image_download_failed9)
                        .override(width, (width * 1.2).toInt())
                )
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                    ): Boolean {
                        val rootCauses = e?.rootCauses
                        if(rootCauses != null ){
                            val cause = rootCauses.getOrNull (0)
                            // Only the first root cause is checked. A 500 status gets the
                            // not-found image, and returning true stops Glide from also showing
                            // the error drawable.
                            if(cause is HttpException && cause.statusCode == 500) {//请求爆炸变
                                imageView.setOnClickListener (null)
                                imageView.setOnLongClickListener (null)
                                imageView.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.chat_image_file_not_found))
                                return true
                            }
                        }

                        // Returning false lets Glide show the error drawable from the request
                        // options.
                        return false
                    }

                    override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                    ): Boolean {
                        // The listeners are set only after success, so a placeholder or a failed
                        // image cannot trigger them. The message-info argument is null because
                        // this holder passes only the push record.
                        imageView.setOnClickListener {
                            itemClickAction?.invoke(it, base, null)
                        }
                        imageView.setOnLongClickListener {
                            itemLongClickAction?.invoke(it, base, null)
                            true
                        }
                        // Returning false lets Glide set the drawable on imageView itself.
                        return false
                    }

                })
                .into(imageView)
    }

    /**
     * By default the push record's content field is used as the image URL.
     */
    open fun getImageUrl(message: ServicePushInfo ):String?{
        return message.content
    }
}
