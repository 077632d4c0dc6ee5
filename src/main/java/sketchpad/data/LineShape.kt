/*
 * A straight segment between a start point and an end point, skipped when paint or canvas is null.
 * Translate moves both endpoints by the same delta, so the length and direction stay the same.
 */
package sketchpad.data

import android.graphics.Canvas
import com.drarezo.camerax.sketchpad.type.SketchPaintMode

class LineShape : SketchShape() {
    var startX: Float = 0f
    var startY: Float = 0f
    var endX: Float = 0f
    var endY: Float = 0f

    override val mode: SketchPaintMode
        get() = SketchPaintMode.MODE_LINE

    override fun draw(canvas: Canvas?) {
        paint?.let { paint ->
            canvas?.drawLine(startX, startY, endX, endY, paint)
        }
    }

    fun translate(dx: Float, dy: Float) {
        startX += dx
        startY += dy
        endX += dx
        endY += dy
    }
}
