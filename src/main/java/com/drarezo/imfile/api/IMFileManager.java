package com.drarezo.imfile.api;

/**
 * Transfers of the older file protocol, keyed by file path and task id.
 */
public interface IMFileManager {
    UploadRequestBuilder upload(String filePath, String toUserId);

    UploadRequestBuilder upload(String filePath, String toUserId, Object tag);

    DownloadRequestBuilder download(String taskId);

    DownloadRequestBuilder download(String fileKey, Object tag);
}
