/*
 * Turns a stored font size grade into a scale factor and decides which screens use it. The grade
 * is kept in McPreferences, and the grade-to-scale table is held in memory and can be replaced at
 * runtime, so both must share the same grades. getActivityFontScale applies the stored scale only
 * to activities named in fontScaleExcludedActivities and returns 1.0 for all others.
 */
package com.drarezo.base

import android.app.Activity
import com.drarezo.contacts.activity.OrganizationActivity
import com.drarezo.favorites.FavoritesActivity
import com.drarezo.main.activity.MainActivity
import com.drarezo.search.V5SearchActivity
import com.drarezo.session.activity.GroupActivity
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.util.McPreferences
import kotlin.jvm.JvmStatic

/**
 * 字体大小档位及对应缩放比例的管理
 */

object FontScaleManager {

    const val FONT_SCALE_GRADE_KEY = "PREF_FONT_SCALE_GRADE"   // 保存字体大小档位

    /**
     * Grade 0 leaves text unscaled, and grade 2 gives 1.4f. Lookups use !!, so a grade with no
     * entry throws a NullPointerException.
     */
    private var fontScaleMap: Map<Int, Float> = mapOf(
        0 to 1.0f,
        1 to 1.3f,
        2 to 1.4f,
        3 to 1.5f
    )

    @JvmStatic
    fun getFontScale(): Float {
        return fontScaleMap[McPreferences.getDefault().getInt(FONT_SCALE_GRADE_KEY, 0)]!!
    }

    @JvmStatic
    fun getActivityFontScale(activity: Activity): Float {
        // This is the result for unlisted activities. It is also the fallback when the stored
        // grade has no entry and getFontScale throws.
        var scale = 1f
        try {
            if (isExcludedActivity(activity)) {
                scale = getFontScale()
            }
        } catch (ignored: Throwable) {
        }

        return scale
    }

    @JvmStatic
    fun getFontScaleGrade(): Int {
        return McPreferences.getDefault().getInt(FONT_SCALE_GRADE_KEY, 0)
    }

    @JvmStatic
    fun getFontScaleByGrade(grade: Int): Float {
        return fontScaleMap[grade]!!
    }

    @JvmStatic
    fun setFontScaleMap(fontScaleMap: Map<Int, Float>) {
        if (fontScaleMap.isEmpty()) {
            return
        }
        // Replacing the table leaves the stored grade as it is, so a grade missing from the new
        // map makes getFontScale throw.
        this.fontScaleMap = fontScaleMap
    }

    @JvmStatic
    fun setFontScaleGrade(grade:Int) {
        McPreferences.getDefault().putInt(FONT_SCALE_GRADE_KEY, grade)
    }

    val fontScaleExcludedActivities = listOf(
            MainActivity::class.java.name,
            GroupActivity::class.java.name,
            V5ChatActivity::class.java.name,
            OrganizationActivity::class.java.name,
            FavoritesActivity::class.java.name,
            V5SearchActivity::class.java.name
    )

    @JvmStatic
    fun isExcludedActivity(activity: Activity): Boolean {
        // Matching is on the exact runtime class name, so subclasses of the listed activities do
        // not match.
        return fontScaleExcludedActivities.contains(activity.javaClass.name)
    }
}
