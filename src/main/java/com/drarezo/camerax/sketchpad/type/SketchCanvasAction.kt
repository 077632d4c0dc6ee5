package com.drarezo.camerax.sketchpad.type

/**
 *
 * Description: 定义画板的操作
 */
enum class SketchCanvasAction {
    /**
     * Default mode for ordinary drawing.
     */
    CANVAS_NORMAL,//正常绘制
    CANVAS_UNDO, // 撤销下一次恢复失败
    CANVAS_REDO, // 重做下一次恢复
    CANVAS_RESET, // 是否重置
}
