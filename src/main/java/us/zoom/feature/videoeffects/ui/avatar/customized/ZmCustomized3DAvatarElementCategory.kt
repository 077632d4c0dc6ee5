/*
 * Holds a model category and a color category where zero means unset; getCategoryValue prefers
 * model, then color, else zero.
 */
package us.zoom.feature.videoeffects.ui.avatar.customized

import java.io.Serializable

data class ZmCustomized3DAvatarElementCategory(
    val modelCategory: Int = 0,
    val colorCategory: Int = 0,
) : Serializable {

    fun isModel() = modelCategory != 0

    fun isColor() = colorCategory != 0

    fun getCategoryValue() = if (isModel()) {
        modelCategory
    } else if (isColor()) {
        colorCategory
    } else 0
}
