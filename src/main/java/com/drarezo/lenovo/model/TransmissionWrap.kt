/*
 * Pairs a transfer record with a list view type, title and count.
 */
package com.drarezo.lenovo.model

class TransmissionWrap(
    var info: TransmissionInfo,
    var viewType: Int,
    var title: String,
    var count: Int = 0
) {

}
