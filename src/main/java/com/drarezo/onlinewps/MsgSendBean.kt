/*
 * Immutable value holding a file message's sender, recipient, mention lists, file metadata, type
 * codes and body text.
 */
package com.drarezo.onlinewps

data class MsgSendBean(val atAppkeys: List<String>, val atIds: List<String>,
                       val fapp: String, val fid: String,
                       val fileKey: String, val fileName: String,
                       val fileSize: Long, val fileType: String,
                       val fname: String, val push: String,
                       val scene: String, val sid: String,
                       val subType: Int, val toName: String,
                       val toId: String, val type: Int,
                       val fileWpsId: String, val body: String)
