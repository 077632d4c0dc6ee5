/*
 * Hosts the 3D avatar list. It gets Zm3DAvatarViewModel from the video-effects DI container,
 * attaches an AvatarListAdapter backed by that container's avatar repository, and routes list taps
 * to the view model's avatar use case. Use-case calls that return true trigger refreshItems. The
 * view model's event flow separately drives list refreshes, launches
 * ZmCreateCustomized3DAvatarActivity, and shows or dismisses Zm3DAvatarBottomSheet. onCreate must
 * run before onViewCreated because both the adapter listener and the event collection use
 * viewModel.
 */
package us.zoom.feature.videoeffects.ui.avatar

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import us.zoom.core.helper.ZMLog
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.ui.ZmAbsVideoEffectsFragment
import us.zoom.feature.videoeffects.ui.avatar.customized.ZmCreateCustomized3DAvatarActivity
import us.zoom.proguard.AvatarItem
import us.zoom.proguard.AvatarListAdapter
import us.zoom.proguard.ToastUtils
import us.zoom.proguard.Zm3DAvatarApiCallbackData
import us.zoom.videomeetings.R

public class Zm3DAvatarFragment : ZmAbsVideoEffectsFragment() {

    companion object {
        private const val TAG = "ZmVirtualBackgroundFragment"
        private const val VERSION = 1
        private const val MAX_COUNT = 1000
    }

    private lateinit var viewModel: Zm3DAvatarViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val serviceImpl = ZmVideoEffectsServiceImpl.getInstance()
        val diContainer = serviceImpl.getVideoEffectsDiContainer()
        // Scoped to this fragment's ViewModelStore, so the same instance survives configuration
        // changes.
        viewModel = ViewModelProvider(this, diContainer.getViewModelFactory()).get(Zm3DAvatarViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Event collection uses viewLifecycleOwner, which is only available once the view exists.
        registerEvents()
        setupAdapter()
    }

    override fun getLogPrefix(): String {
        return TAG
    }

    private fun setupAdapter() {
        val adapter = AvatarListAdapter(ZmVideoEffectsServiceImpl.getInstance().getVideoEffectsDiContainer().getAvatarRepository())
        adapter.setListener(object : AvatarListAdapter.AvatarItemListener {
            override fun onItemClick(item: AvatarItem) {
                // The add entry is handled separately from avatars. The isOverMaxCount result is
                // passed as a flag, and true blocks the add.
                if (item.isAddItem()) {
                    onClickAddButton(viewModel.getAvatarUseCase().isOverMaxCount(item))
                } else {
                    onClickAvatarItem(item)
                }
            }

            override fun onItemRemove(item: AvatarItem) {
                onClickRemoveItem(item)
            }

            override fun onItemLongClick(item: AvatarItem) {
                onLongClickAvatarItem(item)
            }
        })
        binding.recyclerView.adapter = adapter
    }

    private fun registerEvents() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while RESUMED. Collection is cancelled on pause and starts again with
            // a new collect on each resume.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.getEventFlow().collect { it: Zm3DAvatarApiCallbackData ->
                    if (it.shouldRefresh()) {
                        refreshItems()
                    }
                    if (it.shouldStartCreate()) {
                        val createType = it.getCreateType()
                        val createIndex = it.getCreateIndex()
                        val context = context
                        // If the fragment has no context, the create activity is not launched.
                        if (context != null) {
                            ZmCreateCustomized3DAvatarActivity.show(context, createType, createIndex)
                        }
                    }
                    // Any event that does not request the action sheet dismisses it, including
                    // events that only ask for a refresh.
                    if (it.shouldShowActionSheet()) {
                        val actionState = it.getActionState()
                        activity?.supportFragmentManager?.let { fm ->
                            Zm3DAvatarBottomSheet.show(fm, actionState)
                        }
                    } else {
                        activity?.supportFragmentManager?.let { fm ->
                            Zm3DAvatarBottomSheet.dismiss(fm)
                        }
                    }
                }
            }
        }
    }

    private fun onClickRemoveItem(item: AvatarItem) {
        ZMLog.d(TAG, "onClickRemoveItem() called, item=$item")
        // The list refreshes only when removeItem returns true; otherwise it stays as shown.
        if (viewModel.getAvatarUseCase().removeItem(item)) {
            refreshItems()
        }
    }

    private fun onLongClickAvatarItem(item: AvatarItem) {
        ZMLog.d(TAG, "onLongClickCustomezedAvatarItem() called, item=$item")
        // While the use case is busy, long clicks are ignored and the view model is not told about
        // them.
        if (viewModel.getAvatarUseCase().isBusy()) {
            return
        }
        viewModel.onLongClickItem(item)
    }

    private fun onClickAddButton(maxCount: Boolean) {
        ZMLog.d(TAG, "onClickBtnAdd() called")
        // maxCount is the isOverMaxCount result, not a number. When it is true, only the toast is
        // shown and nothing is added.
        if (maxCount) {
            ToastUtils.show(
                context?.getString(R.string.zm_video_effects_toast_exceed_max_customized_avatar_count_371962),
                Toast.LENGTH_LONG
            )

        } else {
            if (viewModel.getAvatarUseCase().addItem()) {
                refreshItems()
            }
        }
    }

    private fun onClickAvatarItem(item: AvatarItem) {
        ZMLog.d(TAG, "onClickAvatarItem() called, item=$item")
        // Taps are ignored while the use case is busy. Otherwise the list refreshes only if
        // selectItem returns true.
        if (viewModel.getAvatarUseCase().isBusy()) {
            return
        }
        if (viewModel.getAvatarUseCase().selectItem(item)) {
            refreshItems()
        }
    }
}
