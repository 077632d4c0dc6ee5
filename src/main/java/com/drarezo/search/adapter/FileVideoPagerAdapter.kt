/*
 * Supplies one page per entry of a string-array resource, titled by that entry, creating each page
 * fragment lazily from the activity's intent extras and keeping it for reuse.
 */
package com.drarezo.search.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import com.goertek.im.R
import com.drarezo.search.fragment.FVListFragment

open class FileVideoPagerAdapter(var activity: FragmentActivity) : FragmentPagerAdapter(activity.supportFragmentManager) {

    private val category = activity.resources.getStringArray(R.array.p_search_file_video_category)
    /**
     * Same length as the category array, so every position getCount allows has a slot; slots stay
     * null until first requested.
     */
    private val fragmentArray = arrayOfNulls<Fragment>(category.size)

    override fun getCount(): Int {
        return category.size
    }

    override fun getItem(position: Int): Fragment {
        if (fragmentArray[position] == null) {
            val intent = activity.intent
            fragmentArray[position] = FVListFragment.newInstance(position, intent.extras)
        }
        return fragmentArray[position]!!
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return category[position]
    }
}
