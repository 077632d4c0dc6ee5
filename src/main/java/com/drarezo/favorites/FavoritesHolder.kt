/*
 * Holds one favorites list row, whose outer binding supplies a container into which exactly one
 * content layout is inflated at a time. Each as…SubBinding method checks the type of the current
 * subBinding. If it already matches, it returns it. Otherwise it inflates the requested layout
 * with the container as parent and stores it, so rebinding a recycled row to another kind of item
 * swaps the cached content binding. Holders must be built through the secondary constructor, the
 * only one callable from outside, because it sets binding and viewType.
 */
package com.drarezo.favorites

import android.view.LayoutInflater

import androidx.recyclerview.widget.RecyclerView

import com.branoro.connect.databinding.PFavoritesRecyclerItemAudioBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemFavoritesListBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemFileBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemImageBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemLenovoNetdiskBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemLinkBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemLocationBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemMergeBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemOnlineWpsBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemRichtextBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemTxtBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemUnknownBinding

class FavoritesHolder private constructor(binding: PFavoritesRecyclerItemFavoritesListBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * Assigned only by the secondary constructor; reading it before then throws
     * UninitializedPropertyAccessException, which every as…SubBinding method would hit.
     */
    lateinit var binding: PFavoritesRecyclerItemFavoritesListBinding
    /**
     * Stays 0 until the secondary constructor stores the value passed in.
     */
    var viewType = 0

    fun asTextSubBinding(): PFavoritesRecyclerItemTxtBinding {
        // Inflates only when nothing is cached or the cached binding is another class. For
        // example, a holder last used for a text item and now asked for an image gets a new image
        // binding, while a second text request reuses the same one.
        if (subBinding == null || subBinding!! !is PFavoritesRecyclerItemTxtBinding) {
            subBinding = PFavoritesRecyclerItemTxtBinding.inflate(
                LayoutInflater.from(binding!!.container.context),
                binding!!.container
            )
        }
        // The cast cannot fail here, because either the check above matched or subBinding was just
        // replaced with this class.
        return subBinding as PFavoritesRecyclerItemTxtBinding
    }

    fun asLocationSubBinding(): PFavoritesRecyclerItemLocationBinding {
        if (subBinding == null || subBinding!! !is PFavoritesRecyclerItemLocationBinding) {
            subBinding = PFavoritesRecyclerItemLocationBinding.inflate(
                LayoutInflater.from(
                    binding!!.container.context
                ), binding!!.container
            )
        }
        return subBinding as PFavoritesRecyclerItemLocationBinding
    }

    fun asImageSubBinding(): PFavoritesRecyclerItemImageBinding {
        if (subBinding == null || subBinding!! !is PFavoritesRecyclerItemImageBinding) {
            subBinding = PFavoritesRecyclerItemImageBinding.inflate(
                LayoutInflater.from(
                    binding!!.container.context
                ), binding!!.container
            )
        }
        return subBinding as PFavoritesRecyclerItemImageBinding
    }

    fun asFileSubBinding(): PFavoritesRecyclerItemFileBinding {
        if (subBinding == null || subBinding!! !is PFavoritesRecyclerItemFileBinding) {
            subBinding = PFavoritesRecyclerItemFileBinding.inflate(
                LayoutInflater.from(
                    binding!!.container.context
                ), binding!!.container
            )
        }
        return subBinding as PFavoritesRecyclerItemFileBinding
    }

    fun asAudioSubBinding(): PFavoritesRecyclerItemAudioBinding {
        if (subBinding == null || subBinding!! !is PFavoritesRecyclerItemAudioBinding) {
            subBinding = PFavoritesRecyclerItemAudioBinding.inflate(
                LayoutInflater.from(
                    binding!!.container.context
                ), binding!!.container
            )
        }
        return subBinding as PFavoritesRecyclerItemAudioBinding
    }

    fun asLinkSubBinding(): PFavoritesRecyclerItemLinkBinding {
        if (subBinding == null || subBinding!! !is PFavoritesRecyclerItemLinkBinding) {
            subBinding = PFavoritesRecyclerItemLinkBinding.inflate(
                LayoutInflater.from(binding!!.container.context),
                binding!!.container
            )
        }
        return subBinding as PFavoritesRecyclerItemLinkBinding
    }

    fun asRichSubBinding(): PFavoritesRecyclerItemRichtextBinding {
        if (subBinding == null || subBinding!! !is PFavoritesRecyclerItemRichtextBinding) {
            subBinding = PFavoritesRecyclerItemRichtextBinding.inflate(
                LayoutInflater.from(binding!!.container.context),
                binding!!.container
            )
        }
        return subBinding as PFavoritesRecyclerItemRichtextBinding
    }

    fun asMergeSubBinding(): PFavoritesRecyclerItemMergeBinding {
        if (subBinding == null || subBinding!! !is PFavoritesRecyclerItemMergeBinding) {
            subBinding = PFavoritesRecyclerItemMergeBinding.inflate(
                LayoutInflater.from(
                    binding!!.container.context
                ), binding!!.container
            )
        }
        return subBinding as PFavoritesRecyclerItemMergeBinding
    }

    /**
     * Share items reuse the link layout, so switching a row between link and share content keeps
     * the same binding without inflating again.
     */
    fun asShareSubBinding(): PFavoritesRecyclerItemLinkBinding {
        return asLinkSubBinding()
    }

    fun asUnknownSubBinding(): PFavoritesRecyclerItemUnknownBinding {
        if (subBinding == null || subBinding!! !is PFavoritesRecyclerItemUnknownBinding) {
            subBinding = PFavoritesRecyclerItemUnknownBinding.inflate(
                LayoutInflater.from(
                    binding!!.container.context
                ), binding!!.container
            )
        }
        return subBinding as PFavoritesRecyclerItemUnknownBinding
    }

    fun asWpsSubBinding(): PFavoritesRecyclerItemOnlineWpsBinding {
        if (subBinding == null || subBinding!! !is PFavoritesRecyclerItemOnlineWpsBinding) {
            subBinding = PFavoritesRecyclerItemOnlineWpsBinding.inflate(
                LayoutInflater.from(
                    binding!!.container.context
                ), binding!!.container
            )
        }
        return subBinding as PFavoritesRecyclerItemOnlineWpsBinding
    }

    /**
     * Same cache-or-inflate rule as the other accessors, for the netdisk content layout.
     */
    fun asLevonoSubBinding(): PFavoritesRecyclerItemLenovoNetdiskBinding {
        if (subBinding == null || subBinding!! !is PFavoritesRecyclerItemLenovoNetdiskBinding) {
            subBinding = PFavoritesRecyclerItemLenovoNetdiskBinding.inflate(
                LayoutInflater.from(
                    binding!!.container.context
                ), binding!!.container
            )
        }
        return subBinding as PFavoritesRecyclerItemLenovoNetdiskBinding
    }

    /**
     * Binding of the item content currently inflated into the container; it is
     * inflated again whenever a different content type is requested.
     */
    var subBinding: Any? = null

    constructor(binding: PFavoritesRecyclerItemFavoritesListBinding, viewType: Int) : this(binding) {
        this.binding = binding
        this.viewType = viewType
        // Passes false to the checkbox's enableToggleOnClick, set once here for the holder's
        // lifetime.
        binding.checkbox.enableToggleOnClick(false)
    }
}
