/*
 * Circle tool: a touch-down starts a CircleShape centered at the touch point and registers it as
 * an add command on the undo stack and in the current draw data. Later move or update events set
 * the radius to the distance from that center to the latest touch. The shape lives in this
 * singleton between calls, so onTouchDown must run before onTouchMove or updateShape.
 */
package sketch.tool

import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import app.sketchpad.SketchCommand
import sketchpad.DrawCommandStack
import app.sketchpad.DrawDataUtils
import com.drarezo.camerax.sketchpad.type.SketchCommandType
import kotlin.math.sqrt
import sketchpad.data.CircleShape
import sketchpad.data.SketchShape

/**
 * 圆形
 */
object CircleTool : SketchTool() {
    private var shape: CircleShape? = null

    override fun onTouchMove(event: MotionEvent?, paint: Paint?, canvas: Canvas?) {
        val shape = shape
        // Radius is the straight-line distance; for example, center (10,10) and touch (13,14) give
        // sqrt(9+16) = 5.
        shape!!.radius = sqrt(((shape.centerX - event!!.x) * (shape.centerX - event.x) + (shape.centerY - event.y) * (shape.centerY - event.y)).toDouble())
            .toFloat()
    }

    override fun onTouchUp(event: MotionEvent?) {

    }

    override fun onTouchCancel(event: MotionEvent?) {
    }

    override fun drawShape(shape: SketchShape?, canvas: Canvas?) {
        // A non-circle shape throws ClassCastException here, and a null shape passes the cast but
        // fails on the !! below.
        val circleShape: CircleShape? = shape as CircleShape?
        canvas?.drawCircle(circleShape!!.centerX,
            circleShape.centerY,
            circleShape.radius,
            circleShape.paint!!)
    }

    override fun updateShape(event: MotionEvent?, paint: Paint?) {
        val shape = shape
        // Same radius computation as onTouchMove; it throws if no touch-down has created a shape
        // yet.
        shape!!.radius = sqrt(((shape.centerX - event!!.x) * (shape.centerX - event.x) + (shape.centerY - event.y) * (shape.centerY - event.y)).toDouble())
            .toFloat()
    }

    override fun onTouchDown(event: MotionEvent?, paint: Paint?): CircleShape? {
        // Copies the paint so later changes to the caller's paint do not restyle this circle.
        val newPaint = Paint(paint)
        val drawCommand: SketchCommand = SketchCommand()
        shape = CircleShape()
        shape?.paint = newPaint
        shape?.centerX = event!!.x
        shape?.centerY = event!!.y
        drawCommand.commandType = SketchCommandType.COMMAND_ADD
        shape?.let { drawCommand.shapes.add(it) }
        DrawCommandStack.undoCommands?.add(drawCommand)
        DrawDataUtils.currentDrawData?.add(shape)
        return shape
    }

    override fun clearState() {
    }
}
