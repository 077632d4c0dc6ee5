/*
 * Describes one module for three uses at once. ORMLite maps its annotated fields to ModuleTable
 * with identifier as the primary key, Java serialization carries its non-transient fields, and
 * Android parcels carry a fixed list of fields across processes. cardSerial flattens the nested
 * card into the card columns, the STATE_ constants drive isBusy, and the build numbers drive
 * isUpdatable. equals and hashCode rest on identifier alone. The card and tag fields are not
 * columns and are not parcelled.
 */
package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A module (app) of the app centre: what the server lists, and the row of ModuleTable that holds
 * its install state.
 */
@DatabaseTable(tableName = "ModuleTable")
public class ModuleInfo implements Serializable, Parcelable {
    /** Not downloaded. */
    public static final int STATE_NONE = 0;
    /** Installed. */
    public static final int STATE_INSTALLED = 3;
    /** Download or install failed. */
    public static final int STATE_FAILED = 4;
    /** Downloading; the tag holds the progress. */
    public static final int STATE_DOWNLOADING = 5;
    /** Waiting for its turn to download. */
    public static final int STATE_WAITING = 6;
    /** Unpacking the downloaded package. */
    public static final int STATE_INSTALLING = 2;

    /**
     * Primary key of ModuleTable and the only field that equals and hashCode compare. Two objects
     * for the same module are therefore equal whatever their other fields hold.
     */
    @DatabaseField(columnName = "identifier", id = true)
    private String identifier;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "alias")
    private String alias;
    @DatabaseField(columnName = "icon")
    private String icon;
    @DatabaseField(columnName = "version")
    private String version;
    /**
     * The build the server offers; isUpdatable compares it with oldBuildNo.
     */
    @DatabaseField(columnName = "buildNo")
    private String buildNo;
    @DatabaseField(columnName = "oldVersion")
    private String oldVersion;
    /**
     * isUpdatable treats an empty or null value here as no update, whatever buildNo holds.
     */
    @DatabaseField(columnName = "oldBuildNo")
    private String oldBuildNo;
    @DatabaseField(columnName = "size")
    private int size;
    /**
     * Holds a STATE_ value. These numbers are not contiguous by meaning (STATE_INSTALLING is 2,
     * STATE_WAITING is 6), so test for a state with equality, as isBusy does, not with a range.
     */
    @DatabaseField(columnName = "state")
    private int state;
    @DatabaseField(columnName = "seq")
    private int seq;
    @DatabaseField(columnName = "seqShopping")
    private int seqShopping;
    /**
     * The field is order but the column is sort, so ORMLite queries must name sort.
     */
    @DatabaseField(columnName = "sort")
    private int order;
    @DatabaseField(columnName = "taskCount")
    private int taskCount;
    @DatabaseField(columnName = "taskCountUrl")
    private String taskCountUrl;
    @DatabaseField(columnName = "platform")
    private int platform;
    /**
     * The current display type. savedDisplayType holds a separate copy that setDisplayType does
     * not touch, so restoring it needs an explicit setDisplayType call.
     */
    @DatabaseField(columnName = "displayType")
    private int displayType;
    @DatabaseField(columnName = "widgetType")
    private int widgetType;
    @DatabaseField(columnName = "modType")
    private int modType;
    /**
     * Kept as a long, unlike the int seq fields, and written with writeLong in the parcel.
     */
    @DatabaseField(columnName = "widgetId")
    private long widgetId;
    @DatabaseField(columnName = "deprecated")
    private boolean deprecated;
    @DatabaseField(columnName = "hidden")
    private boolean hidden;
    @DatabaseField(columnName = "deletable")
    private boolean deletable;
    @DatabaseField(columnName = "frequent")
    private boolean frequent;
    /**
     * The column is isFavorite while the field is favorite; queries use the column name.
     */
    @DatabaseField(columnName = "isFavorite")
    private boolean favorite;
    @DatabaseField(columnName = "favCard")
    private boolean favCard;
    @DatabaseField(columnName = "autoDownload")
    private boolean autoDownload;
    @DatabaseField(columnName = "autoUpdate")
    private boolean autoUpdate;
    @DatabaseField(columnName = "upgrade")
    private boolean upgrade;
    @DatabaseField(columnName = "cornerPicAvailable")
    private boolean cornerPicAvailable;
    /**
     * Filled by cardSerial from the nested card when that card is present; a module without one
     * keeps its previous value.
     */
    @DatabaseField(columnName = "showCard")
    private boolean showCard;
    @DatabaseField(columnName = "cardStatus")
    private int cardStatus;
    @DatabaseField(columnName = "cardSeq")
    private int cardSeq;
    @DatabaseField(columnName = "auth")
    private boolean auth;
    /**
     * An int rather than a boolean, and parcelled as a plain int.
     */
    @DatabaseField(columnName = "isLock")
    private int isLock;
    @DatabaseField(columnName = "modifiedTime")
    private String modifiedTime;
    @DatabaseField(columnName = "cornerPic")
    private String cornerPic;
    @DatabaseField(columnName = "releaseNote")
    private String releaseNote;
    /**
     * A plain string column, not an ORMLite foreign field, so it is not checked against any
     * CategoryInfo row's name.
     */
    @DatabaseField(columnName = "categoryName")
    private String categoryName;
    @DatabaseField(columnName = "summary")
    private String summary;
    @DatabaseField(columnName = "bundle")
    private String bundle;
    @DatabaseField(columnName = "h5GuideUrl")
    private String h5GuideUrl;
    @DatabaseField(columnName = "androidPackage")
    private String androidPackage;
    @DatabaseField(columnName = "appDownloadUrl")
    private String appDownloadUrl;
    @DatabaseField(columnName = "foreignUrl")
    private String foreignUrl;
    @DatabaseField(columnName = "arg2")
    private String arg2;
    /** The card of a widget as the server sends it; cardSerial copies it into the card columns. */
    private Card card;
    /** The display type before an edit started, -1 when none is kept. */
    private transient int savedDisplayType = -1;
    /**
     * Not a column, skipped by Java serialization as transient, and not parcelled. Whatever it
     * holds stays with this one object and is absent from any copy made by a parcel, a database
     * load or deserialization.
     */
    private transient Object tag;

    /**
     * ORMLite needs this no-argument constructor to build rows, and ModuleHeader's constructors
     * call it implicitly.
     */
    public ModuleInfo() {
    }

    /**
     * Its fields are private with no setters or constructor, so this class only reads them,
     * through cardSerial.
     */
    public static class Card implements Serializable {
        private boolean show;
        private int seq;
        private int status;
    }

    /** Copies the widget's card, as the server sent it, into the columns the workplace reads. */
    public void cardSerial() {
        // Without a card, as after a parcel or a database load where card is never set, the
        // existing card columns are left untouched.
        if (card != null) {
            showCard = card.show;
            cardSeq = card.seq;
            cardStatus = card.status;
        }
    }

    /** Downloading, waiting to download or unpacking. */
    public boolean isBusy() {
        // Example: STATE_WAITING (6) gives true, while STATE_INSTALLED (3), STATE_FAILED (4) and
        // STATE_NONE (0) give false.
        return state == STATE_DOWNLOADING || state == STATE_WAITING || state == STATE_INSTALLING;
    }

    /** An installed build that differs from the server's build. */
    public boolean isUpdatable() {
        // Example: oldBuildNo "12" with buildNo "13" gives true, and "13" with "13" gives false.
        // An empty or null oldBuildNo gives false even if buildNo is set. The compare is on text,
        // so "012" and "12" count as different.
        return !TextUtils.isEmpty(oldBuildNo) && !TextUtils.equals(oldBuildNo, buildNo);
    }

    public int getSavedDisplayType() {
        return savedDisplayType;
    }

    public void setSavedDisplayType(int savedDisplayType) {
        this.savedDisplayType = savedDisplayType;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Changing the identifier changes equals and hashCode, so do it before the module goes into a
     * hash set or map. It also points a later save at a different primary-key row.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(String buildNo) {
        this.buildNo = buildNo;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public String getOldBuildNo() {
        return oldBuildNo;
    }

    public void setOldBuildNo(String oldBuildNo) {
        this.oldBuildNo = oldBuildNo;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getState() {
        return state;
    }

    /**
     * Only the field changes; the row in ModuleTable keeps its old state until the object is saved
     * through ORMLite.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getSeqShopping() {
        return seqShopping;
    }

    public void setSeqShopping(int seqShopping) {
        this.seqShopping = seqShopping;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public String getTaskCountUrl() {
        return taskCountUrl;
    }

    public void setTaskCountUrl(String taskCountUrl) {
        this.taskCountUrl = taskCountUrl;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    public int getModType() {
        return modType;
    }

    public void setModType(int modType) {
        this.modType = modType;
    }

    public long getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(long widgetId) {
        this.widgetId = widgetId;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public void setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public boolean isFrequent() {
        return frequent;
    }

    public void setFrequent(boolean frequent) {
        this.frequent = frequent;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isFavCard() {
        return favCard;
    }

    public void setFavCard(boolean favCard) {
        this.favCard = favCard;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public boolean isCornerPicAvailable() {
        return cornerPicAvailable;
    }

    public void setCornerPicAvailable(boolean cornerPicAvailable) {
        this.cornerPicAvailable = cornerPicAvailable;
    }

    public boolean isShowCard() {
        return showCard;
    }

    /** The same as isShowCard, as the cards' Kotlin sets and reads it (showCard). */
    public boolean getShowCard() {
        return showCard;
    }

    public void setShowCard(boolean showCard) {
        this.showCard = showCard;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public int getCardSeq() {
        return cardSeq;
    }

    public void setCardSeq(int cardSeq) {
        this.cardSeq = cardSeq;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getCornerPic() {
        return cornerPic;
    }

    public void setCornerPic(String cornerPic) {
        this.cornerPic = cornerPic;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public String getH5GuideUrl() {
        return h5GuideUrl;
    }

    public void setH5GuideUrl(String h5GuideUrl) {
        this.h5GuideUrl = h5GuideUrl;
    }

    public String getAndroidPackage() {
        return androidPackage;
    }

    public void setAndroidPackage(String androidPackage) {
        this.androidPackage = androidPackage;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getForeignUrl() {
        return foreignUrl;
    }

    public void setForeignUrl(String foreignUrl) {
        this.foreignUrl = foreignUrl;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    @Override
    public boolean equals(Object o) {
        // Compares identifiers only, through TextUtils.equals, which also counts two nulls as
        // equal. A subclass such as ModuleHeader is matched the same way, so a header and a module
        // with the same identifier are equal.
        return o instanceof ModuleInfo && TextUtils.equals(identifier, ((ModuleInfo) o).identifier);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal identifiers give equal hashes, and a null identifier hashes to
        // 0 like any other module without one.
        return identifier == null ? 0 : identifier.hashCode();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. card and tag are not in the
     * parcel, so they come back null.
     */
    protected ModuleInfo(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        alias = in.readString();
        icon = in.readString();
        version = in.readString();
        buildNo = in.readString();
        oldVersion = in.readString();
        oldBuildNo = in.readString();
        size = in.readInt();
        // state crosses the parcel, so a receiving process sees the sender's STATE_ value at the
        // time of writing.
        state = in.readInt();
        seq = in.readInt();
        seqShopping = in.readInt();
        order = in.readInt();
        taskCount = in.readInt();
        taskCountUrl = in.readString();
        platform = in.readInt();
        displayType = in.readInt();
        widgetType = in.readInt();
        modType = in.readInt();
        // Read as a long here, matching writeLong; reading it with readInt would shift every later
        // field.
        widgetId = in.readLong();
        // Booleans travel as ints: writeToParcel writes 1 or 0, and any nonzero value reads back
        // as true.
        deprecated = in.readInt() != 0;
        hidden = in.readInt() != 0;
        deletable = in.readInt() != 0;
        frequent = in.readInt() != 0;
        favorite = in.readInt() != 0;
        favCard = in.readInt() != 0;
        autoDownload = in.readInt() != 0;
        autoUpdate = in.readInt() != 0;
        upgrade = in.readInt() != 0;
        cornerPicAvailable = in.readInt() != 0;
        showCard = in.readInt() != 0;
        cardStatus = in.readInt();
        cardSeq = in.readInt();
        auth = in.readInt() != 0;
        isLock = in.readInt();
        modifiedTime = in.readString();
        cornerPic = in.readString();
        releaseNote = in.readString();
        categoryName = in.readString();
        summary = in.readString();
        bundle = in.readString();
        h5GuideUrl = in.readString();
        androidPackage = in.readString();
        appDownloadUrl = in.readString();
        foreignUrl = in.readString();
        arg2 = in.readString();
        // Read back even though the field is transient. transient affects Java serialization only,
        // so the saved display type survives a parcel but not serialization.
        savedDisplayType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout. A field added or moved must change at the same
        // place in the Parcel constructor, or every later field reads the wrong data.
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(icon);
        dest.writeString(version);
        dest.writeString(buildNo);
        dest.writeString(oldVersion);
        dest.writeString(oldBuildNo);
        dest.writeInt(size);
        dest.writeInt(state);
        dest.writeInt(seq);
        dest.writeInt(seqShopping);
        dest.writeInt(order);
        dest.writeInt(taskCount);
        dest.writeString(taskCountUrl);
        dest.writeInt(platform);
        dest.writeInt(displayType);
        dest.writeInt(widgetType);
        dest.writeInt(modType);
        dest.writeLong(widgetId);
        dest.writeInt(deprecated ? 1 : 0);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeInt(deletable ? 1 : 0);
        dest.writeInt(frequent ? 1 : 0);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(favCard ? 1 : 0);
        dest.writeInt(autoDownload ? 1 : 0);
        dest.writeInt(autoUpdate ? 1 : 0);
        dest.writeInt(upgrade ? 1 : 0);
        dest.writeInt(cornerPicAvailable ? 1 : 0);
        // showCard is parcelled as its flat column value and the nested card is not, so the card
        // columns must already hold the card's values, through cardSerial, for a receiver to see
        // them.
        dest.writeInt(showCard ? 1 : 0);
        dest.writeInt(cardStatus);
        dest.writeInt(cardSeq);
        dest.writeInt(auth ? 1 : 0);
        dest.writeInt(isLock);
        dest.writeString(modifiedTime);
        dest.writeString(cornerPic);
        dest.writeString(releaseNote);
        dest.writeString(categoryName);
        dest.writeString(summary);
        dest.writeString(bundle);
        dest.writeString(h5GuideUrl);
        dest.writeString(androidPackage);
        dest.writeString(appDownloadUrl);
        dest.writeString(foreignUrl);
        dest.writeString(arg2);
        // Last field of the layout; the matching read is last in the Parcel constructor.
        dest.writeInt(savedDisplayType);
    }

    /**
     * 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild modules from parcels, including the nested module in the event
     * classes and CategoryInfo's widget list.
     */
    public static final Creator<ModuleInfo> CREATOR = new Creator<ModuleInfo>() {
        @Override
        public ModuleInfo createFromParcel(Parcel in) {
            return new ModuleInfo(in);
        }

        @Override
        public ModuleInfo[] newArray(int size) {
            return new ModuleInfo[size];
        }
    };
}
