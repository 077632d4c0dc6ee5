/*
 * Nullable String ids and names; rid here is a String, unlike ElementLuckyMoney's Int.
 */
package com.drarezo.im.api.model

class ElementSplitLucyMoney : Element() {
    var splitId: String? = null
    var splitName: String? = null
    var rid: String? = null
    var uid: String? = null
    var sid: String? = null
    var sendToId: String? = null
    var sendToName: String? = null
}
