/*
 * Rich text segment in one flat class covering text, image and file parts; type, matched against
 * the TYPE_ constants, tells which fields are set. The class is open for subclasses.
 */
package com.drarezo.im.api.model

import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.drarezo.im.api.utils.ImTextUtils

import adapter.IntegerAdapter

open class ElementRichText : Element() {
    companion object {
        const val TYPE_TEXT = "text"
        const val TYPE_IMAGE = "image"
        const val TYPE_REMIND = "remind"
    }
    // text
    var type: String? = null
    var text: String? = null
    var body:JsonElement? = null
    // image
    @JsonAdapter(IntegerAdapter::class)
    var width: Int? = null
    @JsonAdapter(IntegerAdapter::class)
    var height: Int? = null


    var protocol: String? = null

    // file
    @SerializedName(value = "fName",alternate = ["fname"])
    var fName: String? = null
    var fId: String? = null
    var fSize: Long? = null
    var mid: String? = null
    var srcType: Int? = null
    var srcFileKey: String? = null
    var appkey: String? = null
    var bucketId: String? = null
    var fileKey: String? = null
    var taskId: String? = null
    var quote: String? = null
    var quoteText:String? = null
    var srcSubType: Int? = null
    var timestamp: Long? = null

    var isRecall:Boolean? = null


    /**
     * Transient, so Gson and Java serialization skip it and it resets to -1 after deserializing.
     */
    @Transient
    private var index: Int = -1

    /**
     * True whenever fileKey is set, whatever taskId holds.
     */
    fun isV5(): Boolean = !ImTextUtils.isEmpty(fileKey)

    /**
     * Prefers fileKey, then taskId, so a segment with both returns fileKey; null when neither is
     * set.
     */
    fun getId(): String? {
        return when {
            !ImTextUtils.isEmpty(fileKey) -> fileKey
            !ImTextUtils.isEmpty(taskId) -> taskId
            else -> null
        }
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    fun getIndex(): Int {
        return index
    }

    /**
     * Only a null quoteText falls back to text; an empty quoteText is returned as is.
     */
    fun getShowText(): String? {
        return quoteText ?: text
    }
}
