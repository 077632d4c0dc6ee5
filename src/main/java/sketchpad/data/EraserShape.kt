/*
 * An erasing stroke that draws its path in a clearing transfer mode, so content already under the
 * path is removed. Point strings from appendPoint build up in pathData, which is kept apart from
 * the path that draw uses.
 */
package sketchpad.data

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.drarezo.camerax.sketchpad.type.SketchPaintMode

class EraserShape : SketchShape() {
    var pathData = ""
        private set
    var path: Path? = null
    override val mode: SketchPaintMode
        get() = SketchPaintMode.MODE_ERASER

    override fun draw(canvas: Canvas?) {
        // CLEAR removes the existing content wherever the eraser path is drawn
        paint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        path?.let { path -> paint?.let { paint -> canvas?.drawPath(path, paint) } }
        // Resetting the transfer mode stops later drawing with this same paint from clearing as
        // well.
        paint?.xfermode = null
    }

    fun appendPoint(point: String) {
        pathData += point
    }
}
