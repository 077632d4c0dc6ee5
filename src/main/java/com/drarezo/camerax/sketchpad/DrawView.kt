package com.drarezo.camerax.sketchpad

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.sketchpad.DrawDataUtils2
import com.drarezo.camerax.sketchpad.type.SketchCanvasAction
import com.drarezo.camerax.sketchpad.type.SketchCommandType
import com.drarezo.camerax.sketchpad.type.SketchPaintMode
import sketch.tool.CircleTool
import sketch.tool.EraserTool
import sketch.tool.LineTool
import sketch.tool.PenTool
import sketch.tool.RectTool
import sketch.tool.SketchTool
import sketchpad.DrawCommandStack
import sketchtools.SketchState

/**
 * The layer that the user draws on over a picture: touches go to the tool of the current paint
 * mode, which adds its shape to the draw data and its step to the undo history; every shape of
 * the draw data is drawn. An undo asked for with setCanvasCode is carried out at the next redraw.
 */
class DrawView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 8f * resources.displayMetrics.density
    }

    /** The strokes alone, on a transparent bitmap of the view's size. */
    val bitmap: Bitmap?
        get() {
            if (width <= 0 || height <= 0) return null
            val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            drawShapes(Canvas(result))
            return result
        }

    fun changePaintColor(color: Int) {
        paint.color = color
    }

    fun setCanvasCode(action: SketchCanvasAction) {
        SketchState.canvasAction = action
    }

    private fun tool(): SketchTool? = when (SketchState.paintMode) {
        SketchPaintMode.MODE_PATH -> PenTool
        SketchPaintMode.MODE_LINE -> LineTool
        SketchPaintMode.MODE_RECTANGLE -> RectTool
        SketchPaintMode.MODE_CIRCLE -> CircleTool
        SketchPaintMode.MODE_ERASER -> EraserTool
        else -> null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val tool = tool() ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> tool.onTouchDown(event, paint)
            MotionEvent.ACTION_MOVE -> tool.onTouchMove(event, paint, null)
            MotionEvent.ACTION_UP -> {
                tool.updateShape(event, paint)
                tool.onTouchUp(event)
            }
            MotionEvent.ACTION_CANCEL -> tool.onTouchCancel(event)
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        when (SketchState.canvasAction) {
            SketchCanvasAction.CANVAS_UNDO -> undo()
            SketchCanvasAction.CANVAS_REDO -> redo()
            SketchCanvasAction.CANVAS_RESET -> {
                DrawDataUtils2.currentDrawData?.clear()
                DrawCommandStack.undoCommands?.clear()
                DrawCommandStack.redoCommands?.clear()
            }
            else -> {}
        }
        SketchState.canvasAction = SketchCanvasAction.CANVAS_NORMAL
        drawShapes(canvas)
    }

    private fun drawShapes(canvas: Canvas) {
        // Eraser strokes clear what lies beneath them, so the shapes go on a layer of their own.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        DrawDataUtils2.currentDrawData?.forEach { it?.draw(canvas) }
        canvas.restoreToCount(layer)
    }

    private fun undo() {
        val command = DrawCommandStack.undoCommands?.removeLastOrNull() ?: return
        when (command.commandType) {
            SketchCommandType.COMMAND_TRANSLATE -> command.shapes.forEach {
                it.moveX(-command.moveX)
                it.moveY(-command.moveY)
            }
            else -> DrawDataUtils2.currentDrawData?.removeAll(command.shapes.toSet())
        }
        DrawCommandStack.redoCommands?.add(command)
    }

    private fun redo() {
        val command = DrawCommandStack.redoCommands?.removeLastOrNull() ?: return
        when (command.commandType) {
            SketchCommandType.COMMAND_TRANSLATE -> command.shapes.forEach {
                it.moveX(command.moveX)
                it.moveY(command.moveY)
            }
            else -> DrawDataUtils2.currentDrawData?.addAll(command.shapes)
        }
        DrawCommandStack.undoCommands?.add(command)
    }
}
