/*
 * Group bulletin fields, all nullable; Gson uses these snake_case field names as JSON keys by
 * default.
 */
package com.drarezo.im.api.model

class ElementGroupBulletin : Element() {
    var bulletin_id: String? = null
    var content: String? = null
    var subject: String? = null
    var status: Int? = null
    var account: String? = null
    var created_at: Long? = null
    var updated_at: String? = null
}
