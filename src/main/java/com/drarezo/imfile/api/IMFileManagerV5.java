/*
 * Declares the V5 transfer calls: the downloadV5 and uploadV5 builders, the HTTP requests and
 * their one-shot httpUpload and httpDownload, plus state queries and cancels. Every query and
 * cancel takes a file key, the same value UploadRequestV5 and DownloadRequestV5 return as their
 * id. So a caller can follow a transfer it started by the id of its request.
 */
package com.drarezo.imfile.api;

import androidx.annotation.NonNull;

import com.drarezo.imfile.api.request.From;
import com.drarezo.imfile.api.request.HttpDownloadRequest;
import com.drarezo.imfile.api.request.HttpUploadRequest;
import com.drarezo.imfile.db.IMFileStateInfo;

import java.io.File;
import java.util.List;

/**
 * Transfers of the V5 file protocol, keyed by file key, over the file socket or HTTP.
 */
public interface IMFileManagerV5 {
    IMFileStateInfo fetchFileInfoByFileKey(String fileKey);

    /**
     * For a thumbnail download pass the key DownloadRequestV5.getFilekey gives, since that
     * request's id is the thumbnail's own key, not the original one.
     */
    boolean isProcess(String fileKey);

    boolean isWaiting(String fileKey);

    int getErrorCode(String fileKey);

    void cancel(String fileKey);

    void cancelDownload(String fileKey);

    /**
     * Takes the same tag object that downloadV5 and uploadV5 accept and IMFileRequest.getTag
     * returns.
     */
    void cancelByTag(Object tag);

    boolean copy(List<Integer> from, List<String> sourceFileKeyList, List<String> toBucketFileKeyList);

    @NonNull
    List<String> copy(List<Integer> from, List<String> sourceFileKeyList, String storeType);

    DownloadRequestV5Builder downloadV5(From from, String fileKey, Object tag);

    DownloadRequestV5Builder downloadV5(From from, String fileKey, String fileName, Object tag);

    UploadRequestV5Builder uploadV5(From from, String filePath, Object tag);

    UploadRequestV5Builder uploadV5(From from, File file, Object tag);

    UploadRequestV5Builder uploadVideoV5(From from, File videofile, File coverfile, Object tag);

    HttpDownloadRequest getHttpDownloadRequest(From from, String fileKey, String fileName);

    /**
     * thum is a thumbnail level as in ThumLevel, where 0 stands for the original file.
     */
    HttpDownloadRequest getHttpDownloadRequest(From store, String fileKey, String fileName, int thum);

    HttpUploadRequest getHttpUploadRequest(From from, String filePath);

    HttpUploadRequest getHttpUploadRequest(From from, String filePath, boolean thum);

    String httpUpload(From from, String filePath, boolean thum) throws Exception;

    String httpDownload(From from, String fileKey, String fileName) throws Exception;
}
