/*
 * Supplies ViewPager2 pages for each item of a menu, building each page's fragment by reflection
 * from the class name stored in the item's content description and caching it by position. Page
 * ids are the menu item ids, so containsItem scans the menu to decide whether an id still belongs
 * to a page.
 */
package com.drarezo.main

import android.content.Context
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 主界面底部菜单对应的fragment adapter
 */
open class HomeTabAdapter(val context: Context, fragmentManager: FragmentManager, lifecycle: Lifecycle, val menu: Menu) : FragmentStateAdapter(fragmentManager, lifecycle) {


    private val fragmentArrayMap = SparseArray<Fragment>()

    override fun createFragment(position: Int): Fragment {
        // A cached fragment is reused; otherwise the subclass hook onCreateFragment runs before
        // the new fragment is cached.
        return fragmentArrayMap[position] ?: let {
            val menuItem = menu.getItem(position)
            val fragment = MainTabHelper.getTabFragmentByClassName(MenuItemCompat.getContentDescription(menuItem).toString())
            onCreateFragment(menuItem, fragment)
            fragmentArrayMap.put(position, fragment)
            fragment
        }

    }

    val fragments
        get() = fragmentArrayMap

    /**
     * Throws if createFragment has not yet run for this position.
     */
    fun getItem(position: Int): Fragment {
        return fragmentArrayMap[position]!!
    }

    override fun getItemCount(): Int {
        return menu.size()
    }

    override fun getItemId(position: Int): Long {
        return menu.getItem(position).itemId.toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        for (i in 0 until menu.size()) {
            if (menu.getItem(i).itemId.toLong() == itemId) return true
        }
        return false
    }

    open fun onCreateFragment(menuItem: MenuItem, fragment: Fragment) {

    }
}
