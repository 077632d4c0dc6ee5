/*
 * A freehand stroke drawn from path with paint, and canvas, path and paint must all be non-null
 * here. appendPoint grows the pathData string and leaves path unchanged.
 */
package sketchpad.data

import android.graphics.Canvas
import android.graphics.Path
import com.drarezo.camerax.sketchpad.type.SketchPaintMode

class PathShape : SketchShape() {
    var pathData = ""
        private set
    var path: Path? = null

    override val mode: SketchPaintMode
        get() = SketchPaintMode.MODE_PATH

    override fun draw(canvas: Canvas?) {
        canvas!!.drawPath(path!!, paint!!)
    }

    fun appendPoint(point: String) {
        pathData += point
    }
}
