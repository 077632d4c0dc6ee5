/*
 * ViewModel exposing a session list as LiveData that is created on first read.
 */
package com.drarezo.session.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.drarezo.im.api.model.IMSession

class SessionModel : ViewModel() {

    private var listData: MutableLiveData<List<IMSession>>? = null
    val list: LiveData<List<IMSession>>
        get() {
            if (listData == null) {
                listData = MutableLiveData()
                // Runs only on the first read of list, when the LiveData is created, and not on
                // later reads.
                loadList()
            }
            return listData!!
        }


    override fun onCleared() {
        super.onCleared()
    }

    private fun loadList() {

    }

    fun refresh(list: List<IMSession>) {

    }
}
