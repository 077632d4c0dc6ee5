/*
 * LiveData seeded with a default StickerChange; postChange goes through postValue, so it can be
 * called off the main thread.
 */
package com.drarezo.sticker.model

import androidx.lifecycle.LiveData

class StickerChangeLiveData : LiveData<StickerChange>() {

    init {
        value = StickerChange()
    }

    fun postChange(change: StickerChange) {
        postValue(change)
    }
}
