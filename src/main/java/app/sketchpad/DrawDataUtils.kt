/*
 * Serializes, reloads and edits the sketch's shapes, which live in two shared lists. Selected
 * shapes move from currentDrawData to undoDrawData with moveFinishedToUndo. Shapes are moved or
 * matrix-transformed through an iterator passed to offsetDrawData or transformDrawData.
 * addTranslateCommand records the move as a command, and restoreFromUndo puts the shapes back.
 * encodeDrawData writes currentDrawData as three ']'-terminated strings, and loadDrawData parses
 * strings of that form back into shapes, matching the three parts by record index.
 */
package app.sketchpad

import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.Log
import com.drarezo.camerax.sketchpad.type.SketchCommandType
import com.drarezo.camerax.sketchpad.type.SketchPaintMode
import sketchpad.data.CircleShape
import sketchpad.data.EraserShape
import sketchpad.data.LineShape
import sketchpad.data.PathShape
import sketchpad.data.RectShape
import sketchpad.data.ShearShape
import sketchpad.data.SketchShape
import sketchpad.DrawCommandStack

/**
 * Both lists are process-wide mutable state shared by every caller of this object, and no method
 * here synchronizes access to them.
 */
object DrawDataUtils {
    /**
     * 当前绘制和正在绘制中的数据
     */
    var currentDrawData: MutableList<SketchShape?>? = ArrayList() //实时保存一笔最新的数据
    /**
     * Filled by moveFinishedToUndo. addTranslateCommand only reads it, and restoreFromUndo empties
     * it.
     */
    var undoDrawData: MutableList<SketchShape?>? = ArrayList()

    private const val TAG = "DrawDataUtils"

    fun moveFinishedToUndo() {
        // Removing through the iterator rather than the list avoids
        // ConcurrentModificationException during the scan. Null and unselected entries stay where
        // they are, and moved shapes keep their relative order.
        val iterator = currentDrawData?.iterator()
        if (iterator != null) {
            while (iterator.hasNext()) {
                val shearShape = iterator.next()
                if (shearShape != null && shearShape.selected) {
                    undoDrawData?.add(shearShape)
                    iterator.remove()
                }
            }
        }
    }

    /**
     * 用撤销列表中的数据生成一条平移命令并加入命令历史
     */
    fun addTranslateCommand() {
        // The !! here and on each entry throws NullPointerException if the list is null or holds a
        // null. The list is not emptied, and even when it is empty a command with no shapes is
        // still pushed.
        val iterator = undoDrawData!!.iterator()
        val command = SketchCommand()
        command.commandType = SketchCommandType.COMMAND_TRANSLATE
        while (iterator.hasNext()) {
            val sketchShape = iterator.next()!!
            // Each pass overwrites the offset, so the command keeps the total offset of the last
            // shape iterated.
            command.moveX = sketchShape.offsetX
            command.moveY = sketchShape.offsetY
            // Only these five modes are added to the command. A MODE_SHEAR or other shape is
            // skipped, yet its offset was still written to moveX/moveY above.
            when (sketchShape.mode) {
                SketchPaintMode.MODE_PATH -> {
                    command.shapes.add(sketchShape)
                }
                SketchPaintMode.MODE_LINE -> {
                    command.shapes.add(sketchShape)
                }
                SketchPaintMode.MODE_RECTANGLE -> {
                    command.shapes.add(sketchShape)
                }
                SketchPaintMode.MODE_CIRCLE -> {
                    command.shapes.add(sketchShape)
                }
                SketchPaintMode.MODE_ERASER -> {
                    command.shapes.add(sketchShape)
                }
                else -> {}
            }
        }
        // With a safe call, a null undoCommands means the command is dropped without error.
        DrawCommandStack.undoCommands?.add(command)
    }

    /**
     * 重新选择数据
     */
    fun restoreFromUndo() {
        val iterator = undoDrawData!!.iterator()
        while (iterator.hasNext()) {
            val sketchShape = iterator.next()
            // Shear shapes are not copied back, so they are lost when the remove below clears
            // every entry. The undo list always ends empty.
            if (sketchShape!!.mode != SketchPaintMode.MODE_SHEAR) {
                currentDrawData!!.add(sketchShape)
            }

            iterator.remove()
        }
    }

