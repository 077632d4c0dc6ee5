/*
 * Base for drawable shapes: each subclass reports its mode and draws itself with the nullable
 * paint. moveX and moveY only add to offsets, which code outside the class can read but not set.
 */
package sketchpad.data

import android.graphics.Canvas
import android.graphics.Paint
import com.drarezo.camerax.sketchpad.type.SketchPaintMode

abstract class SketchShape {
    abstract val mode: SketchPaintMode?
    var paint: Paint? = null
    var selected: Boolean = false
    var offsetX: Float = 0f
        private set
    var offsetY: Float = 0f
        private set

    abstract fun draw(canvas: Canvas?)

    fun moveX(dx: Float) {
        offsetX += dx
    }

    fun moveY(dy: Float) {
        offsetY += dy
    }
}
