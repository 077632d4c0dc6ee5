package com.drarezo.camerax.sketchpad

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import app.sketchpad.DrawDataUtils
import com.drarezo.camerax.sketchpad.type.SketchCanvasAction
import com.drarezo.camerax.sketchpad.type.SketchCommandType
import sketchpad.DrawCommandStack
import sketchtools.SketchState

/**
 * The sketch's drawing surface over the photo. A touch draws with the current tool of SketchState
 * in the current colour; the strokes are the shapes of DrawDataUtils.currentDrawData, kept on a
 * transparent bitmap of the view's size that the sketch screen lays over the photo. A canvas code
 * of CANVAS_UNDO takes the last step of DrawCommandStack back at the next draw.
 */
class DrawView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
    }
    private var canvasCode = SketchCanvasAction.CANVAS_NORMAL
    private var strokes: Canvas? = null

    /** The strokes drawn so far, on a transparent background; null before the view has a size. */
    var bitmap: Bitmap? = null
        private set

    fun changePaintColor(color: Int) {
        paint.color = color
    }

    fun setCanvasCode(code: SketchCanvasAction) {
        canvasCode = code
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            strokes = Canvas(bitmap!!)
            redraw()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val tool = SketchState.tool
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                tool.onTouchDown(event, paint)
                DrawCommandStack.redoCommands?.clear()
            }
            MotionEvent.ACTION_MOVE -> tool.onTouchMove(event, paint, strokes)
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
        if (canvasCode == SketchCanvasAction.CANVAS_UNDO) {
            undo()
            canvasCode = SketchCanvasAction.CANVAS_NORMAL
        }
        redraw()
        bitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    /** Takes back the newest step: the shapes that it added go. */
    private fun undo() {
        val command = DrawCommandStack.undoCommands?.removeLastOrNull() ?: return
        if (command.commandType == SketchCommandType.COMMAND_ADD) {
            DrawDataUtils.currentDrawData?.removeAll(command.shapes)
        }
        DrawCommandStack.redoCommands?.add(command)
    }

    private fun redraw() {
        val canvas = strokes ?: return
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        DrawDataUtils.currentDrawData?.forEach { it?.draw(canvas) }
    }
}
