/*
 * Factory that builds a PackageListViewModel over the given repository for any requested class;
 * the cast to T is unchecked, so callers must request PackageListViewModel.
 */
package com.drarezo.sticker.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.drarezo.sticker.database.StickerPackageRepository

class PackageListViewModelFactory(private val repository: StickerPackageRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return PackageListViewModel(repository) as T
    }
}
