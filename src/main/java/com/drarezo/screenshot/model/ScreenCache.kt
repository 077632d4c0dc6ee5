/*
 * Stores a screen's key and its JSON parameter text as an ORMLite row that can also be passed as a
 * Parcelable, with the id generated by the database on insert.
 */
package com.drarezo.screenshot.model

import android.os.Parcelable
import com.google.gson.Gson
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import kotlinx.android.parcel.Parcelize
import org.json.JSONObject

@Parcelize
@DatabaseTable(tableName = "screenCache")
data class ScreenCache(
        @DatabaseField(columnName = "id", generatedId = true)
        var id: Long? = 0,
        @DatabaseField(columnName = "screen_key")
        var screenKey: String = "",
        @DatabaseField(columnName = "param")
        var screenParam: String = JSONObject().toString()
) : Parcelable {
    /**
     * Serializes the whole row, id included, to JSON with Gson.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
