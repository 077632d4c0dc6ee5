/*
 * Stores one upload or download in the transfer list. ORMLite saves it in the transmission table,
 * and it can also be passed between Android components as a Parcelable.
 */
package com.drarezo.lenovo.model

import android.os.Parcelable

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import kotlinx.android.parcel.Parcelize

/**
 * The file column stores only the FileInfo id. canBeNull forbids saving without a file, and
 * foreignAutoRefresh loads the linked FileInfo when this row is queried.
 */
@Parcelize
@DatabaseTable(tableName = "transmission")
data class TransmissionInfo constructor(
    /**
     * 表示在文件传输列表中的唯一id
     */
    @DatabaseField(columnName = "id", generatedId = true)
    var id: Long? = 0,
    /**
     * 完成时间
     */
    @DatabaseField(columnName = "finishTime")
    var finishTime: Long = 0,
    /*
     * 上传、下载
     */
    @DatabaseField(columnName = "transType")
    var transType: Int = 0,
    @DatabaseField(columnName = "totalBytes")
    var totalBytes: Long = 0,
    @DatabaseField(columnName = "soFarBytes")
    var soFarBytes: Long = 0,
    /**
     * 关联Info对象
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = "file_id")
    var file: FileInfo? = null,
    @DatabaseField(columnName = "status")
    var status: Int? = 0,
    @DatabaseField(columnName = "url")
    var url: String? = null,
    @DatabaseField(columnName = "path")
    var path: String? = null,

    @DatabaseField(columnName = "identifier")
    var identifier: String? = null
) : Parcelable {

    /**
     * Values for the status column.
     */
    companion object {
        const val STATUS_DONE = 1//完成
        const val STATUS_RUNNING = 2//on Running
        const val STATUS_PENDING = 3
        const val STATUS_UNKNOWN = 4
        const val STATUS_ERROR = 5//出错
        /**
         * Values for transType.
         */
        const val TYPE_DOWNLOAD = 1//下载
        const val TYPE_UPLOAD = 2//上传
    }
}
