/*
 * Exposes a FileStateInfo through TransferStateInfo: offset, fileSize as total size, filePath, and
 * processF as progress. getOrgStateInfo returns the wrapped object itself.
 */
package im.transfer.impl

import com.drarezo.im.api.model.FileStateInfo
import com.branoro.transfer.TransferStateInfo

class TransferStateInfoAdapter(private val fileStateInfo: FileStateInfo) : TransferStateInfo {
    override fun getOffset(): Long {
        return fileStateInfo.offset
    }

    override fun getTotalSize(): Long {
        return fileStateInfo.fileSize
    }

    override fun getFilePath(): String {
        return fileStateInfo.filePath
    }

    override fun getProcess(): Float {
        return fileStateInfo.processF
    }

    override fun getOrgStateInfo(): Any {
        return fileStateInfo
    }

}
