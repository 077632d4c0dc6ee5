/*
 * Holds the intent-extra and preference keys shared by the AppBrandUI slots, and maps a slot id to
 * its activity class and its state bit. The five slots own bits 16, 12, 8, 4 and 0 of the
 * TASK_STATE int in preferences. getIdleAppBrandId returns the first slot whose bit is clear, and
 * getAppBrandIndex gives the bit for an id, so the two must stay in step.
 */
package com.drarezo.appbrand

import com.drarezo.util.McPreferences

const val APP_BRAND_ID = "appBrandId"
const val APP_BRAND_TAG = "AppBrandUI"
const val RECENT_TASK_NAME = "recentTaskName"
const val ICON = "appBrandIcon"
const val NAME = "appBrandName"
const val URL = "appBrandUrl"
const val EMP_ID = "empId"
const val FLOAT_BUTTON_X = "locationX"
const val FLOAT_BUTTON_Y = "locationY"
const val FORCE_HIDE = "forceHide"//是否强行隐藏全局浮标
const val RELOAD = "reload"//true 刷新AppBrandUI
const val TASK_ID = "taskId"
const val TASK_STATE = "taskState"
const val FROM_FLOAT_BUTTON = "fromFloatButton"

/**
 * Checks the digits 1 to 4 in that order, anywhere in the id. Any other id, AppBrandUI5 included,
 * maps to AppBrandUI5.
 */
fun getAppBrandClass(appBrandId: String): Class<*> {
    return when {
        appBrandId.contains('1', true) -> AppBrandUI1::class.java /* 跳转UI1 */
        appBrandId.contains('2', true) -> AppBrandUI2::class.java /* 跳转UI2 */
        appBrandId.contains('3', true) -> AppBrandUI3::class.java /* 跳转UI3 */
        appBrandId.contains('4', true) -> AppBrandUI4::class.java /* 跳转UI4 */
        else -> AppBrandUI5::class.java /* 跳转UI5 */
    }
}

/**
 * For example, "com.pkg.AppBrandUI3" gives 1 shl 8 = 256.
 */
fun getAppBrandIndex(appBrandId: String): Int {
    return when {
        appBrandId.contains('1', true) -> 1 shl 16 /* 跳转UI1 */
        appBrandId.contains('2', true) -> 1 shl 12 /* 跳转UI2 */
        appBrandId.contains('3', true) -> 1 shl 8 /* 跳转UI3 */
        appBrandId.contains('4', true) -> 1 shl 4 /* 跳转UI4 */
        else -> 1 shl 0 /* 跳转UI5 */
    }
}

/**
 * Returns the id without the package prefix, or null when all five bits are set. For example,
 * state 0x11000 has bits 16 and 12 set, so the result is "AppBrandUI3".
 */
fun getIdleAppBrandId(): String? {
    val state = McPreferences.newInstance(APP_BRAND_TAG, 2)
            .getInt(TASK_STATE, 0)
    return when {
        (state and (1 shl 16)) == 0 -> "$APP_BRAND_TAG${1}" /* 跳转UI1 */
        (state and (1 shl 12)) == 0 -> "$APP_BRAND_TAG${2}" /* 跳转UI2 */
        (state and (1 shl 8)) == 0 -> "$APP_BRAND_TAG${3}" /* 跳转UI3 */
        (state and (1 shl 4)) == 0 -> "$APP_BRAND_TAG${4}" /* 跳转UI4 */
        (state and (1 shl 0)) == 0 -> "$APP_BRAND_TAG${5}" /* 跳转UI5 */
        else -> null /* 无空闲的AppBrandUI */
    }
}
