/*
 * Share card payload; widgetExtra is read through AllToStringTypeAdapter, and shareRange is the
 * only non-null field.
 */
package com.drarezo.im.api.model

import com.google.gson.annotations.JsonAdapter
import com.drarezo.util.AllToStringTypeAdapter

class ElementShareInfo : Element() {
    var widgetId: String? = null
    var title: String? = null
    var subTitle: String? = null
    var action: String? = null
    var actionType: String? = null
    /**
     * Keeps "0" when the JSON omits the key, since Gson calls the no-arg constructor.
     */
    var shareRange: String = "0"
    var url: String? = null
    var imageUrl: String? = null
    var sid: String? = null
    var sharePageTitle: String? = null
    var sendJid:String?=null

    @JsonAdapter(AllToStringTypeAdapter::class)
    var widgetExtra: String? = null
}