    /**
     * 获得当前的简单图片矢量路径和模式数据
     */
    fun encodeDrawData(): Array<String> {
        // Index 0 holds geometry, 1 holds "strokeWidth,color" and 2 holds the mode name. Every
        // record ends in ']' so loadDrawData can split all three and pair them by index.
        val data = arrayOf("", "", "")
        for (item in currentDrawData!!) {
            data[1] += "${item?.paint?.strokeWidth},${item?.paint?.color}]"
            data[2] += "${item?.mode?.name}]"
            // A null item or mode skips geometry through continue, after its style and mode text
            // were already appended.
            when (item?.mode ?: continue) {
                SketchPaintMode.MODE_PATH -> {
                    // pathData is appended unchanged with no ']' added here, so it must carry its
                    // own terminator for records to stay aligned.
                    data[0] += (item as PathShape).pathData
                }
                SketchPaintMode.MODE_LINE -> {
                    item as LineShape
                    data[0] += "${item.startX},${item.startY}|${item.endX},${item.endY}]"
                }
                SketchPaintMode.MODE_RECTANGLE -> {
                    item as RectShape
                    data[0] += "${item.left},${item.top}|${item.right},${item.bottom}]"
                }
                SketchPaintMode.MODE_CIRCLE -> {
                    item as CircleShape
                    // The trailing 0 pads the record to two "x,y" pairs, like the other shapes.
                    // For example, a circle at (10,20) with radius 5 gives "10.0,20.0|5.0,0]".
                    data[0] += "${item.centerX},${item.centerY}|${item.radius},0]"
                }
                SketchPaintMode.MODE_ERASER -> {
                    data[0] += (item as EraserShape).pathData
                }
                else -> {}
            }
        }
        return data;
    }

    /**
     * 正在绘制的图片修改中并记录到历史移动数据里
     */
    fun offsetDrawData(iterator: MutableIterator<SketchShape?>?, dx: Float, dy: Float) {

        // A null iterator does nothing. The iterator is only read, and no shape is removed.
        if (iterator != null) {
            while (iterator.hasNext()) {
                val item = iterator.next()
                // Each delta adds to the shape's offset, so offsetX/offsetY hold the whole move.
                item?.moveX(dx)
                item?.moveY(dy)

                var handled = true
                // Path, eraser and shear shapes move their Path in place, and the rest call
                // translate. A null path throws for path and eraser shapes through !!, but is
                // skipped for shear.
                when (item?.mode) {
                    SketchPaintMode.MODE_PATH -> {
                        (item as PathShape).path!!.offset(dx, dy)
                    }
                    SketchPaintMode.MODE_LINE -> {
                        (item as LineShape).translate(dx, dy)
                    }
                    SketchPaintMode.MODE_RECTANGLE -> {
                        (item as RectShape).translate(dx, dy)
                    }
                    SketchPaintMode.MODE_CIRCLE -> {
                        (item as CircleShape).translate(dx, dy)
                    }
                    SketchPaintMode.MODE_ERASER -> {
                        (item as EraserShape).path!!.offset(dx, dy)
                    }
                    SketchPaintMode.MODE_SHEAR -> {
                        (item as ShearShape).path?.offset(dx, dy)
                    }
                    else -> {
                        handled = false
                    }
                }

                if (!handled) {
                    // Reached for a null item or a mode with no branch. The loop goes on with the
                    // next item.
                    Log.e(TAG, "offSetDrawData" + item?.mode)
                }
            }
        }
    }

    // 拉伸变形
    fun transformDrawData(iterator: MutableIterator<SketchShape?>?, dx: Float, dy: Float, matrix: Matrix?) {

        // Unlike offsetDrawData, offsetX/offsetY are left as they are, and only PATH and SHEAR
        // paths are transformed in place. matrix!! throws only when a null matrix meets one of
        // those two modes.
        if (iterator != null) {
            while (iterator.hasNext()) {
                val item = iterator.next()

                var handled = true
                when (item?.mode) {
                    SketchPaintMode.MODE_PATH -> {
                        (item as PathShape).path!!.transform(matrix!!)
                    }
                    SketchPaintMode.MODE_LINE -> {

                    }
                    SketchPaintMode.MODE_RECTANGLE -> {

                    }
                    SketchPaintMode.MODE_CIRCLE -> {

                    }
                    SketchPaintMode.MODE_ERASER -> {

                    }
                    SketchPaintMode.MODE_SHEAR -> {
                        (item as ShearShape).path!!.transform(matrix!!)
                    }
                    else -> {
                        handled = false
                    }
                }
                if (!handled) {
                    Log.e(TAG, "offSetDrawData" + item?.mode)
                }
            }
        }
    }

