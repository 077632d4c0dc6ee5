/*
 * Freehand pen: touch-down starts a Path at the touch point with a copy of the paint and registers
 * the new PathShape as an add command and in the current draw data. Each move or update appends a
 * line segment and the point text to the shape, and drawShape paints the stored path. Unlike the
 * eraser, moves here only extend the path and never draw onto the canvas themselves.
 */
package sketch.tool

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import app.sketchpad.SketchCommand
import sketchpad.DrawCommandStack
import app.sketchpad.DrawDataUtils
import com.drarezo.camerax.sketchpad.type.SketchCommandType
import sketchpad.data.PathShape
import sketchpad.data.SketchShape

/**
 * 画笔
 */
object PenTool : SketchTool() {
    private var shape: PathShape? = null

    override fun onTouchMove(event: MotionEvent?, paint: Paint?, canvas: Canvas?) {
        // With a null event the appended text becomes "null,null|" while lineTo goes to (0,0).
        shape?.appendPoint(event?.x.toString() + "," + event?.y + "|")
        shape?.path?.lineTo(event?.x ?: 0f, event?.y ?: 0f)
    }

    override fun onTouchUp(event: MotionEvent?) {

    }

    override fun onTouchCancel(event: MotionEvent?) {
    }

    override fun drawShape(shape: SketchShape?, canvas: Canvas?) {
        // A null shape is ignored, but a shape of another type throws ClassCastException on the
        // cast.
        if (shape == null) {
            return
        }
        val pathShape: PathShape = shape as PathShape
        canvas!!.drawPath(pathShape.path!!, pathShape.paint!!)
    }

    override fun updateShape(event: MotionEvent?, paint: Paint?) {
        shape!!.appendPoint(event!!.x.toString() + "," + event.y + "]")
        shape!!.path!!.lineTo(event.x, event.y)
    }

    override fun onTouchDown(event: MotionEvent?, paint: Paint?): PathShape? {
        val drawCommand: SketchCommand = SketchCommand()
        shape = PathShape()
        val newPaint = Paint(paint)
        val path = Path()
        path.reset()
        path.moveTo(event!!.x, event.y)
        shape?.paint = newPaint
        shape?.path = path
        // The first point uses the same "x,y|" text format as the points appended on move.
        shape?.appendPoint(event.x.toString() + "," + event.y + "|")
        drawCommand.commandType = SketchCommandType.COMMAND_ADD
        shape?.let { drawCommand.shapes.add(it) }
        DrawCommandStack.undoCommands?.add(drawCommand)
        DrawDataUtils.currentDrawData?.add(shape)
        return shape
    }

    override fun clearState() {
    }
}
