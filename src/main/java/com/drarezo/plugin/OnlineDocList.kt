package com.drarezo.plugin

import android.os.Parcel
import android.os.Parcelable

/**
 * 在线文档列表的实体类
 *
 * @property pageNum Int
 * @property pageSize Int
 * @property size Int
 * @property startRow Int
 * @property endRow Int
 * @property total Int
 * @property pages Int
 * @property firstPage Int
 * @property nextPage Int
 * @property lastPage Int
 * @property isFirstPage Boolean
 * @property isLastPage Boolean
 * @property hasPreviousPage Boolean
 * @property hasNextPage Boolean
 * @property navigatePages Int
 * @property fileNames Array<String>
 * @property fileSuffixes Array<String>
 * @property list ArrayList<OnlineDocListItem>?
 */
class OnlineDocList() : Parcelable {
    var pageNum: Int = 0
    var pageSize: Int = 0
    var size: Int = 0
    var startRow: Int = 0
    var endRow: Int = 0
    var total: Int = 0
    var pages: Int = 0
    var firstPage: Int = 0
    var nextPage: Int = 0
    var lastPage: Int = 0
    var isFirstPage = false
    var isLastPage = false
    var hasPreviousPage = false
    var hasNextPage = false
    var navigatePages = 0
    var fileNames = arrayOf("")
    var fileSuffixes = arrayOf("")
    var list: ArrayList<OnlineDocListItem>? = null

    /**
     * 按页码、每页数量、文件名和后缀创建
     *
     * @param pageNum Int 页码
     * @param pageSize Int 每页数量
     * @param fileNames Array<String> 文件名
     * @param fileSuffixes Array<String> 后缀
     */
    constructor(pageNum: Int, pageSize: Int, fileNames: Array<String>, fileSuffixes: Array<String>) : this() {
        // Sets only the request fields. Paging fields stay 0 or false, and list stays null until a
        // response fills them.
        this.pageNum = pageNum
        this.pageSize = pageSize
        this.fileNames = fileNames
        this.fileSuffixes = fileSuffixes
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, and the Parcel carries no
     * field names. Adding, removing or reordering a field means changing both methods at the same
     * position, or every later value is misread.
     */
    constructor(parcel: Parcel) : this() {
        pageNum = parcel.readInt()
        pageSize = parcel.readInt()
        size = parcel.readInt()
        startRow = parcel.readInt()
        endRow = parcel.readInt()
        total = parcel.readInt()
        pages = parcel.readInt()
        firstPage = parcel.readInt()
        nextPage = parcel.readInt()
        lastPage = parcel.readInt()
        // Flags travel as one byte each. writeToParcel writes only 1 or 0, and any nonzero byte
        // reads back as true.
        isFirstPage = parcel.readByte() != 0.toByte()
        isLastPage = parcel.readByte() != 0.toByte()
        hasPreviousPage = parcel.readByte() != 0.toByte()
        hasNextPage = parcel.readByte() != 0.toByte()
        navigatePages = parcel.readInt()
        // writeToParcel always writes a non-null array from these non-null fields, so the !! can
        // only fail on a parcel that writeToParcel did not produce.
        fileNames = parcel.createStringArray()!!
        fileSuffixes = parcel.createStringArray()!!
        // The companion named CREATOR is the Creator for each item. A null list was written as a
        // null marker and comes back as null, and an empty list comes back empty.
        list = parcel.createTypedArrayList(OnlineDocListItem)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pageNum)
        parcel.writeInt(pageSize)
        parcel.writeInt(size)
        parcel.writeInt(startRow)
        parcel.writeInt(endRow)
        parcel.writeInt(total)
        parcel.writeInt(pages)
        parcel.writeInt(firstPage)
        parcel.writeInt(nextPage)
        parcel.writeInt(lastPage)
        parcel.writeByte(if (isFirstPage) 1 else 0)
        parcel.writeByte(if (isLastPage) 1 else 0)
        parcel.writeByte(if (hasPreviousPage) 1 else 0)
        parcel.writeByte(if (hasNextPage) 1 else 0)
        parcel.writeInt(navigatePages)
        parcel.writeStringArray(fileNames)
        parcel.writeStringArray(fileSuffixes)
        parcel.writeTypedList(list)
    }

    /**
     * 0 means no file descriptors are carried.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * 在线文档列表项的实体类
     *
     * @property createEmpId String? 员工号
     * @property createTime Long 创建时间
     * @property createUserId String? 用户ID
     * @property createUserName String? 用户名
     * @property editUrl String? 文档的url
     * @property editorUserId String? 用户编号
     * @property onlineFileId String? online文档ID
     * @property orgFileName String? 文档名
     * @property orgFileId String? 源文件ID
     * @property fileSize Long 大小size
     */
    class OnlineDocListItem() : Parcelable {
        var createEmpId: String? = null
        var createTime: Long = 0
        var createUserId: String? = null
        var createUserName: String? = null
        var editUrl: String? = null
        var editorUserId: String? = null
        var onlineFileId: String? = null
        var orgFileName: String? = null
        var orgFileId: String? = null
        var fileSize: Long = 0

        /**
         * Must mirror writeToParcel field for field. The two Long fields use readLong to match
         * writeLong.
         */
        constructor(parcel: Parcel) : this() {
            createEmpId = parcel.readString()
            createTime = parcel.readLong()
            createUserId = parcel.readString()
            createUserName = parcel.readString()
            editUrl = parcel.readString()
            editorUserId = parcel.readString()
            onlineFileId = parcel.readString()
            orgFileName = parcel.readString()
            orgFileId = parcel.readString()
            fileSize = parcel.readLong()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(createEmpId)
            parcel.writeLong(createTime)
            parcel.writeString(createUserId)
            parcel.writeString(createUserName)
            parcel.writeString(editUrl)
            parcel.writeString(editorUserId)
            parcel.writeString(onlineFileId)
            parcel.writeString(orgFileName)
            parcel.writeString(orgFileId)
            parcel.writeLong(fileSize)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Parcelable looks up the Creator through the static name CREATOR, so this companion must
         * keep that name.
         */
        companion object CREATOR : Parcelable.Creator<OnlineDocListItem> {
            override fun createFromParcel(parcel: Parcel): OnlineDocListItem {
                return OnlineDocListItem(parcel)
            }

            override fun newArray(size: Int): Array<OnlineDocListItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<OnlineDocList> {
        override fun createFromParcel(parcel: Parcel): OnlineDocList {
            return OnlineDocList(parcel)
        }

        override fun newArray(size: Int): Array<OnlineDocList?> {
            return arrayOfNulls(size)
        }
    }
}
