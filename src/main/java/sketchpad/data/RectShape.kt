/*
 * An axis-aligned rectangle kept as four edges and drawn with drawRect. Translate adds dx to left
 * and right and dy to top and bottom, so the width and height stay the same.
 */
package sketchpad.data

import android.graphics.Canvas
import com.drarezo.camerax.sketchpad.type.SketchPaintMode

class RectShape : SketchShape() {
    var top: Float = 0f
    var left: Float = 0f
    var right: Float = 0f
    var bottom: Float = 0f

    override val mode: SketchPaintMode
        get() = SketchPaintMode.MODE_RECTANGLE

    override fun draw(canvas: Canvas?) {
        paint?.let { paint -> canvas?.drawRect(left, top, right, bottom, paint) }
    }

    fun translate(dx: Float, dy: Float) {
        left += dx
        top += dy
        right += dx
        bottom += dy
    }
}
