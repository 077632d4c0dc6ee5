/*
 * Reports transfer state for one file. When an IMFileTask is supplied, offset, progress and size
 * come from that task. Otherwise they come from the file's length on disk and a startOffset that
 * the caller sets.
 */
package transfer

import com.drarezo.imfile.api.model.IMFileTask
import com.branoro.transfer.TransferStateInfo
import java.io.File

//offset 开始
class FileTransferState(val path: String) : TransferStateInfo {
    /**
     * Read once at construction; it gives 0 for a missing file and is not refreshed if the file
     * later grows.
     */
    var fileLength = File(path).length()
    var startOffset = 0L
    private var fileTask: IMFileTask? = null

    /**
     * A null task filePath becomes an empty path, and the length is read from that empty path.
     */
    constructor(fileTask: IMFileTask) : this(fileTask.filePath.orEmpty()) {
        this.fileTask = fileTask
    }

    override fun getFilePath(): String {
        return path
    }

    override fun getOffset(): Long {
        return if (fileTask!=null) fileTask!!.offset else startOffset
    }

    override fun getProcess(): Float {
        // Without a task, a startOffset of 512 and a fileLength of 2048 give 0.25. A zero length
        // returns 0 so no division by zero occurs.
        return if (fileTask!=null) fileTask!!.process else if (fileLength > 0) startOffset*1F / fileLength else 0F
    }

    override fun getTotalSize(): Long {
        return if (fileTask!=null) fileTask!!.fileSize else fileLength
    }

    override fun getOrgStateInfo(): Any? {
        return fileTask
    }

}
