/*
 * Holds one file's record as a row of the ORMLite table im_file_info, and lets the same record
 * pass between Android components as a Parcelable. Each annotated field is a column, and the
 * database assigns id on insert. writeToParcel and the Parcel constructor read and write the same
 * eight fields in one fixed order, because Parcel values are read back by position rather than by
 * name. isOk checks the stored fileSize against the current length of the file at filePath.
 */
package com.drarezo.imfile.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

@DatabaseTable(tableName = "im_file_info")
public class IMFileStateInfo implements Parcelable{
    /**
     * Filled in by ORMLite when the row is inserted, so a new object keeps 0 here until it is
     * saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String fileKey;
    @DatabaseField
    private String filePath;
    @DatabaseField
    private String md5;
    @DatabaseField
    private String fileName;
    @DatabaseField
    public long fileSize;//文件大小
    @DatabaseField
    public long expiredDay;//文件有效期
    @DatabaseField
    public int errorCode;//文件失败码
    /**
     * ORMLite needs a no-argument constructor so it can build objects from query results.
     */
    public IMFileStateInfo() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getExpiredDay() {
        return expiredDay;
    }

    public String getFileKey() {
        return fileKey;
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

    public int getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * File.length() returns 0 when the file does not exist, so a missing file still counts as ok
     * if fileSize is 0. A null filePath makes new File throw NullPointerException.
     */
    public boolean isOk() {
        File file = new File(filePath);
        return fileSize == file.length();
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setExpiredDay(long expiredDay) {
        this.expiredDay = expiredDay;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in IMFileStateInfo(Parcel); adding a field means
        // adding it at the same position in both.
        dest.writeInt(this.id);
        dest.writeString(this.fileKey);
        dest.writeString(this.filePath);
        dest.writeString(this.md5);
        dest.writeString(this.fileName);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.expiredDay);
        dest.writeInt(this.errorCode);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any mismatch shifts every later
     * value.
     */
    public IMFileStateInfo(Parcel in) {
        this.id = in.readInt();
        this.fileKey = in.readString();
        this.filePath = in.readString();
        this.md5 = in.readString();
        this.fileName = in.readString();
        this.fileSize = in.readLong();
        this.expiredDay = in.readLong();
        this.errorCode = in.readInt();
    }

    /**
     * The Android Parcelable mechanism looks up this static field by name to rebuild objects and
     * arrays from a Parcel.
     */
    public static final Creator<IMFileStateInfo> CREATOR = new Creator<IMFileStateInfo>() {
        @Override
        public IMFileStateInfo createFromParcel(Parcel source) {
            return new IMFileStateInfo(source);
        }

        @Override
        public IMFileStateInfo[] newArray(int size) {
            return new IMFileStateInfo[size];
        }
    };
}
