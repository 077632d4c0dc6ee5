package com.drarezo.camerax.sketchpad.type

/**
 *
 * Description: 画笔模式
 */
enum class SketchPaintMode {
    /**
     * Freehand drawing.
     */
    MODE_PATH,//自由绘制
    MODE_LINE,//直线绘制
    MODE_RECTANGLE,//矩形绘制
    MODE_CIRCLE,//圆形绘制
    MODE_SHEAR,//选择
    MODE_ERASER//擦除
}
