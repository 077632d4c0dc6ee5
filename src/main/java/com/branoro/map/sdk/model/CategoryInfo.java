/*
 * Maps a category both to a row of CategoryTable through ORMLite and to a parcel. The name column
 * is the primary key, so the table holds one row per name. The widgets list has no column, so it
 * lives only in memory, in Java serialization and in the parcel.
 */
package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * A category of the app centre. The server lists the modules in their categories (widgets); the
 * database keeps them apart, the modules naming their category by categoryName.
 */
@DatabaseTable(tableName = "CategoryTable")
public class CategoryInfo implements Serializable, Parcelable {
    @DatabaseField(columnName = "name", id = true)
    private String name;
    @DatabaseField(columnName = "alias")
    private String alias;
    @DatabaseField(columnName = "icon")
    private String icon;
    @DatabaseField(columnName = "summary")
    private String summary;
    @DatabaseField(columnName = "seq")
    private long seq;
    /**
     * Not a database column, so a category loaded from the table comes back with widgets null.
     */
    private List<ModuleInfo> widgets;

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public CategoryInfo() {
    }

    protected CategoryInfo(Parcel in) {
        name = in.readString();
        alias = in.readString();
        icon = in.readString();
        summary = in.readString();
        seq = in.readLong();
        // Reads the list written by writeTypedList. A null list, written as a count of -1, reads
        // back as null rather than as an empty list.
        widgets = in.createTypedArrayList(ModuleInfo.CREATOR);
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public long getSeq() { return seq; }
    public void setSeq(long seq) { this.seq = seq; }
    public List<ModuleInfo> getWidgets() { return widgets; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(icon);
        dest.writeString(summary);
        dest.writeLong(seq);
        // Each module is written through its own writeToParcel, after the five plain fields. The
        // constructor above reads them in the same order.
        dest.writeTypedList(widgets);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel in) {
            return new CategoryInfo(in);
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };
}
