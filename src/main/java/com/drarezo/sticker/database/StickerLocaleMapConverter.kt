/*
 * Lets Room store a StickerLocaleMap in one text column by turning it to and from JSON with Gson.
 */
package com.drarezo.sticker.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.drarezo.sticker.model.StickerLocaleMap

class StickerLocaleMapConverter {

    @TypeConverter
    fun fromJson2(json: String?): StickerLocaleMap? {
        // A fresh Gson is built on each call, and a null column yields null.
        return Gson().fromJson(json, StickerLocaleMap::class.java)
    }

    @TypeConverter
    fun toJson2(obj: StickerLocaleMap?): String? {
        return Gson().toJson(obj)
    }
}
