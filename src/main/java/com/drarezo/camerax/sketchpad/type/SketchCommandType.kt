package com.drarezo.camerax.sketchpad.type

/**
 *
 * Description: 定义撤销时改动的类型
 */
enum class SketchCommandType {
    /**
     * An undo of this type removes the newly added object.
     */
    COMMAND_ADD, // 新增对象
    COMMAND_TRANSLATE,// 多边形(圆形）移动
    COMMAND_SCALE //多边形缩放
}
