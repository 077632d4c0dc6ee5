/*
 * Call payload where every field is a nullable String, including the jid arrays, group flag and
 * send time, so readers parse values themselves.
 */
package com.drarezo.im.api.model

class ElementMideaCall : Element() {
    var conferenceId: String? = null
    var callJidArray: String? = null
    var addJidArray: String? = null
    var groupJid: String? = null
    var groupCall: String? = null
    var toJid: String? = null
    var peerJid: String? = null
    var messageType: String? = null

    var sendId: String? = null

    var describe: String? = null
    var sendTime: String? = null

    var groupName: String? = null
}
