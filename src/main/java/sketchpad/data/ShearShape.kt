/*
 * A shape drawn as a stored path with its paint, and it does nothing unless path, paint and canvas
 * are all non-null.
 */
package sketchpad.data

import android.graphics.Canvas
import android.graphics.Path
import com.drarezo.camerax.sketchpad.type.SketchPaintMode

class ShearShape : SketchShape() {
    var path: Path? = null

    override val mode: SketchPaintMode
        get() = SketchPaintMode.MODE_SHEAR

    override fun draw(canvas: Canvas?) {
        path?.let { path ->
            paint?.let { paint ->
                canvas?.drawPath(path, paint)
            }
        }
    }
}
