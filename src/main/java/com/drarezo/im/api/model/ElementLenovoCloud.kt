/*
 * Shared-file payload whose isDown and isFolder fields are untyped, so the two flag methods read
 * them through their string form.
 */
package com.drarezo.im.api.model

class ElementLenovoCloud : Element() {
    var needLogin: Boolean? = null
    var fileSize: String? = null
    var fileName: String? = null
    var neid: String? = null
    var nsid: String? = null
    var isDown: Any? = null
    var isFolder: Any? = null
    var shareLink: String? = null
    var expiration: Long? = null

    /**
     * Returns true only for "true" or "1"; a null isDown becomes "null" and gives false.
     */
    fun allowDownload(): Boolean {
        val down = isDown.toString()
        return down == "true" || down == "1"
    }

    fun isFolderType(): Boolean {
        val isFolder = isFolder.toString()
        return isFolder == "true" || isFolder == "1"
    }
}
