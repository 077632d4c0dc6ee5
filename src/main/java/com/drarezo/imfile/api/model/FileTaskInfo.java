/*
 * Mutable record of one file transfer task that reports progress as the ratio of offset to
 * fileSize and exposes taskId as its request id.
 */
package com.drarezo.imfile.api.model;

public class FileTaskInfo implements IMFileTask {


    /**
     * Numeric id kept apart from taskId; nothing here links the two.
     */
    private int id;

    //business
    private String taskId;       //任务的id（任务名称）
    private String relate_task_id; //关联的任务id
    private String md5;       //文件md5值
    private String fileName;  //文件名称
    private String filePath;  //文件路径

    private long fileSize;    //文件大小
    private long offset;      //完成度（每次传输完成的偏移量）
    private int dataSize;     //当前block块数据大小

    public int getDataSize() {
        return dataSize;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    public int getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public float getProcess() {
        // Returns 0 for an empty or unknown size instead of letting the float division yield NaN
        // or infinity.
        if (fileSize == 0) return 0;
        // Multiplying by 1f forces float division: offset 512 of fileSize 2048 gives 0.25, so the
        // result is a fraction, not a percentage.
        return  offset * 1f / fileSize;
    }

    public String getRelate_task_id() {
        return relate_task_id;
    }

    /**
     * Returns taskId, so getRequestId and getTaskId always agree.
     */
    @Override
    public String getRequestId() {
        return taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setRelate_task_id(String relate_task_id) {
        this.relate_task_id = relate_task_id;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Fixed at 0; no field backs it.
     */
    @Override
    public long getExpiredDay() {
        return 0;
    }
}
