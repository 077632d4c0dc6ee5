/*
 * Carries one shared team file entry, read from JSON and passed between Android components as a
 * Parcelable. teamName is mapped from the JSON key team_name, and task_id is read through
 * AllToStringTypeAdapter. created_at is a long while updated_at is a String, so the two timestamps
 * are not handled the same way. writeToParcel and the Parcel constructor share one field order,
 * and the two must stay in step.
 */
package com.drarezo.im.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.drarezo.util.AllToStringTypeAdapter;

public class TeamShareFile implements Parcelable {

    private String account;
    private String accountApp;
    private String accountName;
    private long created_at;
    private String file_name;
    private long file_size;
    private long sharefile_id;
    private int status;
    /**
     * The JSON value for task_id passes through AllToStringTypeAdapter before it lands in this
     * String field.
     */
    @JsonAdapter(AllToStringTypeAdapter.class)
    private String task_id;
    private String team_id;
    /**
     * Kept as a String, unlike created_at, and parceled with writeString.
     */
    private String updated_at;
    @SerializedName("team_name")
    private String teamName;

    /**
     * Empty constructor for callers and JSON mapping; Parcel input goes through
     * TeamShareFile(Parcel) instead.
     */
    public TeamShareFile() {
    }

    public String getAccount() {
        return account;
    }

    public String getAccountApp() {
        return accountApp;
    }

    public String getAccountName() {
        return accountName;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getFile_name() {
        return file_name;
    }

    public long getFile_size() {
        return file_size;
    }

    public long getSharefile_id() {
        return sharefile_id;
    }

    public int getStatus() {
        return status;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountApp(String accountApp) {
        this.accountApp = accountApp;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public void setSharefile_id(long sharefile_id) {
        this.sharefile_id = sharefile_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is account, accountApp, accountName, created_at, file_name, file_size,
     * sharefile_id, status, task_id, team_id, updated_at, teamName. TeamShareFile(Parcel) must
     * read the same sequence, because a Parcel carries no field names and a mismatch shifts every
     * later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.account);
        dest.writeString(this.accountApp);
        dest.writeString(this.accountName);
        dest.writeLong(this.created_at);
        dest.writeString(this.file_name);
        dest.writeLong(this.file_size);
        dest.writeLong(this.sharefile_id);
        dest.writeInt(this.status);
        dest.writeString(this.task_id);
        dest.writeString(this.team_id);
        dest.writeString(this.updated_at);
        dest.writeString(this.teamName);
    }

    /**
     * Reads back in writeToParcel's order; string fields written as null read back as null.
     */
    public TeamShareFile(Parcel in) {
        this.account = in.readString();
        this.accountApp = in.readString();
        this.accountName = in.readString();
        this.created_at = in.readLong();
        this.file_name = in.readString();
        this.file_size = in.readLong();
        this.sharefile_id = in.readLong();
        this.status = in.readInt();
        this.task_id = in.readString();
        this.team_id = in.readString();
        this.updated_at = in.readString();
        this.teamName = in.readString();
    }

    /**
     * Used by the Parcel framework to recreate entries and to build typed arrays for parceled
     * lists.
     */
    public static final Creator<TeamShareFile> CREATOR = new Creator<TeamShareFile>() {
        @Override
        public TeamShareFile createFromParcel(Parcel in) {
            return new TeamShareFile(in);
        }

        @Override
        public TeamShareFile[] newArray(int size) {
            return new TeamShareFile[size];
        }
    };
}
