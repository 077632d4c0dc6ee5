/*
 * Loads the to-do message list from MessageDao on an IO thread, sorts it with the most recently
 * added entries first, and publishes it through liveData wrapped in a ModelReturnInfo with status
 * 2. A failure publishes a ModelReturnInfo with status 3 and no list. Each subscription is kept in
 * a CompositeDisposable that is cleared when the ViewModel is cleared.
 */
package com.drarezo.todo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.drarezo.im.api.model.IMMessage
import com.drarezo.session.model.ModelReturnInfo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.im.core.MessageDao

class TodoListModel: ViewModel() {

    private val mutableLiveData = MutableLiveData<ModelReturnInfo<List<IMMessage>>>()

    private val disposables = CompositeDisposable()

    val liveData: LiveData<ModelReturnInfo<List<IMMessage>>>
        get() = mutableLiveData

    public override fun onCleared() {
        // Disposing pending loads here stops a finished query from posting to a ViewModel that is
        // no longer in use.
        disposables.clear()
        super.onCleared()
    }

    /**
     * 获取待办列表
     */
    fun refreshData() {
            disposables.add(Observable.fromCallable {
                val todoMsgList = MessageDao.getInstance().getTodoMsgList(0L)
                // With zero or one entry there is nothing to order. sortByDescending reorders the
                // list in place, so the list returned below is already sorted.
                if (todoMsgList.size > 1) {

                    //按照加入待办的时间降序排列
                    todoMsgList.sortByDescending { it.getLocalExtValue("extra_add_todo_timestamp") }
                }
                return@fromCallable todoMsgList

            }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe({
                    // postValue is needed because this subscriber runs on an IO thread, not on the
                    // main thread.
                    mutableLiveData.postValue(
                        ModelReturnInfo(
                            2,
                            it
                        )
                    )

                }, { throwable ->
                    mutableLiveData.postValue(ModelReturnInfo(3))
                }))
    }

}
