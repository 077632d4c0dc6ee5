/*
 * Lists the operations shared by the card scaffold and its adapter. When updateModule's list is
 * omitted, it defaults to empty, not null.
 */
package com.drarezo.app.card

import com.branoro.map.sdk.model.ModuleInfo

interface DataSet<T> {

    fun setData(list: ArrayList<T>)

    fun addData(item: T)

    fun addData(list: MutableList<out T>)

    fun removeData(item: T)

    fun updateBadge(map: Map<String, Int>)

    fun updateModule(module: ModuleInfo, list: MutableList<Any>? = ArrayList())

}
