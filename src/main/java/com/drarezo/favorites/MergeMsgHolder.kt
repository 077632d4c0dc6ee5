/*
 * Shows one kind of content at a time inside a recycled row's container, and the accessor the
 * caller invokes decides which kind. Each accessor returns the cached sub-binding when it already
 * has the requested type. Otherwise it clears the container, inflates its own layout into it and
 * caches the new binding. That cache is the only state the accessors share, so the last accessor
 * called decides what the row displays.
 */
package com.drarezo.favorites

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.branoro.connect.databinding.PFavoritesRecyclerItemAudioBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemFileBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemImageBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemLenovoNetdiskBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemLinkBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemLocationBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemMergeBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemMergeMsgListBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemOnlineWpsBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemRichtextBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemTxtBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemUnknownBinding

/**
 * Only the secondary constructor can be called from outside, so the lateinit binding is always set
 * before any accessor reads its container.
 */
class MergeMsgHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Holds 0 until the secondary constructor stores the caller's layout resource id.
     */
    var layoutRes = 0
    lateinit var binding : PFavoritesRecyclerItemMergeMsgListBinding

    // Content binding inflated into the container; replaced when a different item type is requested
    var subBinding: Any? = null

    /**
     * Passes binding.root up as the item view, so the ViewHolder and the outer binding share one
     * view tree.
     */
    constructor(binding: PFavoritesRecyclerItemMergeMsgListBinding, @LayoutRes layoutRes: Int) : this(binding.root) {
        this.binding = binding
        this.layoutRes = layoutRes
    }

    fun asMergeSubBinding(): PFavoritesRecyclerItemMergeBinding {
        // The type test decides reuse. If the row last showed file content, the test is true and
        // merge content is inflated. A second call on that row finds a merge binding and skips
        // inflation.
        if (subBinding == null || subBinding !is PFavoritesRecyclerItemMergeBinding) {
            // Clearing first leaves a single content layout in the container. Views from the
            // previous sub-binding are detached, so a binding obtained before a type switch must
            // not be used afterwards.
            binding.container.removeAllViews()
            subBinding = PFavoritesRecyclerItemMergeBinding.inflate(LayoutInflater.from(binding.container.context), binding.container)
        }
        // The cast cannot fail, because the branch above has just made sure the cached value has
        // this type.
        return subBinding as PFavoritesRecyclerItemMergeBinding
    }

    fun asFileSubBinding(): PFavoritesRecyclerItemFileBinding {
        if (subBinding == null || subBinding !is PFavoritesRecyclerItemFileBinding) {
            binding.container.removeAllViews()
            // Inflating with the container as parent places the new views inside it, and caching
            // the binding lets the next file call skip inflation.
            subBinding = PFavoritesRecyclerItemFileBinding.inflate(LayoutInflater.from(binding.container.context), binding.container)
        }
        return subBinding as PFavoritesRecyclerItemFileBinding
    }

    fun asAudioSubBinding(): PFavoritesRecyclerItemAudioBinding {
        if (subBinding == null || subBinding !is PFavoritesRecyclerItemAudioBinding) {
            binding.container.removeAllViews()
            // Switching from audio to another type and back inflates the audio layout again,
            // because only one binding is cached.
            subBinding = PFavoritesRecyclerItemAudioBinding.inflate(LayoutInflater.from(binding.container.context), binding.container)
        }
        return subBinding as PFavoritesRecyclerItemAudioBinding
    }

    fun asTextSubBinding(): PFavoritesRecyclerItemTxtBinding {
        if (subBinding == null || subBinding !is PFavoritesRecyclerItemTxtBinding) {
            binding.container.removeAllViews()
            // The inflater comes from the container's context, so the inflated views get the row's
            // theme.
            subBinding = PFavoritesRecyclerItemTxtBinding.inflate(LayoutInflater.from(binding.container.context), binding.container)
        }
        return subBinding as PFavoritesRecyclerItemTxtBinding
    }

    fun asImageSubBinding(): PFavoritesRecyclerItemImageBinding {
        if (subBinding == null || subBinding !is PFavoritesRecyclerItemImageBinding) {
            binding.container.removeAllViews()
            subBinding = PFavoritesRecyclerItemImageBinding.inflate(LayoutInflater.from(binding.container.context), binding.container)
        }
        return subBinding as PFavoritesRecyclerItemImageBinding
    }

    fun asRichSubBinding(): PFavoritesRecyclerItemRichtextBinding {
        if (subBinding == null || subBinding !is PFavoritesRecyclerItemRichtextBinding) {
            binding.container.removeAllViews()
            subBinding = PFavoritesRecyclerItemRichtextBinding.inflate(LayoutInflater.from(binding.container.context), binding.container)
        }
        return subBinding as PFavoritesRecyclerItemRichtextBinding
    }

    fun asWpsSubBinding(): PFavoritesRecyclerItemOnlineWpsBinding {
        if (subBinding == null || subBinding !is PFavoritesRecyclerItemOnlineWpsBinding) {
            binding.container.removeAllViews()
            subBinding = PFavoritesRecyclerItemOnlineWpsBinding.inflate(LayoutInflater.from(binding.container.context), binding.container)
        }
        return subBinding as PFavoritesRecyclerItemOnlineWpsBinding
    }

    fun asLinkSubBinding(): PFavoritesRecyclerItemLinkBinding {
        if (subBinding == null || subBinding !is PFavoritesRecyclerItemLinkBinding) {
            binding.container.removeAllViews()
            subBinding = PFavoritesRecyclerItemLinkBinding.inflate(LayoutInflater.from(binding.container.context), binding.container)
        }
        return subBinding as PFavoritesRecyclerItemLinkBinding
    }

    fun asShareSubBinding(): PFavoritesRecyclerItemLinkBinding {
        // Share items reuse the link layout and its cache. A row bound to a link and then to a
        // share finds a link binding already cached and inflates nothing.
        return asLinkSubBinding()
    }

    fun asLocationSubBinding(): PFavoritesRecyclerItemLocationBinding {
        if (subBinding == null || subBinding !is PFavoritesRecyclerItemLocationBinding) {
            binding.container.removeAllViews()
            subBinding = PFavoritesRecyclerItemLocationBinding.inflate(LayoutInflater.from(binding.container.context), binding.container)
        }
        return subBinding as PFavoritesRecyclerItemLocationBinding
    }

    fun asUnknownSubBinding(): PFavoritesRecyclerItemUnknownBinding {
        if (subBinding == null || subBinding !is PFavoritesRecyclerItemUnknownBinding) {
            binding.container.removeAllViews()
            // Unknown content goes through the same clear-and-inflate step, so it also replaces
            // whatever the row showed before.
            subBinding = PFavoritesRecyclerItemUnknownBinding.inflate(LayoutInflater.from(binding.container.context), binding.container)
        }
        return subBinding as PFavoritesRecyclerItemUnknownBinding
    }

    fun asLevonoSubBinding(): PFavoritesRecyclerItemLenovoNetdiskBinding {
        // After this accessor returns, as after every other one, the container holds only this
        // layout and subBinding is its binding.
        if (subBinding == null || subBinding !is PFavoritesRecyclerItemLenovoNetdiskBinding) {
            binding.container.removeAllViews()
            subBinding = PFavoritesRecyclerItemLenovoNetdiskBinding.inflate(LayoutInflater.from(binding.container.context), binding.container)
        }
        return subBinding as PFavoritesRecyclerItemLenovoNetdiskBinding
    }

}
