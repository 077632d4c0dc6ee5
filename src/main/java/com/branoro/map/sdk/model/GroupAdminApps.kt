/*
 * Holds the group's widget lists, split into added and not-added apps.
 */
package com.branoro.map.sdk.model

class GroupAdminApps {
    var addedUserWidgets: List<GroupAppInfo>? = null//已添加的应用
    var notAddedUserWidgets: List<GroupAppInfo>? = null//未添加的应用
}
