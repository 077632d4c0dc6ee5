/*
 * Holds a constant tag string for log messages.
 */
package com.drarezo.location.impl

object AMapLocationProviderTag {
    const val tag = "AMapLocationProvider"
}
