package com.drarezo.imfile.api;

import com.drarezo.imfile.api.request.HttpUploadRequest;

/**
 * Sends a file to the file server over HTTP and returns the server's answer.
 */
public interface IHttpUploader {
    String upload(HttpUploadRequest httpRequest) throws Exception;
}
