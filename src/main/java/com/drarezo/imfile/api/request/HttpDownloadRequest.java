/*
 * Plain mutable holder for an HTTP download: URL, request headers, file key, file name, a
 * thumbnail flag and a From value. It has only the default constructor, so each field stays null
 * or false until its setter runs.
 */
package com.drarezo.imfile.api.request;

import java.util.Map;

public class HttpDownloadRequest {


    private boolean thum;
    private String url;
    private String fileKey;
    private String fileName;
    private Map<String, String> header;
    private From from;

    public String getFileKey() {
        return fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public From getFrom() {
        return from;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public String getUrl() {
        return url;
    }

    public boolean isThum() {
        return thum;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    /**
     * Stores the caller's map itself, so later changes to it show here.
     */
    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public void setThum(boolean thum) {
        this.thum = thum;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
