package com.drarezo.camerax.utils

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 *
 * Description: 使用RenderScript设置背景模糊
 */
object BlurUtils {
    const val DOWNSCALE_RATIO = 0.8f

    /**
     * 使图片模糊
     * @param context 上下文
     * @param image 被模糊图片
     * @param blurRadius 模糊半径
     * @return
     */
    fun blurBitmap(context: Context?, image: Bitmap, blurRadius: Float): Bitmap {
        // Create a downscaled copy of the bitmap to blur and an output bitmap of the same size
        val width = Math.round(image.width * DOWNSCALE_RATIO)
        // The blur runs on a copy at 0.8 scale. For example, 1000x500 becomes 800x400, and the
        // returned bitmap keeps that smaller size.
        val height = Math.round(image.height * DOWNSCALE_RATIO)
        val inputBitmap: Bitmap = Bitmap.createScaledBitmap(image, width, height, false)
        // This is a same-size bitmap that receives the blurred pixels.
        val outputBitmap: Bitmap = Bitmap.createBitmap(inputBitmap)

        // Instantiate a new Renderscript
        val rs: RenderScript = RenderScript.create(context)

        // Create an Intrinsic Blur Script using the Renderscript
        val intrinsicBlur: ScriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))

        // Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        val tmpIn: Allocation = Allocation.createFromBitmap(rs, inputBitmap)
        val tmpOut: Allocation = Allocation.createFromBitmap(rs, outputBitmap)

        // Set the radius of the Blur
        intrinsicBlur.setRadius(blurRadius)

        // Perform the Renderscript
        intrinsicBlur.setInput(tmpIn)
        intrinsicBlur.forEach(tmpOut)

        // Copy the final bitmap created by the out Allocation to the outBitmap
        tmpOut.copyTo(outputBitmap)
        tmpIn.destroy()
        tmpOut.destroy()
        intrinsicBlur.destroy()
        rs.destroy()
        return outputBitmap
    }
}
