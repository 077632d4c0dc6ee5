/*
 * FavoritesParam is a serializable HashMap of string keys. Builder holds optional fields, and
 * build() copies only the non-null ones into a new map under the keys keyword, favoriteType,
 * favoriteSubtype, pageSize and pageNum, so unset fields are missing rather than null.
 */
package com.drarezo.favorites

import java.io.Serializable
import java.util.HashMap

// Request parameters for favorites queries, created through Builder.
class FavoritesParam private constructor() : HashMap<String, Any>(), Serializable {
    class Builder {
        private var keyword: String? = null
        private var type: Int? = null
        private var subtype: IntArray? = null
        private var pageSize: Int? = null
        private var pageNum: Int? = null
        fun keyword(keyword: String?): Builder {
            this.keyword = keyword
            return this
        }

        fun type(type: Int?): Builder {
            this.type = type
            return this
        }

        /**
         * Each call replaces any earlier subtype array instead of adding to it.
         */
        fun subtype(vararg subtype: Int): Builder {
            this.subtype = subtype
            return this
        }

        fun pageNum(pageNum: Int): Builder {
            this.pageNum = pageNum
            return this
        }

        fun pageSize(pageSize: Int): Builder {
            this.pageSize = pageSize
            return this
        }

        fun build(): FavoritesParam {
            val param = FavoritesParam()
            // Copies into locals so the null checks can smart-cast, which Kotlin does not allow on
            // mutable properties.
            val keyword = this.keyword
            if (keyword != null) param["keyword"] = keyword
            val type = this.type
            if (type != null) param["favoriteType"] = type
            val subtype = this.subtype
            // Sent as one comma-separated string, so subtype(1, 2, 5) becomes "1,2,5", while
            // subtype() with no arguments stores an empty string.
            if (subtype != null) param["favoriteSubtype"] = subtype.joinToString(",")
            val pageSize = this.pageSize
            if (pageSize != null) param["pageSize"] = pageSize
            val pageNum = this.pageNum
            if (pageNum != null) param["pageNum"] = pageNum
            return param
        }

    }
}
