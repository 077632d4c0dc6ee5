/*
 * Base Glide view target that receives an OrganizationDepart; subclasses supply onResourceReady.
 */
package com.branoro.glide.target

import android.graphics.drawable.Drawable
import android.view.View
import com.branoro.model.OrganizationDepart
import com.bumptech.glide.request.target.CustomViewTarget

abstract class DeptTarget<T:View>(view:T) : CustomViewTarget<T, OrganizationDepart>(view) {
    /**
     * Failures and clears leave the view unchanged.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {

    }
    override fun onResourceCleared(placeholder: Drawable?) {

    }
}
