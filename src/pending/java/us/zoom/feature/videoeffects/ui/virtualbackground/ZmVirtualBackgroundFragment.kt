/*
 * Shows the virtual background items in a list and sends each tap to the view model's use case,
 * redrawing the list whenever a call reports a change or the view model emits a refresh signal.
 * Adding an image first passes a storage permission check, then opens a photo picker, and hands
 * the returned image URIs to addImages. On Android 13 and later, a permission result opens the
 * picker or shows a denial tip. On older versions, a write-storage grant opens the picker at once
 * if the fragment is resumed, or defers it to onResume through pendingPickOnResume.
 */
package us.zoom.feature.videoeffects.ui.virtualbackground

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import us.zoom.core.helper.ZMLog
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.ui.ZmAbsVideoEffectsFragment
import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.proguard.AvatarStatusEvent
import us.zoom.proguard.PermissionUtils
import us.zoom.proguard.ImagePickerUtils
import us.zoom.proguard.ToastUtils2
import us.zoom.proguard.VirtualBackgroundAdapter
import us.zoom.videomeetings.R

/**
 * Virtual background UI
 */
class ZmVirtualBackgroundFragment : ZmAbsVideoEffectsFragment() {

    companion object {
        private const val TAG = "ZmVirtualBackgroundFragment"

        /**
         * The permission request and the picker launch share this code, so both
         * onRequestPermissionsResult and onActivityResult filter on it.
         */
        private const val REQUEST_CODE_PICK_IMAGE = 1000
        private const val SINGLE_PICK_LIMIT = 1
    }

    /**
     * Set when write-storage permission is granted while the fragment is not resumed; onResume
     * then opens the picker and clears it.
     */
    private var pendingPickOnResume = false

    /**
     * Assigned in onCreate, which runs before onViewCreated and every handler that reads it.
     */
    private lateinit var viewModel: ZmVirtualBackgroundViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this fragment as owner scopes the view model to the fragment, so it outlives
        // view recreation.
        viewModel = ViewModelProvider(
            this,
            ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.provideVirtualBackgroundViewModelFactory()
        )[ZmVirtualBackgroundViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection starts only once the view lifecycle reaches RESUMED, so registering before
        // the adapter is attached is harmless.
        registerEvents()

        val adapter = VirtualBackgroundAdapter(
            ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.provideVirtualBackgroundAdapterSource()
        )
        adapter.setListener(object : VirtualBackgroundAdapter.ItemListener {
            override fun onItemClick(item: AvatarStatusEvent) {
                // The add-button item opens the picker instead of being selected.
                if (item.isAddButton()) {
                    openImagePicker()
                } else {
                    onVbItemClicked(item)
                }
            }

            override fun onItemRemoveClick(item: AvatarStatusEvent) {
                onRemoveItemClicked(item)
            }
        })
        binding.recyclerView.adapter = adapter
    }

    private fun openImagePicker() {
        ZMLog.d(TAG, "onClickBtnAdd() called")
        // The picker opens only when this check returns true; otherwise the same request code is
        // what onRequestPermissionsResult matches to continue the flow.
        if (PermissionUtils.checkAndRequestStoragePermission(this, REQUEST_CODE_PICK_IMAGE)) {
            try {
                ImagePickerUtils.choosePhoto(this, R.string.zm_select_a_image, REQUEST_CODE_PICK_IMAGE)
            } catch (e: ActivityNotFoundException) {
                ZMLog.e(TAG, e, "onClickAddBtn, choosePhoto failed, no system photo picker")
            } catch (e: Exception) {
                ZMLog.e(TAG, e, "onClickAddBtn, choosePhoto failed")
            }
        }
    }

    private fun onRemoveItemClicked(item: AvatarStatusEvent) {
        ZMLog.d(TAG, "onClickRemoveItem() called, item=$item")
        // The list is redrawn only when the use case reports that something was removed.
        if (viewModel.vbUseCase.removeItem(item)) {
            refreshItems()
        }
    }

