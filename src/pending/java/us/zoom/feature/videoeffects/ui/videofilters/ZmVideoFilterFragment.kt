/*
 * Shows video filters in a recycler list and sends taps to the view model's use case. The view
 * model is built in onCreate from the service's DI factory, so it already exists when
 * onViewCreated starts collecting updates and attaches the adapter. A tapped filter that the use
 * case reports as unavailable with avatars only produces a toast.
 */
package us.zoom.feature.videoeffects.ui.videofilters

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import us.zoom.core.helper.ZMLog
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.ui.ZmAbsVideoEffectsFragment
import us.zoom.proguard.ConfAvatarEvent
import us.zoom.proguard.ToastUtils2
import us.zoom.proguard.VideoFilterAdapter
import us.zoom.videomeetings.R

class ZmVideoFilterFragment : ZmAbsVideoEffectsFragment() {

    companion object {
        private const val TAG = "ZmVideoFilterFragment"
    }

    /**
     * Set in onCreate; touching it earlier throws because it is lateinit.
     */
    private lateinit var viewModel: ZmVideoFilterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.provideVideoFilterViewModelFactory()
        ).get(ZmVideoFilterViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEvents()
        binding.recyclerView.adapter = VideoFilterAdapter(ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.provideVideoFilterAdapterSource()).apply {
            setListener(::onClickVFItem)
        }
    }

    private fun onClickVFItem(item: ConfAvatarEvent) {
        ZMLog.d(TAG, "onClickVFItem() called, item=$item")
        if (viewModel.useCase.isUnavailableWithAvatar(item)) {
            // 1 = long toast duration
            ToastUtils2.show(
                context?.getString(
                    R.string.zm_video_effects_toast_filter_unavailable_with_avatars_210764
                ),
                1
            )
            return
        }

        // A false result skips refreshItems, so nothing is redrawn for that tap.
        if (viewModel.useCase.selectItem(item)) {
            refreshItems()
        }
    }

    override fun getLogPrefix(): String {
        return TAG
    }

    private fun registerEvents() {
        // Scoped to the view lifecycle, so collection ends when the view is destroyed, not just
        // the fragment.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below RESUMED and restarts on each resume, so updates only refresh
            // the list while the view is resumed.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.updates.collect {
                    refreshItems()
                }
            }
        }
    }
}
