/*
 * Declares what a list card must provide: an identifier, view creation, lifecycle calls and
 * optional module data. Several defaults delegate to top-level functions that receive the card
 * itself. One of them is compareTo, which sets the order in which the scaffold adapter inserts
 * cards.
 */
package com.drarezo.app.card

import android.view.View
import com.branoro.map.sdk.model.ModuleInfo

interface CardView : Comparable<CardView> {

    /**
     * The scaffold packs this value above the low 8 position bits of each view type.
     */
    fun itemType() : Int = idAsInt(this)

    /**
     * 获取唯一标识
     * */
    fun identifier() : String

    /**
     * 获取数据列表
     * */
    val data: ArrayList<ModuleInfo>? get() = null

    /**
     * 批量刷新数据
     * */
    fun onRefresh() = onRefresh(this)

    /**
     * Receives the Boolean payload that the scaffold sends to all items.
     */
    fun setUserVisibleHint(isVisibleToUser: Boolean) = onVisibilityChanged(this, isVisibleToUser)

    /**
     * 创建view视图
     * */
    fun onCreateView(controller: CardController) : View

    /**
     * 初始化view试图
     * */
    fun onViewCreated()

    /**
     * 销毁view
     * */
    fun onDestroy()

    /**
     * 绑定module数据
     * */
    fun onBind(ds : ArrayList<ModuleInfo>) = onDataBound(this, ds)

    /**
     * 更新某个子模块的数据
     * */
    fun updateModule(module: ModuleInfo, payloads: MutableList<Any>?) {}

    /**
     * 更新摄片上的角标等数据
     * */
    fun updateBadge(map: Map<String, Int>) {}

    fun areItemsTheSame(ds : ArrayList<ModuleInfo>) : Boolean = shouldUpdateData(this, ds)

    fun id() : Long

    val view: View?

    fun seq() : Int

    fun visible() : Boolean

    fun name(): String? = getDescription(this)

    /**
     * The adapter's binary-search insertion depends on this ordering.
     */
    override fun compareTo(other: CardView): Int = compareCards(this, other)
}
