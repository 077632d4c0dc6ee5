/*
 * Eraser that records a freehand path like the pen but with a zero-alpha paint in PorterDuff
 * DST_IN mode, so drawing the stroke clears destination pixels beneath it. Touch-down creates the
 * EraserShape and registers it as an add command and in the current draw data. Move events extend
 * the path, append the point and paint the stroke straight onto the given canvas.
 */
package sketch.tool

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.MotionEvent
import app.sketchpad.SketchCommand
import sketchpad.DrawCommandStack
import app.sketchpad.DrawDataUtils
import com.drarezo.camerax.sketchpad.type.SketchCommandType
import sketchpad.data.EraserShape
import sketchpad.data.SketchShape

/**
 * 橡皮檫
 */
object EraserTool : SketchTool() {
    private var shape: EraserShape? = null

    override fun onTouchDown(event: MotionEvent?, paint: Paint?): SketchShape? {
        val drawCommand: SketchCommand = SketchCommand()
        shape = EraserShape()
        var newPaint = Paint(paint)
        newPaint?.setAlpha(0)
        newPaint?.color = Color.TRANSPARENT
        newPaint?.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        var path = Path()
        path.reset()
        path.moveTo(event!!.x, event.y)
        shape?.paint = newPaint
        shape?.path = path
        // Points are stored as text "x,y|"; for example, a touch at (12.5, 40.0) appends
        // "12.5,40.0|".
        shape?.appendPoint(event.x.toString() + "," + event.y + "|")
        drawCommand.commandType = SketchCommandType.COMMAND_ADD
        shape?.let { drawCommand.shapes.add(it) }
        DrawCommandStack.undoCommands?.add(drawCommand)
        DrawDataUtils.currentDrawData?.add(shape)
        return shape
    }

    override fun onTouchMove(event: MotionEvent?, paint: Paint?, canvas: Canvas?) {

        shape?.appendPoint(event!!.x.toString() + "," + event.y + "|")
        shape?.path?.lineTo(event!!.x, event!!.y)
        // Redraws the whole path so far on each move, not just the new segment; shape and paint
        // must already be set by onTouchDown or this throws.
        canvas?.drawPath(shape?.path!!, shape?.paint!!)
    }

    override fun onTouchUp(event: MotionEvent?) {

    }

    override fun onTouchCancel(event: MotionEvent?) {
    }

    override fun drawShape(shape: SketchShape?, canvas: Canvas?) {
    }

    override fun updateShape(event: MotionEvent?, paint: Paint?) {
        // This point text ends with "]" rather than the "|" used by onTouchDown and onTouchMove.
        shape!!.appendPoint(event!!.x.toString() + "," + event.y + "]")
        shape!!.path!!.lineTo(event.x, event.y)
    }

    override fun clearState() {
    }
}
