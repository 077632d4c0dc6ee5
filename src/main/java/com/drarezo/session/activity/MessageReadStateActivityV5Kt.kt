/*
 * Holds the intent extra key for the message id and a parser that turns a stored id-list string
 * into a list of ids.
 */
@file:JvmName("MessageReadStateActivityV5Kt")

package com.drarezo.session.activity

const val MSG_ID_EXTRA = "msgId"

/**
 * 去空格、引号和首尾的 [ ]，按逗号拆分，过滤空值与 "null"
 */
fun splitId(ids: String?): List<String> {
    if (ids == null) return emptyList()
    // For example, ["a", null,"b"] becomes [a, b].
    return ids.trim()
            .replace("\"", "")
            .replace("\\s".toRegex(), "")
            .removePrefix("[")
            .removeSuffix("]")
            .split(",")
            .filter {
                "null" != it && it.isNotEmpty()
            }
}
