package com.drarezo.imfile.api.model;

import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.api.request.UploadRequestV5;
import com.drarezo.imfile.utils.FileUtil;

/**
 * The state of one V5 transfer, made when its request starts. The file path is the request's at
 * that moment; an upload takes its md5 and size from its file, a download learns them from the
 * server.
 */
public class FileTaskInfoV5 implements IMFileTask {
    private final IMFileRequest request;
    private final String filePath;
    private String md5;
    private long fileSize;
    private long offset;
    private int dataSize;
    private long expiredDay;

    public FileTaskInfoV5(IMFileRequest request) {
        this.request = request;
        this.filePath = request.getFilePath();
        if (request instanceof UploadRequestV5) {
            md5 = ((UploadRequestV5) request).getMd5();
        }
        if (filePath != null) {
            fileSize = FileUtil.getFileSize(filePath);
        }
    }

    public IMFileRequest getRequest() {
        return request;
    }

    @Override
    public String getRequestId() {
        return request.getId();
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    @Override
    public long getExpiredDay() {
        return expiredDay;
    }

    public void setExpiredDay(long expiredDay) {
        this.expiredDay = expiredDay;
    }

    /**
     * 0 for an empty or still unknown size, e.g. offset 512 of 2048 gives 0.25.
     */
    @Override
    public float getProcess() {
        if (fileSize == 0) return 0;
        return offset * 1f / fileSize;
    }
}
