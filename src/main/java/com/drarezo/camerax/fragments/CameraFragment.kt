/*
 * Shows a live camera preview and takes a photo, then moves on to the sketch screen. Once the view
 * exists, ProcessCameraProvider is fetched asynchronously. When it arrives, bindCamera ties a
 * preview and an ImageCapture for the current lens to the view's lifecycle, and the switch button
 * flips the lens and binds again. The capture button, or a volume-down broadcast that clicks it,
 * runs takePhoto. A failure to get the provider, bind or capture goes to fail. onDestroyView
 * unregisters the receiver, unbinds the camera and drops the bindings.
 */
package com.drarezo.camerax.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.Navigation

import com.drarezo.camerax.MxCameraActivity
import com.drarezo.camerax.MxCameraError
import com.drarezo.camerax.MxCameraManager
import com.drarezo.camerax.R
import com.drarezo.camerax.databinding.CameraUiContainerBinding
import com.drarezo.camerax.databinding.FragmentCameraBinding
import com.drarezo.camerax.utils.CameraUtils
import com.drarezo.camerax.utils.LogUtils
import com.drarezo.camerax.utils.clickWithTrigger
import com.drarezo.camerax.utils.simulateClick

import java.io.File

/**
 * The camera screen of MxCameraActivity: the preview, and the capture and switch buttons (or
 * volume-down). The photo is written to MxCameraManager.capturePath, and the sketch screen then
 * draws on it and hands the result to the listener.
 */
class CameraFragment : BaseFragment() {

    /**
     * Both bindings are null once the view is destroyed, and the asynchronous camera callbacks
     * check binding before they touch the UI.
     */
    private var binding: FragmentCameraBinding? = null
    private var uiBinding: CameraUiContainerBinding? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null
    /**
     * Starts on the back camera; bindCamera reads it each time it binds.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK

    /** Volume-down, which MxCameraActivity rebroadcasts, takes the photo as the button does. */
    private val volumeDownReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent without the extra falls back to KEYCODE_UNKNOWN and is ignored.
            if (intent.getIntExtra(CameraUtils.KEY_EVENT_EXTRA, KeyEvent.KEYCODE_UNKNOWN) == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Goes through the button's own click handler, so it acts as a tap; after
                // onDestroyView, uiBinding is null and nothing happens.
                uiBinding?.captureButton?.simulateClick()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCameraBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        uiBinding = CameraUiContainerBinding.inflate(layoutInflater, binding.cameraOption, true)
        binding.backButton.clickWithTrigger { (requireActivity() as MxCameraActivity).onBackPressed() }
        uiBinding?.captureButton?.clickWithTrigger { takePhoto() }
        uiBinding?.switchButton?.clickWithTrigger {
            lensFacing = if (lensFacing == CameraSelector.LENS_FACING_BACK) {
                CameraSelector.LENS_FACING_FRONT
            } else {
                CameraSelector.LENS_FACING_BACK
            }
            // If the provider has not arrived yet, bindCamera returns at once, and the new lens is
            // used when the provider does arrive.
            bindCamera()
        }
        // Paired with the unregister in onDestroyView, so the receiver lives only as long as the
        // view.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(volumeDownReceiver, IntentFilter(CameraUtils.KEY_EVENT_ACTION))

        val future = ProcessCameraProvider.getInstance(requireContext())
        // The listener runs on the main thread; get() throws if the provider could not be
        // obtained, and that goes to fail.
        future.addListener({
            try {
                cameraProvider = future.get()
                bindCamera()
            } catch (e: Exception) {
                fail(e)
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun bindCamera() {
        // Nothing is bound until the provider is ready, and nothing is bound after the view is
        // gone.
        val provider = cameraProvider ?: return
        if (this.binding == null) {
            return
        }
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(binding?.viewFinder?.surfaceProvider)
        val capture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()
        val selector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        try {
            // Whatever was bound before, such as the other lens's use cases, is released first;
            // imageCapture is set only after the new binding succeeds.
            provider.unbindAll()
            provider.bindToLifecycle(viewLifecycleOwner, selector, preview, capture)
            imageCapture = capture
        } catch (e: Exception) {
            fail(e)
        }
    }

    private fun takePhoto() {
        // A tap before the first successful bind does nothing.
        val capture = imageCapture ?: return
        val metadata = ImageCapture.Metadata().apply {
            // The front camera's photo is mirrored, as its preview is.
            isReversedHorizontal = lensFacing == CameraSelector.LENS_FACING_FRONT
        }
        // Every photo is written to the one file at MxCameraManager.capturePath.
        val options = ImageCapture.OutputFileOptions.Builder(File(MxCameraManager.capturePath))
            .setMetadata(metadata)
            .build()
        capture.takePicture(options, ContextCompat.getMainExecutor(requireContext()),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    LogUtils.info("capture saved: " + MxCameraManager.capturePath)
                    // The callback can arrive after the view is gone, so navigation happens only
                    // while the view still exists.
                    if (this@CameraFragment.binding != null) {
                        Navigation.findNavController(requireActivity(), R.id.fragment_container)
                            .navigate(R.id.sketch_fragment)
                    }
                }

                override fun onError(exception: ImageCaptureException) {
                    fail(exception)
                }
            })
    }

    /** The camera could not be had or took no photo: the listener is told and the screen closes. */
    private fun fail(e: Exception) {
        LogUtils.error(e.message)
        // With no builder or no listener, the failure is only logged before the activity closes.
        MxCameraManager.builder?.listener?.onFailed(MxCameraError.CAPTURE_ERROR)
        (activity as? MxCameraActivity)?.finishActivity()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(volumeDownReceiver)
        // Releases the camera together with the view, since the provider outlives the view.
        cameraProvider?.unbindAll()
        imageCapture = null
        uiBinding = null
        binding = null
    }
}
