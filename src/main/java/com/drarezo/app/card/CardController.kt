/*
 * Lets a card ask its host to show, hide or refresh its view.
 */
package com.drarezo.app.card

interface CardController {
    /**
     * 提供给Card使用的控制View的显示和隐藏
     */
    fun showCard(card: CardView)

    /**
     * 提供给Card使用的控制View的显示和隐藏
     */
    fun hideCard(card: CardView)

    /**
     * 刷新当前需要显示的View
     */
    fun notifyCard(card: CardView, data: Any?)
}
