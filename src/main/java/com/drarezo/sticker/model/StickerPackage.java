/*
 * Models a sticker package as a Room row in table StickerPackage, keyed by id, together with its
 * stickers. The stickers come from the JSON key "emotInfos" and are not stored in this table.
 * Display name and summary are chosen for the current locale from the names and summarys maps,
 * falling back to the plain name and summary. The package and its stickers travel in one Parcel,
 * with each Sticker written through its own CREATOR. The sticker count and the number of 8-sticker
 * pages are derived from the same list.
 */
package com.drarezo.sticker.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.drarezo.util.LocaleHelper;

import sticker.StickerLocaleJsonDeserializer;

import java.util.List;
import java.util.Locale;

@Entity(tableName = "StickerPackage")
public class StickerPackage implements Parcelable {

    /**
     * Reserved package ids. Sticker.getInputStream compares packageId with the string "-1", the
     * same value as CUSTOM_PACKAGE_ID.
     */
    public static final String EMOJI_PACKAGE_ID = "-2";
    public static final String CUSTOM_PACKAGE_ID = "-1";
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "id")
    private String id = "";
    @ColumnInfo(name = "deprecated")
    private boolean deprecated = false;
    @ColumnInfo(name = "userAdd")
    private boolean userAdd = false;
    @ColumnInfo(name = "lastUpdateTime")
    private String lastUpdateTime;
    @ColumnInfo(name = "name")
    private String name;
    @ColumnInfo(name = "packUrl")
    private String packUrl;
    @ColumnInfo(name = "bigPicUrl")
    private String bigPicUrl;
    @ColumnInfo(name = "smallPicUrl")
    private String smallPicUrl;
    @ColumnInfo(name = "size")
    private String size;
    @ColumnInfo(name = "summary")
    private String summary;
    /**
     * Filled only from JSON or a Parcel; Room ignores it, so packages loaded from the database
     * have a null list until it is set.
     */
    @SerializedName("emotInfos")
    @Ignore
    private List<Sticker> stickerList;
    @ColumnInfo(name = "seq")
    private int seq;
    @Expose
    @JsonAdapter(StickerLocaleJsonDeserializer.class)
    @ColumnInfo(name = "names")
    private StickerLocaleMap names;
    @Expose
    @JsonAdapter(StickerLocaleJsonDeserializer.class)
    @ColumnInfo(name = "summarys")
    private StickerLocaleMap summarys;

    public StickerPackage() {
    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    /**
     * Same lookup as Sticker.getDisplayName: the Locale.toString() key must match exactly, and a
     * missing or empty entry falls back to the name field.
     */
    @Nullable
    public String getDisplayName(@NonNull Context context) {
        if (names != null) {
            Locale locale = LocaleHelper.getLocale(context);
            String key = locale.toString();
            String name = names.get(key);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return name;
    }

    public String getId() {
        return id;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getName() {
        return name;
    }

    public StickerLocaleMap getNames() {
        return names;
    }

    public String getPackUrl() {
        return packUrl;
    }

    public int getSeq() {
        return seq;
    }

    public String getSize() {
        return size;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    /**
     * A null list counts as zero stickers, not as an error.
     */
    public int getStickerCount() {
        if (stickerList == null) {
            return 0;
        }
        return stickerList.size();
    }

    public List<Sticker> getStickerList() {
        return stickerList;
    }

    /**
     * For example, 17 stickers give ceil(2.125) = 3 pages, and an empty list gives max(0, 1) = 1
     * page, the same result as a null list.
     */
    public int getStickerPageCount() {
        if (stickerList == null) {
            return 1;
        }
        // 8 stickers per page, at least one page
        return (int) Math.max(Math.ceil(stickerList.size() * 1.0f / 8.0f), 1);
    }

    public String getSummary() {
        return summary;
    }

    public StickerLocaleMap getSummarys() {
        return summarys;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public boolean isUserAdd() {
        return userAdd;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public void setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNames(StickerLocaleMap names) {
        this.names = names;
    }

    public void setPackUrl(String packUrl) {
        this.packUrl = packUrl;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public void setStickerList(List<Sticker> stickerList) {
        this.stickerList = stickerList;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSummarys(StickerLocaleMap summarys) {
        this.summarys = summarys;
    }

    public void setUserAdd(boolean userAdd) {
        this.userAdd = userAdd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match StickerPackage(Parcel). The stickers are written in the middle of
     * the sequence, so the seq and map reads after them depend on every Sticker reading back
     * exactly what it wrote.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.lastUpdateTime);
        dest.writeString(this.name);
        dest.writeString(this.packUrl);
        dest.writeString(this.bigPicUrl);
        dest.writeString(this.smallPicUrl);
        dest.writeString(this.size);
        dest.writeString(this.summary);
        dest.writeByte((byte) (this.deprecated ? 1 : 0));
        dest.writeByte((byte) (this.userAdd ? 1 : 0));
        // writeTypedList marks a null list, and createTypedArrayList reads that mark back as null,
        // so a missing list survives the round trip.
        dest.writeTypedList(this.stickerList);
        dest.writeInt(this.seq);
        dest.writeMap(this.names);
        dest.writeMap(this.summarys);
    }

    /**
     * Inside the block the local summary hides the field. The final return uses the field, so an
     * empty or missing locale entry falls back to the plain summary.
     */
    @Nullable
    public String getSummary(@NonNull Context context) {
        if (summarys != null) {
            Locale locale = LocaleHelper.getLocale(context);
            String key = locale.toString();
            String summary = summarys.get(key);
            if (!TextUtils.isEmpty(summary)) {
                return summary;
            }
        }
        return summary;
    }


    public StickerPackage(Parcel in) {
        this.id = in.readString();
        this.lastUpdateTime = in.readString();
        this.name = in.readString();
        this.packUrl = in.readString();
        this.bigPicUrl = in.readString();
        this.smallPicUrl = in.readString();
        this.size = in.readString();
        this.summary = in.readString();
        this.deprecated = in.readByte() != 0;
        this.userAdd = in.readByte() != 0;
        // Each element is rebuilt through Sticker.CREATOR, so every sticker keeps its showBigPic
        // flag but none of its request fields.
        this.stickerList = in.createTypedArrayList(Sticker.CREATOR);
        this.seq = in.readInt();
        // Both maps have no initialiser, so new empty maps are always created here for readMap to
        // fill.
        if (names == null) {
            names = new StickerLocaleMap();
        }
        in.readMap(this.names, StickerPackage.class.getClassLoader());
        if (summarys == null) {
            summarys = new StickerLocaleMap();
        }
        in.readMap(this.summarys, StickerPackage.class.getClassLoader());
    }

    public static final Creator<StickerPackage> CREATOR = new Creator<StickerPackage>() {
        @Override
        public StickerPackage createFromParcel(Parcel source) {
            return new StickerPackage(source);
        }

        @Override
        public StickerPackage[] newArray(int size) {
            return new StickerPackage[size];
        }
    };
}
