/*
 * ViewModel exposing two LiveData lists from the package repository, active packages and user
 * packages. Both are fetched once when the ViewModel is built, and the getters hand back those
 * same objects.
 */
package com.drarezo.sticker.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.drarezo.sticker.database.StickerPackageRepository
import com.drarezo.sticker.model.StickerPackage

class PackageListViewModel(packageRepository: StickerPackageRepository) : ViewModel() {
    private val packages: LiveData<List<StickerPackage>> = packageRepository.getActivePackages()
    private val favoritePackages: LiveData<List<StickerPackage>> = packageRepository.getUserPackages()
    val favoritePackagesLiveData get() = favoritePackages
    val packagesLiveData get() = packages
}
