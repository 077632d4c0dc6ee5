/*
 * Stores recalled message ids with a timestamp in the recall_msg table through ORMLite.
 */
package com.drarezo.im.api.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "recall_msg")
class RecallMsg {
    /**
     * mid is the primary key, so the table holds one row per message id.
     */
    @DatabaseField(id = true)
    var mid: String = ""
    @DatabaseField
    var timestamp: Long = 0

    constructor() {}

    constructor(mid: String, timestamp: Long) {
        this.mid = mid
        this.timestamp = timestamp
    }

}
