/*
 * Common loader contract: load by session filter, a load with no parameters, and release.
 */
package com.drarezo.im.api.loader

import com.drarezo.im.api.type.SessionFilterType

interface BaseLoader {
    fun load(filterType: SessionFilterType)
    fun load()
    fun release()

}
