/*
 * Builds ViewPager pages from fragments that are keyed by their data item. instantiateItem reuses
 * a fragment whose item is equal, or else makes one. getItemPosition finds that item's current
 * index, so a data change moves or drops the page. Every fragment change joins one transaction,
 * which finishUpdate commits.
 */
package com.drarezo.app.adapter

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter

/**
 * A fragment pager adapter whose pages follow their data items rather than their positions: a
 * page keeps its fragment when its item moves, and is dropped when its item is gone. Subclasses
 * tell which item stands at a position, where an item stands now, and when two items are the same.
 */
abstract class OpenFragmentStatePagerAdapter<T>(private val fragmentManager: FragmentManager) : PagerAdapter() {

    /**
     * Maps each live fragment to its item and is the only record of which item a page shows.
     */
    private val pages = LinkedHashMap<Fragment, T?>()
    private var transaction: FragmentTransaction? = null
    private var currentPrimaryItem: Fragment? = null

    abstract fun getItem(position: Int): Fragment

    abstract fun dataEquals(oldData: T?, newData: T?): Boolean

    abstract fun getDataPosition(data: T?): Int

    abstract fun getItemData(position: Int): T?

    fun getCurrentPrimaryItem(): Fragment? = currentPrimaryItem

    /**
     * Opened lazily, so every call in one update pass shares a single transaction.
     */
    private fun transaction(): FragmentTransaction =
        transaction ?: fragmentManager.beginTransaction().also { transaction = it }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val data = getItemData(position)
        // A fragment whose item equals this position's item is returned as is, so a moved item
        // keeps its fragment and state.
        pages.entries.firstOrNull { dataEquals(it.value, data) }?.let { return it.key }
        val fragment = getItem(position)
        pages[fragment] = data
        fragment.setMenuVisibility(false)
        transaction().add(container.id, fragment)
        // Pages off screen are capped at STARTED; only setPrimaryItem raises one to RESUMED.
        transaction().setMaxLifecycle(fragment, androidx.lifecycle.Lifecycle.State.STARTED)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = obj as Fragment
        pages.remove(fragment)
        if (fragment == currentPrimaryItem) {
            currentPrimaryItem = null
        }
        transaction().remove(fragment)
    }

    override fun getItemPosition(obj: Any): Int {
        val data = pages[obj as Fragment]
        val position = getDataPosition(data)
        // If an item moved from index 2 to 0, the result is 0. If the item is gone, or its index
        // now holds a different item, the result is POSITION_NONE and the pager destroys the page.
        return if (position >= 0 && dataEquals(getItemData(position), data)) position else POSITION_NONE
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = obj as Fragment
        if (fragment != currentPrimaryItem) {
            currentPrimaryItem?.let {
                it.setMenuVisibility(false)
                transaction().setMaxLifecycle(it, androidx.lifecycle.Lifecycle.State.STARTED)
            }
            fragment.setMenuVisibility(true)
            transaction().setMaxLifecycle(fragment, androidx.lifecycle.Lifecycle.State.RESUMED)
            currentPrimaryItem = fragment
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        // The batch runs at once, even after state is saved; clearing the field makes the next
        // pass open a new transaction.
        transaction?.commitNowAllowingStateLoss()
        transaction = null
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = (obj as Fragment).view === view
}
