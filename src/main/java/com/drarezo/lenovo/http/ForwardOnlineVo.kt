/*
 * Request body that LenovoClient posts to onlineToImFile and toImFile. It inherits BaseInfo's
 * fields and wraps the IM message in msgSendBean.
 */
package com.drarezo.lenovo.http

import com.drarezo.lenovo.model.BaseInfo

class ForwardOnlineVo : BaseInfo() {
    var msgSendBean: MsgSendBean? = null


    class MsgSendBean {
        var appKey: String? = null
        var atAppkeys: List<String>? = null
        var atIds: List<String>? = null
        var body: Any? = null
        var fapp: String? = null
        var fid: String? = null
        var fileKey: String? = null
        var fileName: String? = null
        var fileType: String? = null
        var fname: String? = null
        var path: String? = null
        var pathType: String? = null
        var push: String? = null
        var scene: String? = null
        var sid: String? = null
        /**
         * subType and type default to 0 rather than null, so they always hold a value.
         */
        var subType = 0
        var teamId: String? = null
        var teamName: String? = null
        var tname: String? = null
        var toId: String? = null
        var type = 0
    }
}
