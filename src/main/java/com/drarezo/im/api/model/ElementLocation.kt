/*
 * Place description with latitude and longitude kept as strings, not numbers.
 */
package com.drarezo.im.api.model

class ElementLocation : Element() {
    var desc: String? = null
    var latitude: String? = null
    var longitude: String? = null
}
