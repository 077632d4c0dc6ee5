/*
 * Describes an online document as a file element with extra fields for its online id, edit link,
 * sender and creation time.
 */
package com.drarezo.im.biz.model

import com.drarezo.im.model.IMElementFile

class ElementOnlineDoc : IMElementFile {
    var onlineFileId: String? = null
    var editUrl: String? = null
    var fromId: String? = null
    var fromAppKey: String? = null
    var fromName: String? = null
    var createFileTime: Long = 0

    constructor() : super()

    /**
     * Copies only the base file fields, so the online-doc fields keep null and 0.
     */
    constructor(element: IMElementFile) : super() {
        fName = element.fName
        fileKey = element.fileKey
        fSize = element.fSize
        protocol = element.protocol
        bucketId = element.bucketId
        appId = element.appId
        _id = element._id
    }
}
