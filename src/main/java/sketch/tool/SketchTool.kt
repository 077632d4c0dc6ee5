package sketch.tool

import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import sketchpad.data.SketchShape

/**
 * 定义了 素描工具 应该实现的行为
 */
abstract class SketchTool {
    /**
     * Tools are singleton objects that keep the shape being drawn between touch events.
     */
    abstract fun clearState()

    /**
     * 当手指按下屏幕时调用
     *
     * @param event 手指按下屏幕时产生的 MotionEvent 对象
     * @return 一个 SketchShape 对象，表示绘图动作的开始
     */
    abstract fun onTouchDown(event: MotionEvent?, paint: Paint?): SketchShape?

    /**
     * 当手指移动到屏幕上时调用
     *
     * @param event 手指移动时产生的 MotionEvent 对象
     */
    abstract fun onTouchMove(event: MotionEvent?, paint: Paint?, canvas: Canvas?)

    /**
     * 当手指抬起时调用
     *
     * @param event 手指抬起时产生的 MotionEvent 对象
     */
    abstract fun onTouchUp(event: MotionEvent?)

    /**
     * Called when the gesture is aborted instead of ending in onTouchUp.
     */
    abstract fun onTouchCancel(event: MotionEvent?)

    /**
     * 在画布上绘制给定的图形
     */
    abstract fun drawShape(shape: SketchShape?, canvas: Canvas?)

    /**
     * 根据事件更新当前图形
     */
    abstract fun updateShape(event: MotionEvent?, paint: Paint?)

    /**
     * 是否是橡皮擦
     */
    open fun isEraser(): Boolean {
        // Defaults to false; a tool must override this to report itself as an eraser.
        return false;
    }
}
