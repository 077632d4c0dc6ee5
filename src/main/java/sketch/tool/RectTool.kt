/*
 * Rectangle tool: touch-down fixes the left/top corner at the touch point and starts right/bottom
 * there too. It then registers the RectShape as an add command on the undo stack and in the
 * current draw data. Move and update events drag only the right/bottom corner to the touch, and
 * drawShape renders the stored bounds with the shape's own paint.
 */
package sketch.tool

import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import app.sketchpad.SketchCommand
import sketchpad.DrawCommandStack
import app.sketchpad.DrawDataUtils
import com.drarezo.camerax.sketchpad.type.SketchCommandType
import sketchpad.data.RectShape
import sketchpad.data.SketchShape

/**
 * 矩形
 */
object RectTool : SketchTool() {
    private var shape: RectShape? = null
    override fun onTouchMove(event: MotionEvent?, paint: Paint?, canvas: Canvas?) {
        // Bounds are stored unsorted; for example, starting at (50,50) and moving to (20,30)
        // leaves left 50 and right 20.
        shape?.right = (event?.x ?: 0f)
        shape?.bottom = (event?.y ?: 0f)
    }

    override fun onTouchUp(event: MotionEvent?) {


    }

    override fun onTouchCancel(event: MotionEvent?) {
    }

    override fun drawShape(shape: SketchShape?, canvas: Canvas?) {
        // A non-rectangle shape throws ClassCastException here, and a null one fails on the !!
        // below.
        val rectShape: RectShape? = shape as RectShape?
        canvas?.drawRect(rectShape!!.left,
            rectShape.top,
            rectShape.right,
            rectShape.bottom,
            rectShape.paint!!)
    }

    override fun updateShape(event: MotionEvent?, paint: Paint?) {
        shape?.right = (event?.x ?: 0f)
        shape?.bottom = (event?.y ?: 0f)
    }

    override fun onTouchDown(event: MotionEvent?, paint: Paint?): RectShape? {
        // The paint is copied so the stored rectangle keeps its touch-down style.
        val newPaint = Paint(paint)
        val drawCommand: SketchCommand = SketchCommand()
        shape = RectShape()
        shape?.paint = newPaint
        shape?.left = event!!.x
        shape?.top = event!!.y
        shape?.right = event!!.x
        shape?.bottom = event!!.y
        drawCommand.commandType = SketchCommandType.COMMAND_ADD
        shape?.let { drawCommand.shapes.add(it) }
        DrawCommandStack.undoCommands?.add(drawCommand)
        DrawDataUtils.currentDrawData?.add(shape)
        return shape
    }

    override fun clearState() {
    }

}