    /**
     * 重新加载历史绘制数据
     *
     * @param styles
     */
    fun loadDrawData(styles: String?) {
        // load fills DrawDataStore.styles, paths and modes, and each is split on ']' into records
        // that share index i.
        DrawDataStore.load(styles)
        val styleArr = DrawDataStore.styles?.split("]")?.toTypedArray()
        val pathArr = DrawDataStore.paths?.split("]")?.toTypedArray()
        val modeArr = DrawDataStore.modes?.split("]")?.toTypedArray()
        for (i in pathArr!!.indices) {
            // A record such as "10.0,20.0|30.0,40.0" gives two pairs, each split on ',' below.
            val coordinates = pathArr[i].split("|").toTypedArray()
            var item : SketchShape? = null
            val path = Path()
            for (j in coordinates.indices) {
                val coordinate = coordinates[j].split(",".toRegex()).toTypedArray()
                val modeStyle = modeArr?.get(i)?:""
                // valueOf throws IllegalArgumentException for a name matching no constant. The
                // mode is looked up again for each pair, but it is the same for the whole record.
                when(val mode = SketchPaintMode.valueOf(modeStyle)) {
                    SketchPaintMode.MODE_PATH -> {
                        // 一笔的开头
                        if (j == 0) {
                            item = PathShape()
                            // Splitting dropped the terminator, so ']' is appended back before the
                            // raw record is stored.
                            item?.appendPoint("${pathArr[i]}]")
                            path.moveTo(
                                coordinate[0].toFloat(),
                                coordinate[1].toFloat()
                            )
                        } else { // 一笔中后面的数据
                            path.lineTo(
                                coordinate[0].toFloat(),
                                coordinate[1].toFloat()
                            )
                            (item as PathShape).path = path
                        }
                    }
                    SketchPaintMode.MODE_LINE -> {
                        // 一笔的开头
                        if (j == 0) {
                            item = LineShape()
                            item.startX = coordinate[0].toFloat()
                            item.startY = coordinate[1].toFloat()
                        } else { // 一笔中后面的数据
                            (item as LineShape).endX = coordinate[0].toFloat()
                            item.endY = coordinate[1].toFloat()
                        }
                    }
                    SketchPaintMode.MODE_RECTANGLE -> {
                        // 一笔的开头
                        if (j == 0) {
                            item = RectShape()
                            item.left = coordinate[0].toFloat()
                            item.top = coordinate[1].toFloat()
                        } else { // 一笔中后面的数据
                            (item as RectShape).right = coordinate[0].toFloat()
                            item.bottom = coordinate[1].toFloat()
                        }
                    }
                    SketchPaintMode.MODE_CIRCLE -> {
                        // 一笔的开头
                        if (j == 0) {
                            item = CircleShape()
                            item.centerX = coordinate[0].toFloat()
                            item.centerY = coordinate[1].toFloat()
                        } else { // 一笔中后面的数据
                            (item as CircleShape).radius = coordinate[0].toFloat()
                        }
                    }
                    SketchPaintMode.MODE_ERASER -> {
                        // 一笔的开头
                        if (j == 0) {
                            item = EraserShape()
                            item?.appendPoint("${pathArr[i]}]")
                            path.moveTo(
                                coordinate[0].toFloat(),
                                coordinate[1].toFloat()
                            )
                        } else { // 一笔中后面的数据
                            path.lineTo(
                                coordinate[0].toFloat(),
                                coordinate[1].toFloat()
                            )
                            (item as EraserShape).path = path
                        }
                    }
                    else -> {
                        /* 处理未知类型的值 */
                        Log.e("modeStyle","$mode")
                    }
                }
            }
            val paint = Paint()
            if (styleArr != null) {
                // The style record reads "width,color". Color is a packed ARGB Int, which is
                // negative when the top alpha bit is set, and toInt accepts the sign.
                paint.color = styleArr[i].split(",")[1].toInt()
                paint.strokeWidth = styleArr[i].split(",")[0].toFloat()
            }
            paint.style = Paint.Style.STROKE
            item?.paint = paint
            // Shapes are appended after whatever currentDrawData already holds. A record whose
            // mode has no branch, such as MODE_SHEAR, adds null here.
            currentDrawData?.add(item)
        }
    }
}
