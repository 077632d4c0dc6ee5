/*
 * Plain payload; the four Int fields start at 0 and keep it when JSON omits them.
 */
package com.drarezo.im.api.model

class ElementLuckyMoney : Element() {
    var receiveId: String? = null
    var reveiveIds: String? = null
    var sendId: String? = null
    var bubbleUrl: String? = null
    var coverUrl: String? = null
    var lmType: Int = 0
    var sendRecordId: Int = 0
    var rid: Int = 0
    var message: String? = null
    var state: Int = 0
}
