/*
 * Factory that builds a StickerViewModel over the given repository for any requested class, cast
 * unchecked to T, so callers must request StickerViewModel.
 */
package com.drarezo.sticker.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.drarezo.sticker.database.StickerRepository

class StickerViewModelFactory(private val repository: StickerRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return StickerViewModel(repository) as T
    }
}
