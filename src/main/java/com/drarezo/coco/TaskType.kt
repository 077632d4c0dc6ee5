/*
 * Enumerates task kinds; toString gives the lowercase constant name, such as "mission".
 */
package com.drarezo.coco

/**
 * Description: 任务类型
 */
enum class TaskType {
    Schedule,
    Meeting,
    Mission,/**创建任务*/
    Space,/**创建协同空间*/
    ;

    override fun toString(): String {
        return super.toString().lowercase()
    }
}
