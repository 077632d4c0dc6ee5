/*
 * Upload arguments built on BaseInfo, adding a target path and group, and deriving an MD5 id per
 * upload.
 */
package com.drarezo.lenovo.model

import com.drarezo.util.AlgorithmUtils

class PluginUploadArgsInfo : BaseInfo() {

    var targetPath: String? = null
    var groupId: String? = null

    fun toUniqueId(fileMd5: String?): String {
        // The parts are joined with no separator, so different splits of the same text give the
        // same id.
        return AlgorithmUtils.MD5.toMD5(uType + groupId + targetPath + fileMd5)
    }

}
