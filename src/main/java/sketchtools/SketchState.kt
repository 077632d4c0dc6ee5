package sketchtools

import com.drarezo.camerax.sketchpad.type.SketchCanvasAction
import com.drarezo.camerax.sketchpad.type.SketchPaintMode

/**
 * The sketch board's state shared by its view and tools: the tool in use and the canvas action
 * that the next redraw carries out.
 */
object SketchState {
    var paintMode: SketchPaintMode = SketchPaintMode.MODE_PATH
    var canvasAction: SketchCanvasAction = SketchCanvasAction.CANVAS_NORMAL

    fun clearState() {
        paintMode = SketchPaintMode.MODE_PATH
        canvasAction = SketchCanvasAction.CANVAS_NORMAL
    }
}
