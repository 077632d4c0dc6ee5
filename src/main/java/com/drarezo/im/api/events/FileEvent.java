package com.drarezo.im.api.events;

import com.drarezo.im.api.model.FileStateInfo;
import com.drarezo.im.api.model.IMMessage;

/**
 * A step of a file message's transfer, posted on the EventBus: which task, its stored state and
 * the message it belongs to.
 */
public class FileEvent {
    public String taskId;
    public FileStateInfo fileStateInfo;
    public IMMessage msg;

    public FileEvent(String taskId, FileStateInfo fileStateInfo, IMMessage msg) {
        this.taskId = taskId;
        this.fileStateInfo = fileStateInfo;
        this.msg = msg;
    }

    public String getTaskId() {
        return taskId;
    }

    public FileStateInfo getFileStateInfo() {
        return fileStateInfo;
    }

    public IMMessage getMsg() {
        return msg;
    }
}
