/*
 * Image holder variant that takes the URL from the image_url key of the push record's answer data
 * instead of its content. A null serviceMikaInfo or a null answerData gives a null URL.
 */
package com.branoro.serviceno.adapter.helper

import com.branoro.serviceno.info.ServicePushInfo

class MikaImageViewHolder : ImageViewHolder() {
    override fun getImageUrl(message: ServicePushInfo): String? {
        return message.serviceMikaInfo?.answerData?.optString("image_url")
    }
}
