/*
 * Holds the transmission table and column names that TransmissionDao uses in its where-clauses,
 * updates and ordering; the upgrade path adds url, path and identifier.
 */
package com.drarezo.lenovo.database

object TransmissionTable {
    const val TABLE_NAME = "transmission"
    const val ID = "id"
    const val FILE_ID = "file_id"
    const val TRANS_TYPE = "transType"
    const val STATUS = "status"
    const val SO_FAR_BYTES = "soFarBytes"
    const val TOTAL_BYTES = "totalBytes"
    const val URL = "url"
    const val PATH = "path"
    const val FINISH_TIME = "finishTime"
    const val IDENTIFIER = "identifier"
}
