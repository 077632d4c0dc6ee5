/*
 * Returns the Android ID as a device identifier, switching to the installation ID from
 * Installation when that ID is empty, blank, starts with "00000", or equals one of two listed
 * values.
 */
package com.drarezo.util

import android.content.Context
import java.util.Locale

object DeviceHelper {
    /**
     * 设备返回的ID为空、以00000开头、为9774d56d682e549c或"null"时，改用安装ID
     */
    @JvmStatic
    fun deviceId(context: Context): String {
        var deviceId = DeviceUtils.getAndroidID(context)
        try {
            // Each check lowercases and trims, so " NULL " matches "null"; if anything throws,
            // deviceId keeps its read value and the !! throws when that is null.
            if (deviceId.isNullOrEmpty() || deviceId.isNullOrBlank() || deviceId.lowercase(Locale.ROOT).trim().startsWith("00000") || deviceId.lowercase(Locale.ROOT)
                    .trim() == "9774d56d682e549c" || deviceId.lowercase(Locale.ROOT).trim() == "null") {
                deviceId = Installation.id(context)
            }
        } catch (ignore: Throwable) {
        }
        return deviceId!!
    }
}
