package sketchtools

import sketch.tool.PenTool
import sketch.tool.SketchTool

/**
 * Which sketch tool the draw view hands touches to. The pen unless another is chosen; clearState
 * goes back to the pen.
 */
object SketchState {
    var tool: SketchTool = PenTool

    fun clearState() {
        tool = PenTool
    }
}
