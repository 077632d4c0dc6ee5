/*
 * Picks and caches the location backend. On the first call it sorts every LocationProcessor found
 * by ServiceLoader by ascending priority and keeps the first whose isAvailable returns true, then
 * returns that one on every later call.
 */
package com.drarezo.location

import android.content.Context
import java.util.ServiceLoader

/**
 * 地理位置服务工厂
 */
object LocationFactory {
    private val locationProcessorLoader: ServiceLoader<LocationProcessor> by lazy {
        ServiceLoader.load(LocationProcessor::class.java)
    }
    private var processor: LocationProcessor? = null
    fun getProcessor(context: Context): LocationProcessor {
        if (processor != null) {
            return processor!!
        } else {
            processor = locationProcessorLoader
                .sortedWith(PriorityComparator())
                .first { processor: LocationProcessor ->
                    processor.isAvailable(
                        context
                    )
                }
            return processor!!
        }
    }

    /**
     * 定制LocationProcessor优先级比较器
     */
    private class PriorityComparator : Comparator<LocationProcessor> {
        override fun compare(o1: LocationProcessor, o2: LocationProcessor): Int {
            return o1.priority.compareTo(o2.priority)
        }
    }
}
