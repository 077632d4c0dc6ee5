/*
 * Orders ServiceInfo items by businessType through compareValues, so a null item or a null type
 * sorts before any set value.
 */
package com.branoro.serviceno

import com.branoro.serviceno.info.ServiceInfo

import java.util.Comparator

class BusinessTypeComparator: Comparator<ServiceInfo> {
    override fun compare(o1: ServiceInfo?, o2: ServiceInfo?): Int {
        return compareValues(o1?.businessType,
                                  o2?.businessType)
    }

}
