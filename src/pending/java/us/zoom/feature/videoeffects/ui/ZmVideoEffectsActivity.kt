/*
 * Hosts the video effects screen: a rounded camera preview, a toolbar and a bottom panel of effect
 * features, all driven by a view model built from the feature's DI container. onCreate returns at
 * once when the feature is disabled; otherwise it builds the view model, records camera
 * permission, inflates the views and observes toolbar and effects state. Each resume either starts
 * the camera or deals with missing permission, asking the system once and showing an
 * unable-to-access dialog on later resumes. Render status changes on the preview start and stop
 * the view model's preview, and closing or destroying releases the preview and its render.
 */
package us.zoom.feature.videoeffects.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModelProvider
import com.belrozo.videobox.view.video.VideoRenderer
import us.zoom.common.render.RenderStatus
import us.zoom.common.render.views.ZmAbsRenderView
import us.zoom.core.helper.ZMLog
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.module.api.meeting.IZmMeetingService
import us.zoom.proguard.ActivityVideoEffectsBinding
import us.zoom.proguard.ContextUtils
import us.zoom.proguard.ExceptionFormatter
import us.zoom.proguard.VideoEffectsFeatureManager
import us.zoom.proguard.VideoEffectsNavigator
import us.zoom.proguard.VideoEffectsState
import us.zoom.proguard.VideoEffectsToolbarState
import us.zoom.proguard.VideoEffectsViewModel
import us.zoom.proguard.CameraUtils
import us.zoom.proguard.ZmServiceLocator
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.videomeetings.R

/**
 * Video effects main activity
 */
@StabilityInferred(parameters = 0)
class ZmVideoEffectsActivity : ZMActivity() {

    companion object {
        private const val TAG = "ZmVideoEffectsActivity"

        private const val CORNER_RADIUS = 10.0f

        /**
         * Any exception from opening the activity is logged and swallowed, so callers never see a
         * launch failure.
         */
        fun launch(context: Context) {
            try {
                VideoEffectsNavigator.open(context, Intent(context, ZmVideoEffectsActivity::class.java))
            } catch (e: Exception) {
                ZMLog.e(TAG, ExceptionFormatter.format("show: ", e))
            }
        }
    }

    private lateinit var binding: ActivityVideoEffectsBinding
    private lateinit var viewModel: VideoEffectsViewModel
    /**
     * Set after the first permission request, so a later resume without permission shows the
     * unable-to-access dialog instead of asking again; it is not saved in the bundle, so a
     * recreated activity asks again.
     */
    private var cameraPermissionRequested = false

