/*
 * Wraps any object as TransferStateInfo and returns it as the original state info, while every
 * other getter returns a fixed constant.
 */
package app.download

import com.branoro.transfer.TransferStateInfo

class UploadStateInfoAdapter(val uploadTaskInfo: Any) : TransferStateInfo {
    override fun getOrgStateInfo(): Any = uploadTaskInfo
    override fun getFilePath(): String = ""
    override fun getOffset(): Long = 0L
    override fun getProcess(): Float = 0.0F
    override fun getTotalSize(): Long = 0L
}
