package com.drarezo.im.api.events;

import com.drarezo.im.api.model.FileStateInfo;
import com.drarezo.im.api.model.IMMessage;

/**
 * More of the file was sent or received.
 */
public class FileTransProcessEvent extends FileEvent {
    public FileTransProcessEvent(String taskId, FileStateInfo fileStateInfo, IMMessage msg) {
        super(taskId, fileStateInfo, msg);
    }
}
