package app.sketchpad

import com.drarezo.camerax.sketchpad.type.SketchCommandType
import sketchpad.data.SketchShape

/**
 * One step of a sketch that undo takes back: the shapes it added, or the shapes it moved and by
 * how far.
 */
class SketchCommand {
    var commandType: SketchCommandType? = null
    var moveX: Float = 0f
    var moveY: Float = 0f
    val shapes: MutableList<SketchShape> = ArrayList()
}
