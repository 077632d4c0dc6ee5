/*
 * Plain mutable holder for an HTTP upload, carrying a local file path along with URL, headers,
 * file key, thumbnail flag and From value; every field is set only through setters and starts null
 * or false.
 */
package com.drarezo.imfile.api.request;

import java.util.Map;

public class HttpUploadRequest {


    private String fileKey;
    private String filePath;
    private boolean thum;
    private String url;
    private Map<String, String> header;
    private From from;

    public String getFileKey() {
        return fileKey;
    }

    public String getFilePath() {
        return filePath;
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

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    /**
     * Keeps the given map, not a copy, so edits by the caller reach this request.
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
