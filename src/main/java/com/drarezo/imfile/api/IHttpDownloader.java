package com.drarezo.imfile.api;

import com.drarezo.imfile.api.request.HttpDownloadRequest;

/**
 * Fetches a file from the file server over HTTP and returns the local path it was written to.
 */
public interface IHttpDownloader {
    String download(HttpDownloadRequest httpDownloadRequest) throws Exception;

    String getDownloadPath(HttpDownloadRequest httpDownloadRequest);
}
