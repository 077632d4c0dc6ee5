/*
 * Unchecked exception raised when a file may not be downloaded; it keeps the command type and the
 * status value, but its message reports only the status.
 */
package com.drarezo.imfile.error;

import com.drarezo.imfile.type.FileCmdV5Type;

public class IMFileDownloadStatuException extends RuntimeException {
    private FileCmdV5Type cmdTypeV5;
    private long status;

    public IMFileDownloadStatuException(FileCmdV5Type cmd, long status) {
        this.cmdTypeV5 = cmd;
        this.status = status;
    }

    @Override
    public String getMessage() {
        return "该文件不能进行下载,status:" + status;
    }
}
