/*
 * Mutable data holder for a key record in which only privateAeks is required and every other field
 * may be null.
 */
package com.drarezo.msm

data class MsmSecretKey(
    var appKey: String?,
    var createTime: Long?,
    var createUid: String?,
    var createUsername: String?,
    var id: String?,
    var privateAeks: String,
    var updateTime: Long?,
    var updateUid: String?,
    var updateUsername: String?,
    var version: String?)
