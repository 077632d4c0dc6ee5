/*
 * Top-level helpers that take a CardView as an explicit `this` parameter. compareCards orders
 * cards by descending seq and then by descending id, and compareAny casts its argument to CardView
 * and defers to the card's own compareTo. The remaining hooks do nothing or return null or false,
 * and updateModule forwards to the card's member updateModule.
 */
@file:JvmName("CardViewKt")

package com.drarezo.app.card

import com.branoro.map.sdk.model.ModuleInfo

fun compareAny(
    `this`: CardView,
    o: Any?
): Int = `this`.compareTo(o as CardView)

// Higher seq first; equal seq falls back to the id, also highest first.
fun compareCards(
    `this`: CardView,
    other: CardView
): Int {
    // Example: this.seq()=3 and other.seq()=5 gives desc=2, which is positive, so this card sorts
    // after the other.
    val desc: Int = other.seq() - `this`.seq()
    if (desc == 0) {
        val otherId = other.id()
        val currId = `this`.id()
        // Example: with equal seq, this id 7 and other id 4 returns -1, so this card comes first.
        return if (otherId < currId) -1 else if (otherId == currId) 0 else 1
    } else {
        return desc
    }
}

fun idAsInt(`this`: CardView): Int = `this`.id().toInt()

fun onModuleBound(`this`: CardView, module: ModuleInfo, dependencyList: List<Int>?) {
}

fun onVisibilityChanged(`this`: CardView, visibility: Boolean) {
}

fun onDataBound(`this`: CardView, data: ArrayList<*>) {
}

fun onParamsChanged(`this`: CardView, params: Map<String, String>) {
}

fun onRefresh(`this`: CardView) {
}

fun getAttachments(`this`: CardView): ArrayList<*>? = null


fun getDescription(`this`: CardView): String? = null


fun shouldUpdateData(`this`: CardView, data: ArrayList<*>): Boolean = false


fun updateModule(`this`: CardView, module: ModuleInfo, dependencyList: List<Int>? = ArrayList()) {
    // The default empty list and any non-null list become a new mutable copy via toMutableList,
    // and a null list is passed on as null.
    `this`.updateModule(module, dependencyList?.toMutableList<Any>())
}
