/*
 * Hosts a Huawei HMS scan kit camera view in a fragment and reports decoded codes to an
 * AnalyzeCallback as ZXing Results. onViewCreated builds a single-shot RemoteView bounded by the
 * rectangle computed from the scan box view, places it beneath the layout's other children and
 * registers this fragment for results. The lifecycle overrides forward to the RemoteView. Live
 * results arrive in onResult, and decodeBitmap and decodeFile decode still images. The callback is
 * read at each event, so one set before onViewCreated also gets its onViewCreated notice.
 */
package com.drarezo.hms.scan

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import beep.BeepManager

import app.scan.ScanRectCalculator

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.huawei.hms.hmsscankit.OnResultCallback
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import com.drarezo.hms.scan.databinding.HmsFragmentQrcodeBinding
import com.drarezo.util.BitmapUtils
import com.branoro.brcode.activity.ScanFragment
import com.branoro.brcode.result.AnalyzeCallback

import java.io.File

class HmsScanFragment : Fragment(), ScanFragment, OnResultCallback {

    companion object {
        private const val SCAN_FRAME_SIZE = 300
    }

    private var mPauseContinuouslyScan: Boolean = false
    private var mBeepManager: BeepManager? = null

    /**
     * Null until onViewCreated, so lifecycle calls that come earlier do nothing.
     */
    private var mRemoteView: RemoteView? = null

    /**
     * Assigned in onCreateView. setScanMode called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: HmsFragmentQrcodeBinding

    /**
     * May stay null. Every use is a safe call, so results are then dropped silently.
     */
    private var mAnalyzeCallback: AnalyzeCallback? = null

    /**
     * Decodes with default analyzer options using the application context and reports only the
     * first detected code, passing the source bitmap back in both the success and failure cases.
     */
    override fun decodeBitmap(context: Context, bitmap: Bitmap) {
        context.applicationContext.let {
            val hmsScans = ScanUtil.decodeWithBitmap(
                it, bitmap,
                HmsScanAnalyzerOptions.Creator().create()
            )
            // A null or empty result array gives null here, which leads to onAnalyzeFailed.
            val result = hmsScans?.getOrNull(0)?.originalValue
            val scanType = hmsScans?.getOrNull(0)?.scanType
            if (result.isNullOrEmpty()) {
                mAnalyzeCallback?.onAnalyzeFailed(bitmap)
            } else {
                // Only the QR scan type maps to QR_CODE. Every other type is reported as CODABAR.
                val format = if (scanType == HmsScanBase.QRCODE_SCAN_TYPE)
                    BarcodeFormat.QR_CODE else BarcodeFormat.CODABAR
                // The Result carries no raw bytes or result points, only text and format.
                mAnalyzeCallback?.onAnalyzeSuccess(bitmap, Result(result, null, null, format))
            }
        }
    }

    /**
     * Converts the file to a bitmap and reuses decodeBitmap, so both paths share result handling.
     */
    override fun decodeFile(context: Context, filePath: String) {
        val bitmap = BitmapUtils.decodeFile(File(filePath), 1920)
        decodeBitmap(context, bitmap)
    }

    /**
     * The callback gets the result first, and super runs only when it returns false. With no
     * callback set, super is not called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mAnalyzeCallback?.run {
            if (!onActivityResult(this@HmsScanFragment, requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root is not attached here because the fragment framework attaches the returned view.
        return HmsFragmentQrcodeBinding.inflate(inflater, container, false).let {
            binding = it
            binding.root
        }
    }

    /**
     * Releases the beep player, camera view and callback before the view goes away. A later
     * onViewCreated rebuilds the first two.
     */
    override fun onDestroyView() {
        mBeepManager?.close()
        mRemoteView?.onDestroy()
        mAnalyzeCallback?.onDestroy()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        mRemoteView?.onPause()
    }

    override fun onResult(results: Array<HmsScan>?) {
        // The flag is set before pausing and dispatching, and is cleared only when a new scanner is
        // built, so only the first non-empty result per scanner is delivered.
        synchronized(mPauseContinuouslyScan as Any) {
            if (!mPauseContinuouslyScan) {
                val result = results?.getOrNull(0)?.originalValue
                val scanType = results?.getOrNull(0)?.scanType
                if (!result.isNullOrEmpty()) {
                    // Beeps only while the fragment is attached to an activity.
                    if (isAdded) {
                        mBeepManager?.playBeepSoundAndVibrate()
                    }
                    val format = if (scanType == HmsScanBase.QRCODE_SCAN_TYPE)
                        BarcodeFormat.QR_CODE else BarcodeFormat.CODABAR
                    mPauseContinuouslyScan = true
                    // Stops further frames from being decoded by this RemoteView.
                    mRemoteView?.pauseContinuouslyScan()
                    // Live frames supply no bitmap, so null is passed.
                    mAnalyzeCallback?.onAnalyzeSuccess(
                        null, Result(result, null, null, format)
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mBeepManager?.updatePrefs()
        mRemoteView?.onResume()
    }

    override fun onStart() {
        super.onStart()
        mRemoteView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mRemoteView?.onStop()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // A new BeepManager is made for each view and closed in onDestroyView.
        mBeepManager = BeepManager(requireActivity())
        mPauseContinuouslyScan = false

        // Continuous scanning is off, so each RemoteView is meant to deliver a single result.
        mRemoteView = RemoteView.Builder().setContext(requireActivity())
            .setBoundingBox(
                ScanRectCalculator.calculateScanRect(
                    requireContext(),
                    binding.scanBoxView
                )
            )
            .setContinuouslyScan(false)
            .setFormat(0).build()

        // Subscribe to the scanning result callback event by overwrite method.
        mRemoteView?.onCreate(bundle)
        // Routes decoded frames to onResult.
        mRemoteView?.setOnResultCallback(this)

        // Add the view to your specified position in your app.
        val layoutParams = FrameLayout.LayoutParams(-1, -1)
        (view as RelativeLayout).addView(mRemoteView, 0, layoutParams)

        // Each change toggles the light, whatever the new checked state is.
        binding.torchButton.setOnCheckedChangeListener { _, _ ->
            mRemoteView?.switchLight()
        }
        // Notified last, after the camera view is in the layout.
        mAnalyzeCallback?.onViewCreated(this, view)
    }

    override fun setAnalyzeCallback(analyzeCallback: AnalyzeCallback?) {
        mAnalyzeCallback = analyzeCallback
    }

    override fun setScanMode(isBarcode: Boolean) {
        // Needs the binding, so it works only after onCreateView.
        binding.scanBoxView.setIsBarcode(isBarcode)
    }
}
