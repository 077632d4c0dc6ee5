/*
 * Describes one group type, with a flag saying whether a new one can be created.
 */
package com.drarezo.im.api.model

class GroupTypeInfo(//是否可以新建
        var create: Boolean = false,
        var description: String?,
        var icon: String?,
        var id: String?,
        var name: String?,
        var type: Int?)
