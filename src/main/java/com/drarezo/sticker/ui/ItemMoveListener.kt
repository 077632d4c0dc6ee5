/*
 * Contract for reporting an item moved between positions or dismissed.
 */
package com.drarezo.sticker.ui

interface ItemMoveListener {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)
}
