/*
 * Contract for file messages: uploading a file for a message, downloading a message's file or its
 * thumbnail, pausing and resuming transfers, and reading a transfer's FileStateInfo. Transfers are
 * keyed by a task id string that the download, pause, resume and fetchFileInfoByTaskId methods all
 * take. It also computes a file's MD5 and clears the file cache.
 */
package com.drarezo.im.api.manager;

import com.drarezo.im.api.model.FileStateInfo;
import com.drarezo.im.api.model.IMFile;
import com.drarezo.im.api.model.IMMessage;

import java.io.FileNotFoundException;
import java.sql.SQLException;

/**
 * Sends and fetches the files of file messages, and keeps their transfer state.
 */
public interface FileManager {

    void clearFileCache();

    void downloadFile(IMMessage msg, String taskId);

    void downloadThum(IMMessage msg, String taskId);

    FileStateInfo fetchFileInfoByTaskId(String taskId);

    String md5(String filepath);

    void pause(String taskId, IMMessage msg);

    void resume(String taskId, IMMessage msg);

    /**
     * Declares FileNotFoundException and SQLException, so a missing path and a storage failure
     * both reach the caller. This form takes no needThum value.
     */
    void sendFileReq(String toID, String filePath, IMFile.FileType transMode, IMMessage tag) throws FileNotFoundException, SQLException;

    void sendFileReq(String toID, String filePath, IMFile.FileType transMode, int needThum, IMMessage tag) throws FileNotFoundException, SQLException;
}
