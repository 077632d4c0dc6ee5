package com.drarezo.sticker.ui

import android.os.Bundle
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.drarezo.base.LifecycleFragment
import com.drarezo.sticker.R
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.database.StickerPackageRepository
import com.drarezo.sticker.databinding.FragmentStickerBinding
import com.drarezo.sticker.emojicon.EmojiconHandler
import com.drarezo.sticker.emojicon.Emoticon
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The sticker panel of a chat: a page of the app's faces, the user's own stickers, then one page
 * per package that the user added, with a tab for each. A tap hands the item to the listener
 * (null for the faces' delete key).
 */
class StickerFragment : LifecycleFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): StickerFragment = StickerFragment()

        /**
         * Deletes what stands before the cursor: a whole face code ("[smile]") or one character.
         */
        @JvmStatic
        fun backspace(editText: EditText) {
            val text = editText.text
            val end = editText.selectionStart
            if (end <= 0) return
            var start = end - 1
            if (text[start] == ']') {
                val open = text.lastIndexOf("[", start)
                if (open >= 0 && EmojiconHandler.getFaces().any { it.value() == text.substring(open, end) }) {
                    start = open
                }
            }
            text.delete(start, end)
        }

        /**
         * Puts the face's code at the cursor and draws it as its image.
         */
        @JvmStatic
        fun input(editText: EditText, emoticon: Emoticon) {
            val start = editText.selectionStart.coerceAtLeast(0)
            val end = editText.selectionEnd.coerceAtLeast(start)
            editText.text.replace(start, end, emoticon.value())
            EmojiconHandler.addEmojis(editText.context, editText.text as Spannable, editText.textSize.toInt())
        }
    }

    private var onItemClickListener: StickerAdapter.OnItemClickListener? = null
    private var pagerAdapter: EmojiPagerAdapter? = null

    fun setOnItemClickListener(listener: StickerAdapter.OnItemClickListener?) {
        onItemClickListener = listener
        pagerAdapter?.onItemClickListener = listener
    }

    /** Shows the panel resumed, or hides it held at started: the chat's sticker button reads isResumed to tell which. */
    fun setUserVisible(fragmentManager: FragmentManager, visible: Boolean) {
        val transaction = fragmentManager.beginTransaction()
        if (visible) transaction.show(this) else transaction.hide(this)
        transaction.setMaxLifecycle(this, if (visible) Lifecycle.State.RESUMED else Lifecycle.State.STARTED)
        transaction.commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentStickerBinding.inflate(inflater, container, false)
        val adapter = EmojiPagerAdapter(this)
        adapter.onItemClickListener = onItemClickListener
        pagerAdapter = adapter
        binding.pager.adapter = adapter
        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            tab.setIcon(when (position) {
                0 -> R.drawable.smiley_weixiao
                1 -> R.drawable.sticker_ic_custom_setting
                else -> R.drawable.sticker_ic_default_package
            })
        }.attach()
        StickerPackageRepository.obtain(requireContext()).getUserPackages().observe(viewLifecycleOwner) {
            binding.progress.visibility = View.GONE
            adapter.setPackages(it)
        }
        StickerCore.getInstance().fetchPackageList(false, null)
        return binding.root
    }
}
