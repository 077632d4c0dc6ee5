/*
 * Glide target that shows a ServiceInfo's title for the current locale in a TextView, and leaves
 * the text untouched on failure, on clear or when the title is empty.
 */
package com.branoro.glide.target

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.drarezo.util.LocaleHelper
import com.branoro.serviceno.info.ServiceInfo
import com.bumptech.glide.request.target.CustomViewTarget

open class SnTarget(val textView: TextView) : CustomViewTarget<View, ServiceInfo>(textView) {

    /**
     * Computed once when the target is built, so a locale change made after that is not picked up
     * by this target.
     */
    private val localeTag:String = LocaleHelper.getLocale(textView.context).toString()

    override fun onLoadFailed(errorDrawable: Drawable?) {

    }

    override fun onResourceCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: ServiceInfo, transition: com.bumptech.glide.request.transition.Transition<in ServiceInfo>?) {
        val serviceTitle = resource.getServiceTitle(localeTag)
        if (serviceTitle != null && serviceTitle.isNotEmpty()) {
           this.textView.text = serviceTitle
        }
    }

}
