package com.drarezo.contacts.choose

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.drarezo.contacts.choose.item.SelectedItem
import java.util.Collections

/**
 * The selection shared by the screens of one choice: the caller presets it, ChooseActivity and
 * V5SearchActivity edit it. Every activity that attaches keeps it alive; it is cleared when the
 * last of them is destroyed.
 */
class SelectedViewModel : ViewModel() {

    private val liveData = MutableLiveData<Set<SelectedItem>>()

    /** The live selection, edited in place by SelectedAdapter. */
    val selectedItems: MutableSet<SelectedItem> = LinkedHashSet()

    /** The preset items, as given to setSelectedItems. */
    private val originalItems: MutableSet<SelectedItem> = LinkedHashSet()

    /** Whether the preset items may be deselected. */
    var canRemove = true
        private set

    val readOnlySelectedItems: Set<SelectedItem>
        get() = Collections.unmodifiableSet(originalItems)

    fun setSelectedItems(items: Collection<SelectedItem>, canRemove: Boolean) {
        this.canRemove = canRemove
        originalItems.clear()
        originalItems.addAll(items)
        selectedItems.clear()
        selectedItems.addAll(items)
        notifyDataSetChanged()
    }

    fun addSelectedItem(item: SelectedItem) {
        selectedItems.add(item)
        notifyDataSetChanged()
    }

    /** Single choice: the item takes the place of the whole selection. */
    fun replaceSelectedItem(item: SelectedItem) {
        selectedItems.clear()
        selectedItems.add(item)
        notifyDataSetChanged()
    }

    fun notifyDataSetChanged() {
        liveData.value = selectedItems
    }

    fun observe(owner: LifecycleOwner, observer: Observer<Set<SelectedItem>>) {
        liveData.observe(owner, observer)
    }

    companion object {
        private var store: ViewModelStore? = null
        private val owners = HashSet<LifecycleOwner>()

        @JvmStatic
        fun attachViewModelProvider(activity: FragmentActivity): SelectedViewModel {
            if (owners.add(activity)) {
                activity.lifecycle.addObserver(LifecycleEventObserver { source, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        owners.remove(source)
                        if (owners.isEmpty()) {
                            store?.clear()
                            store = null
                        }
                    }
                })
            }
            val viewModelStore = store ?: ViewModelStore().also { store = it }
            return ViewModelProvider(viewModelStore, ViewModelProvider.NewInstanceFactory()).get(SelectedViewModel::class.java)
        }
    }
}
