/*
 * Holds the name of the table of stored file records and the names of its columns. FileDao passes
 * these to ORMLite's query builder as plain strings, so each value must equal the column name in
 * the table for a where-clause to match.
 */
package com.drarezo.lenovo.database

object FileTable {
    const val TABLE_NAME = "fileInfo"

    const val ID = "id"
    const val ERR_CODE = "errcode"
    const val ERR_MSG = "errmsg"
    const val PATH = "path"
    const val NEID = "neid"
    const val NSID = "nsid"
    const val GROUP_SIGN = "groupSign"
    const val UTYPE = "uType"
    const val DELIVERY_CODE = "deliveryCode"
    const val BOOK_MARK = "bookmark"
    const val BOOK_MARK_ID = "bookmarkId"
    const val REV = "rev"
    const val CREATOR = "creator"
    const val CREATOR_UID = "creatorUid"
    const val UPDATOR = "updator"
    const val UPDATOR_UID = "updatorUid"
    const val MODIFIED = "modified"
    const val IS_TEAM = "isTeam"
    const val ACCESS_MODE = "accessMode"
    const val SIZE = "size"
    const val DESC = "desc"
    const val DIR = "dir"
    const val PATH_TYPE = "pathType"
    const val SUPPORT_PREVIEW = "supportPreview"
    /**
     * FileDao filters on this column so that lookups return only the current user's rows.
     */
    const val UID = "uid"
}
