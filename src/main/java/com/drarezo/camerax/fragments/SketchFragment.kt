/*
 * Shows an image loaded with watermark text applied, lets the user draw over it in a chosen
 * palette color with undo, and then writes the merged picture to disk. onViewCreated reads
 * MxCameraManager.builder, wires the buttons and palette, selects red, and starts the Glide load
 * into originPicView. save() runs on the IO dispatcher and takes the bitmap from originPicView. It
 * lays the drawView bitmap on top when strokes exist and graffiti is enabled, writes JPEG or PNG
 * to waterPath, and then reports to the builder's listener and finishes the activity. Stroke
 * lists, undo/redo stacks and tool state live in shared objects, so onDestroyView clears them to
 * give the next session a blank slate.
 */
package com.drarezo.camerax.fragments

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.drarezo.camerax.MxCameraActivity
import com.drarezo.camerax.MxCameraError
import com.drarezo.camerax.MxCameraManager
import com.drarezo.camerax.R
import com.drarezo.camerax.databinding.FragmentSketchBinding
import com.drarezo.camerax.sketchpad.type.SketchCanvasAction
import com.drarezo.camerax.utils.BitmapUtils2
import com.drarezo.camerax.utils.LogUtils
import com.drarezo.camerax.utils.clickWithTrigger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sketchpad.DrawCommandStack
import app.sketchpad.DrawDataUtils
import sketchpad.WatermarkTransformation
import sketch.tool.CircleTool
import sketch.tool.EraserTool
import sketch.tool.LineTool
import sketch.tool.PenTool
import sketch.tool.RectTool
import sketchtools.SketchState

class SketchFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; every access uses ?., so calls made while it is null do nothing.
     */
    private var binding: FragmentSketchBinding? = null
    /**
     * Starts as true and is overwritten from the builder in onViewCreated; it controls whether the
     * drawing views are shown and whether strokes are merged in save().
     */
    private var useGraffiti = true
    /**
     * Start time of save(), used on the main thread to log the elapsed milliseconds.
     */
    private var tempTime = 0L

    /**
     * Maps a palette id to a matching icon and paint color; for example palette_red sets
     * p_hybird_bi_red and R.color.palette_red, and any other id leaves both unchanged.
     */
    private fun choosePaletteColor(checkedId: Int) {
        if (checkedId == R.id.palette_blue) {
            binding?.palettePaintView?.setImageResource(R.mipmap.p_hybird_bi_blue)
            binding?.drawView?.changePaintColor(ContextCompat.getColor(requireContext(), R.color.palette_blue))
        } else if (checkedId == R.id.palette_red) {
            binding?.palettePaintView?.setImageResource(R.mipmap.p_hybird_bi_red)
            binding?.drawView?.changePaintColor(ContextCompat.getColor(requireContext(), R.color.palette_red))
        } else if (checkedId == R.id.palette_orange) {
            binding?.drawView?.changePaintColor(ContextCompat.getColor(requireContext(), R.color.palette_orange))
            binding?.palettePaintView?.setImageResource(R.mipmap.p_hybird_bi_orange)
        } else if (checkedId == R.id.palette_green) {
            binding?.drawView?.changePaintColor(ContextCompat.getColor(requireContext(), R.color.palette_green))
            binding?.palettePaintView?.setImageResource(R.mipmap.p_hybird_bi_green)
        } else if (checkedId == R.id.palette_yellow) {
            binding?.palettePaintView?.setImageResource(R.mipmap.p_hybird_bi_yellow)
            binding?.drawView?.changePaintColor(ContextCompat.getColor(requireContext(), R.color.palette_yellow))
        }
    }

    /**
     * Clears the shared stroke data and undo/redo command stacks, skipping any collection that is
     * null.
     */
    private fun dataReset() {
        DrawDataUtils.currentDrawData?.clear()
        DrawDataUtils.undoDrawData?.clear()
        DrawCommandStack.undoCommands?.clear()
        DrawCommandStack.redoCommands?.clear()
    }

    /**
     * Picks the image source: the capture file when isCaptureAndWaterMark is set, otherwise the
     * builder's waterMarkUri, which is null when there is no builder.
     */
    private fun initDrawData() {
        val data: Any? = if (MxCameraManager.isCaptureAndWaterMark) {
            val capturePath = File(MxCameraManager.capturePath)
            // Size logged before saving, to compare with the size logged after the write in
            // save().
            LogUtils.info("save before capture file size: " + capturePath.length())
            capturePath
        } else {
            val outputUri = MxCameraManager.builder?.waterMarkUri
            outputUri
        }

        Glide.with(requireContext())
            .load(data)
            .fitCenter()
            .transform(WatermarkTransformation(requireContext(), MxCameraManager.builder?.watermarkTextArray))
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // Requires Glide to deliver a BitmapDrawable; any other Drawable type throws
                    // ClassCastException here.
                    val b = (resource as BitmapDrawable).bitmap
                    // RGB_565 stores 2 bytes per pixel and no alpha, so a 1000x1000 image takes
                    // 2,000,000 bytes instead of 4,000,000 in ARGB_8888.
                    val bitmap = BitmapUtils2.convertConfig(b, Bitmap.Config.RGB_565)
                    binding?.originPicView?.setImageBitmap(bitmap)
                }

                // Nothing is cleaned up; originPicView keeps the last bitmap set in
                // onResourceReady.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Shows a processing tip, then does the compositing and file write in lifecycleScope on the IO
     * dispatcher.
     */
    private fun save() {
        tipsDialog.showTips(getString(R.string.mx_camera_processing), false)
        lifecycleScope.launch(Dispatchers.IO) {
            tempTime = System.currentTimeMillis()
            // The source is whatever onResourceReady placed in originPicView; if nothing has been
            // set yet, the failure branch below runs.
            val drawable: Drawable? = binding?.originPicView?.drawable
            if (drawable != null && (drawable as BitmapDrawable).bitmap != null) {
                var background = drawable.bitmap
                val tagThread = Thread.currentThread()

                var logStr = StringBuilder("save() current thread：")
                logStr.append(tagThread.name)
                LogUtils.info(logStr.toString())

                val bitmapUtils = BitmapUtils2
                logStr = StringBuilder("save before bitmap background size: ")
                logStr.append(bitmapUtils.getBitmapSize(background))
                LogUtils.info(logStr.toString())
                // The strokes are merged only when some have been recorded and graffiti is
                // enabled; otherwise the watermarked original is saved as it is.
                if (!DrawDataUtils.currentDrawData.isNullOrEmpty() &&
                    useGraffiti
                ) {
                    val bitmap = binding?.drawView?.bitmap
                    if (bitmap != null) {
                        // The merged result replaces background, so the listener receives the same
                        // composite that is written to disk.
                        background = bitmapUtils.overlayCentered(background, bitmap)
                        logStr = StringBuilder("save before bitmap background(useGraffiti): ")
                        logStr.append(bitmapUtils.getBitmapSize(background))
                        LogUtils.info(logStr.toString())
                    }
                }
                // Quality falls back to 80 when the builder or its quality is null;
                // Bitmap.compress ignores the quality value for PNG.
                val format = if (MxCameraManager.isJpg) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
                bitmapUtils.saveBitmap(
                    background, format, MxCameraManager.waterPath,
                    MxCameraManager.builder?.quality ?: 80
                )
                val file2 = File(MxCameraManager.waterPath)
                LogUtils.info("save after file size: " + file2.length())
                // The listener callback and finishing the activity run on the main thread.
                withContext(Dispatchers.Main) {
                    logStr = StringBuilder("Sketch onSuccess current thread：")
                    logStr.append(Thread.currentThread().name).append(" time:").append(System.currentTimeMillis() - tempTime)
                    LogUtils.info(logStr.toString())
                    val builder = MxCameraManager.builder
                    if (builder != null) {
                        builder.listener?.onSuccess(background, MxCameraManager.waterPath)
                    }
                    (requireActivity() as MxCameraActivity).finishActivity()
                }
            } else {
                // Without a source bitmap, no file is written: the tip is dismissed,
                // SOURCE_IS_NULL is reported and the activity is finished.
                LogUtils.error("background is null")
                tipsDialog.dismissTips()
                val builder = MxCameraManager.builder
                if (builder != null) {
                    builder.listener?.onFailed(MxCameraError.SOURCE_IS_NULL)
                }
                (requireActivity() as MxCameraActivity).finishActivity()
            }
        }
    }

    /**
     * Resets the shared state of each drawing tool and of SketchState.
     */
    private fun stateReset() {
        PenTool.clearState()
        LineTool.clearState()
        RectTool.clearState()
        CircleTool.clearState()
        EraserTool.clearState()
        SketchState.clearState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        binding = FragmentSketchBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Clears drawing data and tool state when the view is torn down, so strokes do not carry over
     * into a later sketch screen.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dataReset()
        stateReset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = MxCameraManager.builder
        // Defaults to true when there is no builder or its flag is null.
        useGraffiti = config?.useGraffiti ?: true
        // Black is set first, but the call to choosePaletteColor below replaces it with red before
        // the user can draw.
        binding?.drawView?.changePaintColor(Color.BLACK)
        // The drawing views are shown only when enabled; otherwise they keep the visibility set in
        // the layout.
        if (useGraffiti) {
            binding?.drawView?.visibility = View.VISIBLE
            binding?.paintContainer?.visibility = View.VISIBLE
        }

        binding?.actionbarBack?.clickWithTrigger {
            (requireActivity() as MxCameraActivity).onBackPressed()
        }
        binding?.actionUndo?.clickWithTrigger {
            // Undo is requested by setting an action code, and invalidate makes drawView redraw to
            // apply it.
            binding?.drawView?.setCanvasCode(SketchCanvasAction.CANVAS_UNDO)
            binding?.drawView?.invalidate()
        }
        binding?.actionFinish?.clickWithTrigger {
            save()
        }

        // Each palette change goes through choosePaletteColor; the group argument is ignored.
        binding?.paletteGroup?.setOnCheckedChangeListener { group, checkedId -> choosePaletteColor(checkedId) }

        // Applies red directly, so the icon and paint color are red from the start.
        choosePaletteColor(R.id.palette_red)

        initDrawData()
        // Releases any fixed orientation and lets the system choose it again.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