    override fun finish() {
        super.finish()
        // Runs after super.finish() so the shrink animations replace the default exit transition.
        overridePendingTransition(R.anim.zm_shrink_in, R.anim.zm_shrink_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZMLog.d(TAG, "onCreate() called")
        disableFinishActivityByGesture(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR

        // When the feature is off, the activity finishes before binding and viewModel are set,
        // which is why onDestroy checks the binding.
        if (!VideoEffectsFeatureManager.getInstance().isFeatureEnabled()) {
            finish()
            return
        }

        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        viewModel = ViewModelProvider(
            this,
            ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.viewModelFactory()
        )[VideoEffectsViewModel::class.java]
        // Seeds the view model with the current permission before the views observe it; a later
        // grant arrives through onCameraPermissionResult.
        viewModel.setHasCameraPermission(hasCameraPermission())
        initViews()
        observeViewModel()
    }

    override fun onDestroy() {
        // Views are not set up when onCreate finished early
        if (::binding.isInitialized) {
            releasePreview()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Stops the camera while the activity is in the background; onResume starts it again
        // through requestCameraPermissionIfNeeded.
        binding.previewView.stopRunning()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the CAMERA entry is examined, and getOrNull covers a results array shorter than the
        // permissions array. The view model hears only of a grant made under request code 2000,
        // the code requestCameraPermissionIfNeeded sends; a denial sends nothing.
        for (i in permissions.indices) {
            val permission = permissions[i]
            if (permission != Manifest.permission.CAMERA) {
                continue
            }
            val grantResult = grantResults.getOrNull(i)
            if (grantResult == PackageManager.PERMISSION_GRANTED && requestCode == 2000) {
                viewModel.onCameraPermissionResult(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        requestCameraPermissionIfNeeded()
    }

    /**
     * Example: on the first resume without permission, the system request is sent and the flag is
     * set; if the user denies it, the next resume shows the dialog instead. With permission, the
     * camera starts with the facing that CameraUtils returns.
     */
    private fun requestCameraPermissionIfNeeded() {
        if (!hasCameraPermission()) {
            if (!cameraPermissionRequested) {
                zm_requestPermissions(arrayOf(Manifest.permission.CAMERA), 2000)
                cameraPermissionRequested = true
            } else {
                ZmServiceLocator.getInstance().getService(IZmMeetingService::class.java)?.showPermissionUnableAccessDialog(supportFragmentManager, Manifest.permission.CAMERA)
            }
        } else {
            binding.previewView.startCamera(CameraUtils.getCameraFacing())
        }
    }

    private fun releasePreview() {
        binding.previewView.release()
        binding.previewView.removeAllOnRenderStatusChangedListener()
        viewModel.releaseRender(0)
    }

    private fun hasCameraPermission(): Boolean {
        // Below Android M, permissions are granted at install time, so the runtime check is
        // skipped.
        if (!ZmOsUtils.isAtLeastM()) {
            return true
        }
        return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    private fun observeViewModel() {
        viewModel.toolbarState.observe(this) { state ->
            updateToolbarState(state)
        }
        viewModel.effectsState.observe(this) { state ->
            updateEffectsList(state)
        }
    }

    private fun initViews() {
        binding = ActivityVideoEffectsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Hidden until the toolbar state says to show it.
        binding.switchCameraButton.visibility = View.GONE
        binding.closeButton.setOnClickListener { onClickClose() }
        binding.switchCameraButton.setOnClickListener { onClickSwitchCamera() }

        binding.previewView.setRoundRadius(ContextUtils.dip2px(this, CORNER_RADIUS))
        binding.previewView.setBackgroundColor(resources.getColor(R.color.zm_v1_gray_2150))
        binding.previewView.addOnRenderStatusChangedListener(object : ZmAbsRenderView.OnRenderStatusChangedListener {
            override fun onRenderStatusChanged(oldStatus: RenderStatus, newStatus: RenderStatus) {
                // The preview is started once rendering reaches Running and stopped once it reaches Released.
                if (newStatus == RenderStatus.Running) {
                    startPreview()
                } else if (newStatus == RenderStatus.Released) {
                    stopPreview()
                }
            }
        })
        // The status listener is added before init, so it is already in place for any status
        // change that init causes.
        binding.previewView.init(this, VideoRenderer.Type.VEPreview, true, true)
        binding.bottomView.setOnSettingClickListener(object : ZmVideoEffectsBottomView.SettingClickListener {
            override fun onFeatureSettingClicked(effect: ZmVideoEffectsFeature) {
                viewModel.selectFeature(effect)
            }

            override fun onSettingClicked() {
                viewModel.openSettings()
                // Opening settings also starts the preview again with the current render info.
                startPreview()
            }

        })
        binding.bottomView.setOnEditModeChangeListener(object : ZmVideoEffectsBottomView.EditModeChangeListener {
            override fun onEditModeChanged(isEditMode: Boolean) {
                viewModel.setEditMode(isEditMode)
            }
        })
    }

    private fun startPreview() {
        viewModel.startPreview(binding.previewView.renderInfo)
    }

    private fun stopPreview() {
        viewModel.stopPreview(binding.previewView.renderInfo)
    }

    private fun onClickClose() {
        ZMLog.d(TAG, "onClickClose() called")
        releasePreview()
        finish()
    }

    private fun onClickSwitchCamera() {
        ZMLog.d(TAG, "onClickSwitchCamera() called")
        // The camera is stopped before the view model switches, then restarted with whatever
        // facing CameraUtils returns after the switch.
        binding.previewView.stopRunning()
        viewModel.switchCamera()
        binding.previewView.startCamera(CameraUtils.getCameraFacing())
    }

    private fun updateToolbarState(state: VideoEffectsToolbarState?) {
        // A null state is ignored, which leaves the toolbar views as they were.
        state ?: return
        binding.closeButton.visibility =
            if (state.showClose()) View.VISIBLE else View.GONE
        binding.switchCameraButton.visibility =
            if (state.showSwitchCamera()) View.VISIBLE else View.GONE
        // The switch button's description is filled from a format string, with the state's title
        // resource as its argument.
        binding.switchCameraButton.contentDescription = getString(
            R.string.zm_addr_book_item_content_desc_109011, getString(state.titleRes()))

    }

    private fun updateEffectsList(state: VideoEffectsState?) {
        // A null state is ignored, so the bottom panel keeps its last bound state.
        state ?: return
        binding.bottomView.bindState(this, state)
    }
}
