/*
 * Mutable holder of start and join URLs, each nullable and defaulting to null.
 */
package com.drarezo.meeting.model

class BizStartInfo {
    var startUrl: String? = null
    var hostStartUrl: String? = null
    var protocolHostStartUrl: String? = null
    var joinUrl: String? = null
    var protocolJoinUrl: String? = null
}
