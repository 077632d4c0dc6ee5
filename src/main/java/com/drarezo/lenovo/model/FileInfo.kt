/*
 * Holds one file or directory entry as a single record that is stored by ORMLite in the "fileInfo"
 * table, passed between Android components as a Parcelable, and printed as JSON. Each column maps
 * one-to-one to a nullable constructor property, so a partly filled entry can still be saved. The
 * only derived value, groupSign, is computed from uType when an instance is built.
 */
package com.drarezo.lenovo.model

import android.os.Parcelable
import com.google.gson.Gson
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import kotlinx.android.parcel.Parcelize

/**
 * Only primary-constructor properties take part in the generated equals, hashCode, copy and parcel
 * writing, so groupSign is left out of all four.
 */
@Parcelize
@DatabaseTable(tableName = "fileInfo")
data class FileInfo(
        @DatabaseField(columnName = "id", generatedId = true)
        var id: Long? = 0,
        @DatabaseField(columnName = "accessMode")
        var accessMode: String? = null,
        @DatabaseField(columnName = "bookmark")
        var bookmark: Boolean? = null,
        @DatabaseField(columnName = "bookmarkId")
        var bookmarkId: String? = null,
        @DatabaseField(columnName = "creator")
        var creator: String? = null,
        @DatabaseField(columnName = "creatorUid")
        var creatorUid: Long? = null,
        @DatabaseField(columnName = "deliveryCode")
        var deliveryCode: String? = null,
        @DatabaseField(columnName = "desc")
        var desc: String? = null,
        @DatabaseField(columnName = "dir")
        var dir: Boolean? = null,
        @DatabaseField(columnName = "isTeam")
        var isTeam: String? = null,
        @DatabaseField(columnName = "errcode")
        var errcode: Int? = null,
        @DatabaseField(columnName = "errmsg")
        var errmsg: String? = null,
        @DatabaseField(columnName = "modified")
        var modified: String? = null,
        @DatabaseField(columnName = "neid")
        var neid: String? = null,
        @DatabaseField(columnName = "nsid")
        var nsid: String? = null,
        @DatabaseField(columnName = "path")
        var path: String? = null,
        @DatabaseField(columnName = "pathType")
        var pathType: String? = null,
        @DatabaseField(columnName = "rev")
        var rev: String? = null,
        @DatabaseField(columnName = "size")
        var size: String? = null,
        @DatabaseField(columnName = "supportPreview")
        var supportPreview: Boolean? = null,
        @DatabaseField(columnName = "updator")
        var updator: String? = null,
        @DatabaseField(columnName = "updatorUid")
        var updatorUid: Long? = null,
        @DatabaseField(columnName = "uType")
        var uType: String? = null,
        @DatabaseField(columnName = "uid")
        var uid: String? = null
) : Parcelable {
    // Computed once from uType at construction, so later changes to uType do not update it; after
    // unparceling it is recomputed from the restored uType.
    @DatabaseField(columnName = "groupSign")
    var groupSign: Int? = BaseInfo.getGroupSign(uType)
    override fun toString(): String {
        // Gson serializes the fields by reflection, so the output covers every field, groupSign
        // included.
        return Gson().toJson(this)
    }
}
