/*
 * ViewModel that passes repository data to its observers: custom stickers as LiveData and a
 * sticker change stream. Each call asks the repository again and returns what it returns.
 */
package com.drarezo.sticker.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.drarezo.sticker.database.StickerRepository
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.model.StickerChangeLiveData

class StickerViewModel(private val repository: StickerRepository) : ViewModel() {
    fun getStickers(): LiveData<List<Sticker>> {
        return repository.getCustomStickers()
    }

    fun getStickerChanges(): StickerChangeLiveData {
        return repository.getStickerChangeLiveData()
    }
}
