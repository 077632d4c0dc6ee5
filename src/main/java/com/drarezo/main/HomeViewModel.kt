/*
 * Holds the home screen's observable state as lazily created LiveData: title, connection state
 * text, session and workplace counts, and whether the connection state is shown.
 */
package com.drarezo.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    val titleData by lazy {
        MutableLiveData<CharSequence>()
    }

    /**
     * 与服务器连接状态
     */
    val connectStateData by lazy {
        MutableLiveData<String>()
    }

    val sessionCountData by lazy {
        MutableLiveData<Int>()
    }

    val workplaceCountData by lazy {
        MutableLiveData<Int>()
    }

    val showConnectState by lazy {
        MutableLiveData<Boolean>()
    }


    override fun onCleared() {
    }


}
