/*
 * Uses reflection to work around orientation handling for an Activity on API 26. One method
 * overwrites the requested orientation stored in the activity's own ActivityInfo, and the other
 * asks the framework whether the activity's window theme is translucent or floating. The two
 * methods share no state, and each returns false when any reflective step throws.
 */
package com.drarezo.util

import android.annotation.TargetApi
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import com.drarezo.log.MLog
import java.lang.reflect.Field

@TargetApi(26)
class API26Compat {
    companion object {
        @JvmStatic
        fun fixOrientation(activity: Activity): Boolean {
            return try {
                // mActivityInfo is private to Activity, so it is read reflectively and the
                // orientation change lands on the instance this activity actually holds.
                val activityInfoField: Field = Activity::class.java.getDeclaredField("mActivityInfo")
                activityInfoField.setAccessible(true)
                val activityInfo: ActivityInfo = activityInfoField.get(activity) as ActivityInfo
                activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                // Resets accessibility only on this Field object; the orientation write has
                // already taken effect.
                activityInfoField.setAccessible(false)
                true
            } catch (throwable: Exception) {
                throwable.printStackTrace()
                false
            }
        }

        @JvmStatic
        fun isTranslucentOrFloating(activity: Activity): Boolean {
            var result = false
            var array: TypedArray? = null
            try {
                val name = "com.android.internal.R\$styleable"
                val styleableClass = Class.forName(name)
                val windowField = styleableClass.getField("Window")
                // Window is a static field, hence get(null); its int array supplies the attribute
                // ids for obtainStyledAttributes.
                val styleableObj = windowField.get(null) as IntArray
                array = activity.obtainStyledAttributes(styleableObj)
                val method = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
                method.setAccessible(true)
                // The target method is static, so it is invoked with a null receiver; result stays
                // false if any earlier step threw.
                result = method.invoke(null, array) as Boolean

                method.setAccessible(false)
            } catch (e: Exception) {
                MLog.e(e)
            } finally {
                // Runs in finally so the TypedArray is released even when reflection fails; it is
                // still null if failure came before obtainStyledAttributes.
                array?.recycle()
            }

            return result
        }
    }

}
