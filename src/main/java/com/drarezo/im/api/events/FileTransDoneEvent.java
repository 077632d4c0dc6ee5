package com.drarezo.im.api.events;

import com.drarezo.im.api.model.FileStateInfo;
import com.drarezo.im.api.model.IMFile;
import com.drarezo.im.api.model.IMMessage;

/**
 * The transfer finished; a legacy transfer also tells the file state the other side reported.
 */
public class FileTransDoneEvent extends FileEvent {
    public IMFile.IMFileState imFileState;

    public FileTransDoneEvent(String taskId, FileStateInfo fileStateInfo, IMMessage msg) {
        super(taskId, fileStateInfo, msg);
    }

    public void setImFileState(IMFile.IMFileState imFileState) {
        this.imFileState = imFileState;
    }
}
