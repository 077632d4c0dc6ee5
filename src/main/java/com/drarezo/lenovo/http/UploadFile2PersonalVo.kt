/*
 * Carries the parameters for saving a file into personal space. Every field is a nullable string
 * that starts as null and is set one by one.
 */
package com.drarezo.lenovo.http

/**
 * 转存到个人空间参数
 */
class UploadFile2PersonalVo {
    var uploadUrl: String? = null
    var salt: String? = null
    var br: String? = null
    var pathType: String? = null
    var path: String? = null
    var fileKey: String? = null
    var fileType: String? = null
    var groupId: String? = null
    var bid: String? = null
    var bucketId: String? = null
    var parentId: String? = null
    var fileName: String? = null
    var wpsId: String? = null

}
