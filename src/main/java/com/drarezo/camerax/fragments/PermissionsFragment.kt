/*
 * Gates entry to the camera flow on runtime permissions. On creation it checks every entry in
 * permissions and either navigates at once or requests them and waits for the result callback.
 * Both paths end in navigate, which picks the camera or sketch destination from
 * MxCameraManager.isCaptureAndWaterMark. A denial is reported to the builder's listener and the
 * host activity is finished.
 */
package com.drarezo.camerax.fragments

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation

import com.drarezo.camerax.MxCameraActivity
import com.drarezo.camerax.MxCameraError
import com.drarezo.camerax.MxCameraManager
import com.drarezo.camerax.R

/**
 * Compared in onRequestPermissionsResult so results of other requests are ignored.
 */
private const val PERMISSIONS_REQUEST_CODE = 10

class PermissionsFragment : BaseFragment() {
    companion object {
        /**
         * True only when every listed permission is granted; an empty list yields true.
         */
        fun hasPermissions(context: Context) = permissions
                .all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    private fun navigate() {
        if (MxCameraManager.isCaptureAndWaterMark) {
            navigateToCamera()
        } else {
            navigateToSketch()
        }
    }

    private fun navigateToCamera() {
        // Waiting for STARTED keeps the navigation out of onCreate, where the fragment has not
        // started yet.
        lifecycleScope.launchWhenStarted {
            Navigation.findNavController(
                this@PermissionsFragment.requireActivity(), R.id.fragment_container
            ).navigate(PermissionsFragmentDirections.toCamera())
        }
    }

    private fun navigateToSketch() {
        lifecycleScope.launchWhenStarted {
            Navigation.findNavController(
                this@PermissionsFragment.requireActivity(), R.id.fragment_container
            ).navigate(PermissionsFragmentDirections.toSketch())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!hasPermissions(requireContext())) {
            @Suppress("DEPRECATION")
            requestPermissions(permissions, PERMISSIONS_REQUEST_CODE)
        } else {
            navigate()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Only the first grant result decides; an empty array counts as a denial.
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                navigate()
            } else {
                // The listener call is skipped when builder or listener is null; the cast below
                // requires the host to be MxCameraActivity.
                MxCameraManager.builder?.listener?.onFailed(MxCameraError.PERMISSION_REQUEST_DENIED);
                (requireActivity() as MxCameraActivity).finishActivity()
            }
        }
    }
}
