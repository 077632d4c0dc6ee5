/*
 * needThumb is true only for levels above zero; toString prints the bare number.
 */
package im.transfer.dispatch

import com.branoro.transfer.TransferThumbLevel

class ThumbLevel(var level: Int = 0) : TransferThumbLevel{
    override fun needThumb(): Boolean {
        return level > 0
    }

    override fun toString(): String {
        return level.toString()
    }
}
