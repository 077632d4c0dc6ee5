package com.drarezo.push.core

/**
 * Keys of the vendors' push services; a client fills model with its vendor when it registers.
 */
class PushConfig(
    var oppoAppKey: String? = null,
    var oppoAppSecret: String? = null,
    var model: String? = null
)
