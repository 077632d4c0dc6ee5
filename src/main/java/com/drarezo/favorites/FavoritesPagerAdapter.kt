/*
 * Supplies the favorites tabs to a FragmentPagerAdapter, with page count and titles taken from the
 * category string array. Each page's FavoritesListFragment is created on first request and cached
 * in an array of matching size.
 */
package com.drarezo.favorites

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter

import com.goertek.im.R

open class FavoritesPagerAdapter(var activity: FragmentActivity) : FragmentPagerAdapter(activity.supportFragmentManager) {
    private val fragmentArray: Array<Fragment?>
    private val category: Array<String>

    init {
        category = activity.resources.getStringArray(R.array.p_favorites_category)
        fragmentArray = arrayOfNulls(category.size)
    }

    override fun getItem(position: Int): Fragment {
        if (fragmentArray[position] == null) {
            val fragment = FavoritesListFragment.newInstance(position)
            // Each page receives the launching intent's extras as its arguments.
            fragment.arguments = activity.intent.extras
            fragmentArray[position] = fragment
        }
        return fragmentArray[position]!!
    }

    override fun getCount(): Int {
        return category.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return category[position]
    }
}
