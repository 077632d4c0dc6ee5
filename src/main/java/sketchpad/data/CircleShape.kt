/*
 * A circle given by its center and radius and drawn with its paint. Nothing is drawn when paint or
 * canvas is null, and translate moves only the center.
 */
package sketchpad.data

import android.graphics.Canvas
import com.drarezo.camerax.sketchpad.type.SketchPaintMode

class CircleShape : SketchShape() {
    var centerX: Float = 0f
    var centerY: Float = 0f
    var radius: Float = 0f

    override val mode: SketchPaintMode
        get() = SketchPaintMode.MODE_CIRCLE

    override fun draw(canvas: Canvas?) {
        paint?.let { paint -> canvas?.drawCircle(centerX, centerY, radius, paint) }
    }

    fun translate(dx: Float, dy: Float) {
        centerX += dx
        centerY += dy
    }
}