    private fun onVbItemClicked(item: AvatarStatusEvent) {
        ZMLog.d(TAG, "onClickVBItem() called, item=$item")
        // Taps that arrive while the use case is busy are dropped, not queued.
        if (viewModel.vbUseCase.isBusy()) {
            // do nothing if it's busy
            return
        }
        if (viewModel.vbUseCase.isItemDisabled(item)) {
            // The item can't be selected; for blur, tell the user why.
            if (item.isBlur()) {
                val toastMessage = context?.getString(
                    R.string.zm_video_effects_toast_blur_unavailable_with_avatars_210764
                )
                ToastUtils2.showToast(toastMessage, 1)
            }
            return
        }
        // As with removal, the list is redrawn only when the selection actually changed.
        if (viewModel.vbUseCase.selectItem(item)) {
            refreshItems()
        }
    }

    private fun registerEvents() {
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below RESUMED and restarts
            // it on return. Because the flow has no replay, signals sent while paused are lost, so
            // no redraw happens until a later signal or action.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.refreshEvents.collect(RefreshCollector(this@ZmVirtualBackgroundFragment))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results for other request codes end here without touching the list.
        if (requestCode != REQUEST_CODE_PICK_IMAGE || resultCode != Activity.RESULT_OK) {
            ZMLog.i(
                TAG,
                "onActivityResult, requestCode != REQUEST_CODE_CHOOSE_PICTURE || resultCode != Activity.RESULT_OK"
            )
            return
        }
        val uriStrings = arrayListOf<String>()
        // Multi-select results arrive in clipData and single picks in data.data. For example,
        // three chosen images give three URI strings, and one image without clipData gives one.
        data?.clipData?.let { clipData ->
            for (i in 0..< clipData.itemCount) {
                clipData.getItemAt(i)?.uri?.let {
                    uriStrings.add(it.toString())
                }
            }
        } ?: run {
            data?.data?.let {
                uriStrings.add(it.toString())
            }
        }

        // An empty result, for example when every clip item lacks a URI, skips addImages entirely.
        if (uriStrings.isNotEmpty()) {
            if (viewModel.vbUseCase.addImages(uriStrings)) {
                refreshItems()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On Android 13 and later, every result for this code goes through the READ_MEDIA_IMAGES
        // check, and the write-storage loop below is skipped.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && ZmOsUtils.isAtLeastT()) {
            if (PermissionUtils.hasReadMediaImagesPermission(this)) {
                ImagePickerUtils.choosePhoto(this, R.string.zm_select_a_image, REQUEST_CODE_PICK_IMAGE)
            } else {
                PermissionUtils.showPermissionDeniedTip(this, "android.permission.READ_MEDIA_IMAGES")
            }
            return
        }

        // Before Android 13, only the WRITE_EXTERNAL_STORAGE entry matters. A missing grant value
        // at its index counts as denied.
        permissions.forEachIndexed { index, permission ->
            if ("android.permission.WRITE_EXTERNAL_STORAGE" != permission) {
                return@forEachIndexed
            }
            val result = grantResults.getOrNull(index)
            if (result == null || result != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.showPermissionDeniedTip(this, permissions[index])
                return@forEachIndexed
            }
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                // A picker launch while not resumed is deferred to onResume.
                if (isResumed) {
                    openImagePicker()
                } else {
                    pendingPickOnResume = true
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (pendingPickOnResume) {
            openImagePicker()
            // Cleared after the launch, so one grant opens the picker only once.
            pendingPickOnResume = false
        }
    }

    /**
     * Ignores the emitted value, because each emission is only a signal to redraw.
     */
    private class RefreshCollector(
        private val fragment: ZmVirtualBackgroundFragment
    ) : FlowCollector<Any> {
        override suspend fun emit(value: Any) {
            fragment.refreshItems()
        }
    }

    override fun getLogPrefix(): String = TAG
}
