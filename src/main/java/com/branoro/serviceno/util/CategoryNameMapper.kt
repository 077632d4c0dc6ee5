/*
 * Maps a nullable business type code to a category label resource: 0 and 1 each have their own
 * label, and null or any other value gets sn_cate_other.
 */
package com.branoro.serviceno.util

import com.branoro.serviceno.R

/**
 * 分类名字映射
 *
 */
object CategoryNameMapper {
    fun getCategoryResId(businessType: Int?): Int {
        return when {
            businessType == 0 -> {
                R.string.sn_cate_0
            }
            businessType == 1 -> {
                R.string.sn_cate_1
            }
            else -> R.string.sn_cate_other
        }
    }
}
