/*
 * Builds menu item lists for messages and buddies and turns them into menu data. When the provider
 * returns an item, a new MenusList bound to this manager's args generator is filled and returned;
 * otherwise a shared companion list with no generator comes back. MenusList.get() turns each item
 * into data using args made by the generator.
 */
package com.belrozo.videobox.view.mm.message.menus

import androidx.annotation.NonNull
import us.zoom.proguard.BuddyMenuData
import us.zoom.proguard.BuddyMenuItem
import us.zoom.proguard.BuddyMenuProvider
import us.zoom.proguard.MenuArgsGenerator
import us.zoom.proguard.MenuData
import us.zoom.proguard.MenuItem
import us.zoom.proguard.MessageMenuData
import us.zoom.proguard.MessageMenuItem
import us.zoom.proguard.MessageMenuProvider

abstract class MsgOpMenuManager(
    private val argsGenerator: MenuArgsGenerator?
) {

    /**
     * These shared lists have a null generator, so their get() returns an empty list whatever
     * items they hold.
     */
    companion object MenuManagerCompanion {
        private val messageMenus = MenusList<MessageMenuItem, MessageMenuData>(null)
        private val buddyMenus = MenusList<MenuItem<BuddyMenuData>, BuddyMenuData>(null)

        fun getMessageMenus(): MenusList<MessageMenuItem, MessageMenuData> {
            return messageMenus
        }

        fun getBuddyMenus(): MenusList<MenuItem<BuddyMenuData>, BuddyMenuData> {
            return buddyMenus
        }
    }

    abstract fun <R : MessageMenuItem.Param> addMenuItems(
        menuList: MenusList<MessageMenuItem, MessageMenuData>,
        param: R
    )

    /**
     * Subclass items go in first and the provider's item goes in last, so two subclass items give
     * three entries with the provider's at index 2; a null provider result skips addMenuItems
     * entirely.
     */
    fun buildMessageMenus(param: MessageMenuItem.Param): MenusList<MessageMenuItem, MessageMenuData> {
        val menuItem = MessageMenuProvider.provide(param)
        menuItem?.let {
            val menusList = MenusList<MessageMenuItem, MessageMenuData>(argsGenerator)
            addMenuItems(menusList, param)
            menusList.add(it)
            return menusList
        }
        return messageMenus
    }

    fun buildBuddyMenus(param: BuddyMenuItem.Param): MenusList<MenuItem<BuddyMenuData>, BuddyMenuData> {
        val menuItem = BuddyMenuProvider.provide(param)
        menuItem?.let {
            val menusList = MenusList<MenuItem<BuddyMenuData>, BuddyMenuData>(argsGenerator)
            menusList.add(it)
            return menusList
        }
        return buddyMenus
    }

    class MenusList<R : MenuItem<T>, T : MenuData> constructor(
        @Transient
        private val argsGenerator: MenuArgsGenerator?
    ) : ArrayList<R>() {

        companion object {
            private const val serialVersionUID = 3525141397424270386L
        }

        @NonNull
        fun get(): ArrayList<T> {
            val list = ArrayList<T>()
            for (menuItem in this) {
                // Args are created anew for each item; a null generator or null args skips that
                // item, so the result can be shorter than this list.
                argsGenerator?.createMenuArgs()?.let {
                    menuItem.appendTo(list, it)
                }
            }
            return list
        }
    }
}
