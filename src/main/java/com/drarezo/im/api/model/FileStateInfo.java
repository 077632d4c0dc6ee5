/*
 * Stores the state of one file upload or download as an ORMLite row and derives progress and
 * completion from it. The byte counters fileSize and offset feed getProcess and getProcessF.
 * typeMode picks the online or offline file type. isOk checks the file on disk against fileSize
 * and moves transState to DONE or back to PREPARATION.
 */
package com.drarezo.im.api.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.drarezo.im.api.utils.FileUtil;

import java.io.Serializable;
import java.text.DecimalFormat;

@DatabaseTable
public class FileStateInfo implements Serializable {
    /**
     * The database assigns this key when the row is created, so a new object holds 0 until it is
     * inserted.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int typeMode;
    /**
     * ENUM_INTEGER stores the ordinal, so reordering or inserting constants in TRANS_TYPE or
     * TRANS_STATE changes what saved rows mean. New constants must go at the end.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    private TRANS_TYPE transType;
    @DatabaseField
    private String taskId;
    @DatabaseField
    private String fromUserId;
    @DatabaseField
    private String toUserId;
    @DatabaseField
    private String filePath;
    @DatabaseField
    private String fileName;
    @DatabaseField
    private long fileSize;
    @DatabaseField
    private long offset;
    @DatabaseField
    private int lastSq;
    @DatabaseField
    private String md5;
    @DatabaseField
    private int error_code;
    @DatabaseField
    private long dataSize;
    @DatabaseField
    private int needThum;
    @DatabaseField
    private long create_at;
    @DatabaseField
    private String relate_task_id;
    /**
     * A new object starts in PREPARATION; loading a row replaces this with the stored value.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    private TRANS_STATE transState = TRANS_STATE.PREPARATION;


    public enum TRANS_TYPE {
        UPLOAD, DOWNLOAD

    }

    /**
     * Stored ordinals run from PREPARATION = 0 to ERROR = 6.
     */
    public enum TRANS_STATE {
        PREPARATION, TRANSING, CANCEL, RESUME, PAUSE, DONE, ERROR
    }

    public FileStateInfo() {
        // Stamps creation time with the raw local clock, not IMTime. ORMLite also calls this
        // constructor when it loads a row, then overwrites create_at with the stored value.
        setCreate_at(System.currentTimeMillis());

    }

    public long getCreate_at() {
        return create_at;
    }

    public long getDataSize() {
        return dataSize;
    }

    public int getError_code() {
        return error_code;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public IMFile.FileType getFileType() {
        // Only typeMode 1 means online; 0 and every other value map to offline.
        return (getTypeMode() == 1) ? IMFile.FileType.FILE_TYPE_ONLINE : IMFile.FileType.FILE_TYPE_OFFLINE;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public int getId() {
        return id;
    }

    public int getLastSq() {
        return lastSq;
    }

    public String getMd5() {
        return md5;
    }

    public int getNeedThum() {
        return needThum;
    }

    public long getOffset() {
        return offset;
    }

    public String getProcess() {
        // The guards prevent division by zero and skip a transfer that has not started. Offset 512
        // of fileSize 2048 gives 0.25, which the #% pattern prints as 25%; offset 0 gives 0%.
        if (getFileSize() > 0 && getOffset() > 0L) {
            DecimalFormat df = new DecimalFormat("#%");
            float         s  = getOffset() / (float) getFileSize();
            return df.format(s);
        }
        return "0%";
    }

    public float getProcessF() {
        if (getFileSize() > 0 && getOffset() > 0L) {
            // Same ratio as getProcess without formatting: 512 of 2048 returns 0.25.
            float s = getOffset() / (float) getFileSize();
            return s;
        }
        return 0;
    }

    public String getRelate_task_id() {
        return relate_task_id;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public TRANS_STATE getTransState() {
        return transState;
    }

    public TRANS_TYPE getTransType() {
        return transType;
    }

    public int getTypeMode() {
        return typeMode;
    }

    public boolean isOk() {
        boolean result = false;
        // Compares the length of filePath on disk with the expected fileSize. This method also
        // changes transState, so it is more than a check.
        long    size   = FileUtil.getFileSize(getFilePath());

        if (size == this.getFileSize()) {
            this.setTransState(TRANS_STATE.DONE);
            result = true;
        } else {
            // A mismatch resets only a DONE record, so a file that changed size after completion
            // goes back to PREPARATION; PAUSE, ERROR and other states stay as they are.
            if (this.getTransState() == TRANS_STATE.DONE) {
                this.setTransState(TRANS_STATE.PREPARATION);
            }
            result = false;
        }
        return result;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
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

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastSq(int lastSq) {
        this.lastSq = lastSq;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNeedThum(int needThum) {
        this.needThum = needThum;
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

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setTransState(TRANS_STATE transState) {
        this.transState = transState;
    }

    public void setTransType(TRANS_TYPE transType) {
        this.transType = transType;
    }

    public void setTypeMode(int typeMode) {
        this.typeMode = typeMode;
    }

}
