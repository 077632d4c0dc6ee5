/*
 * Request payload that LenovoClient sends to onlineToGroupDisk and uploadFileTeam, and as the
 * addShareFileExtVo part of uploadTeamFile. Every field is nullable and starts as null, so callers
 * set only what a call needs.
 */
package com.drarezo.lenovo.http

class AddShareFileExtVo {
    var teamShareFile: ShareFileExtVo? = null
    var id: String? = null
    var fapp: String? = null
    var from: String? = null
    var fname: String? = null

    /**
     * Details of the shared file and its target team, attached to the outer object through
     * teamShareFile.
     */
    class ShareFileExtVo {
        var account: String? = null
        var bid: String? = null
        var br: String? = null

        var nsid: String? = null
        var type : Int? = null

        var bucketId: String? = null

        // 文件存储ID
        var fileKey: String? = null
        var shareFileId: String? = null
        var fileId: String? = null
        var parentPath: String? = null
        var salt: String? = null
        var server: String? = null
        var toPath: String? = null
        var toPathType: String? = null
        var taskId: String? = null

        // 文件类型
        var fileType: String? = null
        // 文件子类型
        var subType: String? = null
        var wpsId: String? = null

        var mid: String? = null

        /**
         * The file size is held as a String, not a number.
         */
        var fileSize: String? = null

        var teamName: String? = null
        var fileName: String? = null
        var accountName : String? = null
        var teamId: String? = null
        var accountApp: String? = null
    }
}
