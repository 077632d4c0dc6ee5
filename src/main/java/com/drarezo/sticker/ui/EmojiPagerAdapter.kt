/*
 * Supplies ViewPager2 pages, each a StickerPageFragment that receives the shared
 * onItemClickListener. It starts with one or two fixed pages and then adds one page per entry in
 * packages. setPackages replaces that list and rebinds every page. getItemId and containsItem use
 * the same position mapping as createFragment, so each page keeps a stable id.
 */
package com.drarezo.sticker.ui

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.drarezo.sticker.model.StickerPackage

class EmojiPagerAdapter(fragment: Fragment, val onlyShowEmoji: Boolean = false) : FragmentStateAdapter(fragment) {

    val packages = mutableListOf<StickerPackage>()

    /**
     * Number of fixed pages before the package pages. The package at index i is shown at position
     * minItemCount + i.
     */
    val minItemCount: Int get() = if (onlyShowEmoji) 1 else 2

    var onItemClickListener: StickerAdapter.OnItemClickListener? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setPackages(packageList: List<StickerPackage>) {
        packages.clear()
        packages.addAll(packageList)
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        // Branches are checked in order. With minItemCount 2, position 0 gets "-2", position 1
        // gets "-1" and position 2 gets packages[0]. With onlyShowEmoji, both the first and second
        // tests match position 0, so position 0 gets "-2" and position 1 gets packages[0].
        val fragment = when (position) {
            0 -> StickerPageFragment.newInstance("-2", 7).apply {
                setOnItemClickListener(this@EmojiPagerAdapter.onItemClickListener)
            }
            minItemCount - 1 -> StickerPageFragment.newInstance("-1").apply {
                setOnItemClickListener(this@EmojiPagerAdapter.onItemClickListener)
            }
            else -> StickerPageFragment.newInstance(packages[position - minItemCount].id).apply {
                setOnItemClickListener(this@EmojiPagerAdapter.onItemClickListener)
            }
        }
        return fragment
    }

    override fun getItemCount(): Int {
        return minItemCount + packages.size
    }

    override fun getItemId(position: Int): Long {
        val id = when (position) {
            0 -> "-2".toLong()
            minItemCount - 1 -> "-1".toLong()
            else -> packages[position - minItemCount].id.toLong()
        }
        return id
    }

    override fun containsItem(itemId: Long): Boolean {
        // This is a linear scan over every current position, so its cost grows with the number of
        // packages.
        return (0 until itemCount).any { getItemId(it) == itemId }
    }

}
