/*
 * Holds a constant tag string for log messages.
 */
package com.drarezo.location.impl

object AMapAdapterTag {
    const val tag = "AMapAdapter"
}
