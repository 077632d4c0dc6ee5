/*
 * Holds details of one group type, plus a request that wraps a list of type and type-id queries.
 */
package com.drarezo.im.api.model

class GroupTypeDetail(
        var description: String?,
        var extra: String?,
        var icon: String?,
        var id: String?,
        var name: String?,
        var type: Int?,
        var sign: String?,
        var signColor: String?) {

    class Request(var queryInfos: List<RequestEntity>)

    class RequestEntity(var type: Int?, var typeId: String?)
}
