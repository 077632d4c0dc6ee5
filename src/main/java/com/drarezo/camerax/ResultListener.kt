/*
 * Callback that receives the result bitmap and path, or an MxCameraError.
 */
package com.drarezo.camerax

import android.graphics.Bitmap

interface ResultListener {
    fun onSuccess(bitmap:Bitmap,path: String)
    fun onFailed(errorMsg: MxCameraError)
}
