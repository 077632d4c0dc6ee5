/*
 * Straight-line tool: a touch-down creates a LineShape whose start and end both sit at the touch
 * point, so it is a zero-length line until the finger moves. That shape is pushed as an add
 * command to the undo stack and added to the current draw data. Move and update events only move
 * the end point, and drawShape renders a LineShape with its own paint.
 */
package sketch.tool

import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import app.sketchpad.SketchCommand
import sketchpad.DrawCommandStack
import app.sketchpad.DrawDataUtils
import com.drarezo.camerax.sketchpad.type.SketchCommandType
import sketchpad.data.LineShape
import sketchpad.data.SketchShape

/**
 * 直线
 */
object LineTool : SketchTool() {
    private var shape: LineShape? = null
    override fun onTouchMove(event: MotionEvent?, paint: Paint?, canvas: Canvas?) {
        // A null event moves the end to 0 instead of leaving it in place; calls before any
        // touch-down do nothing because shape is null.
        shape?.endX = (event?.x ?: 0f)
        shape?.endY = (event?.y ?: 0f)
    }

    override fun onTouchUp(event: MotionEvent?) {

    }

    override fun onTouchCancel(event: MotionEvent?) {
    }

    override fun drawShape(shape: SketchShape?, canvas: Canvas?) {
        // A non-line shape throws ClassCastException here, and a null one fails on the !! below.
        val lineShape: LineShape? = shape as LineShape?
        canvas?.drawLine(lineShape!!.startX,
            lineShape.startY,
            lineShape.endX,
            lineShape.endY,
            lineShape.paint!!)


    }

    override fun updateShape(event: MotionEvent?, paint: Paint?) {
        shape?.endX = (event?.x ?: 0f)
        shape?.endY = (event?.y ?: 0f)
    }

    override fun onTouchDown(event: MotionEvent?, paint: Paint?): LineShape? {
        // The paint is copied so the stored line keeps the style it had at touch-down.
        val newPaint = Paint(paint)
        val drawCommand: SketchCommand = SketchCommand()
        shape = LineShape()
        shape?.paint = newPaint
        shape?.startX = event!!.x
        shape?.startY = event!!.y
        shape?.endX = event!!.x
        shape?.endY = event!!.y
        drawCommand.commandType = SketchCommandType.COMMAND_ADD
        shape?.let { drawCommand.shapes.add(it) }
        DrawCommandStack.undoCommands?.add(drawCommand) // 添加命令
        DrawDataUtils.currentDrawData?.add(shape)
        return shape
    }

    override fun clearState() {
    }
}
