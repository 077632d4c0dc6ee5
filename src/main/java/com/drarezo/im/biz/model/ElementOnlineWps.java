/*
 * Serializable model of an online document element whose file name, file size and time can each
 * arrive in either of two fields. Each getter returns the private field and falls back to the
 * alternate one only when the private field is null.
 */
package com.drarezo.im.biz.model;

import java.io.Serializable;

public class ElementOnlineWps implements Serializable {

    public String fid;
    public String fileKey;
    public String fileWpsId;
    public String fName;
    private String fileName;
    private Long fileSize;
    private Long fSize;
    private Long createTime;
    private Long expiredDay;

    public Long getCreateTime() {
        // The fallback is expiredDay, not a creation time. The result is null when both fields are
        // null.
        return createTime == null ? expiredDay : createTime;
    }

    public String getFileName() {
        return fileName == null ? fName : fileName;
    }

    public Long getFileSize() {
        return fileSize == null ? fSize : fileSize;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }
}
