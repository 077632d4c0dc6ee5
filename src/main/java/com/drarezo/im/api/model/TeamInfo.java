/*
 * Stores one team's profile in three forms: an ORMLite row in table TeamInfo keyed by team_id, a
 * Gson-mapped object, and a Parcelable for passing between Android components. equals and hashCode
 * rest on team_id alone. modifyTime and recoverOriginalTime scale the three timestamps by 1000 in
 * opposite directions, chosen by digit count. mTag and the keyed tags are transient in-memory
 * extras: they are not database fields and are never written to the Parcel.
 */
package com.drarezo.im.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.drarezo.im.api.type.TeamJoinMode;
import com.drarezo.util.AllToStringTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "TeamInfo")
public class TeamInfo implements Serializable, Parcelable {
    /**
     * Free-form tag for callers. It is transient and absent from writeToParcel, so it does not
     * survive serialization or parceling.
     */
    public transient Object mTag = null;
    /**
     * Created on the first setTag(int, Object) call; until then getTag(int) returns null for every
     * key.
     */
    private transient Map<Integer, Object> mKeyedTags;

    /**
     * Primary key of the table, also used by equals and hashCode. It must be non-null before
     * either is called and must not change while the object sits in a hash-based collection.
     */
    @DatabaseField(id = true)
    private String team_id;

    @DatabaseField
    private String app_key;

    @DatabaseField
    private String type;

    @DatabaseField
    private String name;

    @DatabaseField
    private String intro;

    @DatabaseField
    private String announcement;

    @DatabaseField
    private String join_mode;

    @DatabaseField
    private String owner;

    @DatabaseField
    private int level;

    @DatabaseField
    private int member_num;

    @DatabaseField
    private String headinfo;

    @DatabaseField
    private String custom;

    /**
     * The JSON key is server_custom, but columnName sets the stored column, so renaming either one
     * changes a different side. Gson reads the value through AllToStringTypeAdapter.
     */
    @JsonAdapter(AllToStringTypeAdapter.class)
    @SerializedName(value = "server_custom")
    @DatabaseField(columnName = "server_sustom")
    private String server_custom;

    @JsonAdapter(AllToStringTypeAdapter.class)
    @SerializedName(value = "client_custom")
    @DatabaseField(columnName = "client_custom")
    private String clientCustom;

    @DatabaseField
    private long created_at;

    @DatabaseField
    private int inviterule;

    @DatabaseField
    private long member_updated_at;

    @DatabaseField
    private long updated_at;

    @DatabaseField
    private boolean valid;

    @DatabaseField
    private boolean enable_member_invite;

    @DatabaseField
    private int max_admin_count;

    @DatabaseField
    private String taskmng_id;

    /**
     * Deprecated, but still persisted, parceled and exposed through its getter and setter.
     */
    @DatabaseField
    @Deprecated
    private boolean hideTeamTips;

    @DatabaseField
    private String ownerApp;

    @DatabaseField
    private long queryMembersTimestamp;

    /**
     * DataType.SERIALIZABLE stores the list as a Java-serialized blob, so the declared type must
     * stay a Serializable class such as ArrayList; a plain List declaration would not satisfy it.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> topAccount;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> topAppkey;

    /**
     * Read by isDepartAndCustom and isDepartGroup.
     */
    @DatabaseField
    private int business_type;

    /**
     * True when the decimal form has fewer than 13 characters, which for non-negative values means
     * 0 to 999999999999. Example: 1600000000 has 10 digits and passes, while 1600000000000 has 13
     * and fails.
     */
    private boolean isValidTime(long time) {
        String result = String.valueOf(time);
        return result.length() < 13;
    }

    /**
     * The map starts with capacity 2, and a later put on the same key replaces the earlier tag.
     */
    private void setKeyedTag(int key, Object tag) {
        if (mKeyedTags == null) {
            mKeyedTags = new HashMap<>(2);
        }
        mKeyedTags.put(key, tag);
    }

    /**
     * Two teams are equal when their team_id strings match, whatever the other fields hold; a null
     * team_id here throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof TeamInfo) {
            return team_id.equals(((TeamInfo) o).team_id);
        }
        return false;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getApp_key() {
        return app_key;
    }

    public int getBusiness_type() {
        return business_type;
    }

    public String getClientCustom() {
        return clientCustom;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getCustom() {
        return custom;
    }

    public String getHeadinfo() {
        return headinfo;
    }

    public String getIntro() {
        return intro;
    }

    public int getInviterule() {
        return inviterule;
    }

    /**
     * Converts the raw join_mode string through TeamJoinMode.getType. join_mode itself stays the
     * stored and parceled form.
     */
    public TeamJoinMode getJoinModeType() {
        return TeamJoinMode.getType(join_mode);
    }

    public String getJoin_mode() {
        return join_mode;
    }

    public int getLevel() {
        return level;
    }

    public int getMax_admin_count() {
        return max_admin_count;
    }

    public int getMember_num() {
        return member_num;
    }

    public long getMember_updated_at() {
        return member_updated_at;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getOwnerApp() {
        return ownerApp;
    }

    public long getQueryMembersTimestamp() {
        return queryMembersTimestamp;
    }

    public String getServer_custom() {
        return server_custom;
    }

    public Object getTag() {
        return mTag;
    }

    public Object getTag(int key) {
        return mKeyedTags != null ? mKeyedTags.get(key) : null;
    }

    public String getTaskmng_id() {
        return taskmng_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public ArrayList<String> getTopAccount() {
        return topAccount;
    }

    public ArrayList<String> getTopAppkey() {
        return topAppkey;
    }

    public String getType() {
        return type;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    @Override
    public int hashCode() {
        // Hashes team_id alone to stay consistent with equals.
        return team_id.hashCode();
    }

    /**
     * Any positive business_type counts, so this includes the value 10 that isDepartGroup checks.
     */
    public boolean isDepartAndCustom() {
        return business_type > 0;
    }

    public boolean isDepartGroup(){
        return business_type == 10;
    }

    public boolean isEnable_member_invite() {
        return enable_member_invite;
    }

    public boolean isHideTeamTips() {
        return hideTeamTips;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Multiplies each timestamp that has fewer than 13 digits by 1000. Example: created_at
     * 1600000000 becomes 1600000000000, and a second call leaves it alone because it now has 13
     * digits. A 9-digit value reaches only 12 digits and would be multiplied again, and zero stays
     * zero.
     */
    public void modifyTime() {
        if (isValidTime(created_at)) {
            created_at = created_at * 1000;
        }

        if (isValidTime(member_updated_at)) {
            member_updated_at =member_updated_at * 1000;
        }

        if (isValidTime(updated_at)) {
            updated_at =updated_at * 1000;
        }
    }

    /**
     * Reverses modifyTime: each timestamp of 13 or more digits is divided by 1000 with integer
     * division. So 1600000000123 becomes 1600000000 and the last three digits are lost.
     */
    public void recoverOriginalTime() {
        if (!isValidTime(created_at)) {
            created_at = created_at / 1000;
        }

        if (!isValidTime(member_updated_at)) {
            member_updated_at =member_updated_at / 1000;
        }

        if (!isValidTime(updated_at)) {
            updated_at =updated_at / 1000;
        }
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setBusiness_type(int business_type) {
        this.business_type = business_type;
    }

    public void setClientCustom(String client_custom) {
        clientCustom = client_custom;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setEnable_member_invite(boolean enable_member_invite) {
        this.enable_member_invite = enable_member_invite;
    }

    public void setHeadinfo(String headinfo) {
        this.headinfo = headinfo;
    }

    public void setHideTeamTips(boolean hideTeamTips) {
        this.hideTeamTips = hideTeamTips;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setInviterule(int inviterule) {
        this.inviterule = inviterule;
    }

    public void setJoin_mode(String join_mode) {
        this.join_mode = join_mode;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMax_admin_count(int max_admin_count) {
        this.max_admin_count = max_admin_count;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public void setMember_updated_at(long member_updated_at) {
        this.member_updated_at = member_updated_at;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setOwnerApp(String ownerApp) {
        this.ownerApp = ownerApp;
    }

    public void setQueryMembersTimestamp(long queryMembersTimestamp) {
        this.queryMembersTimestamp = queryMembersTimestamp;
    }

    public void setServer_custom(String server_custom) {
        this.server_custom = server_custom;
    }

    public void setTag(final Object tag) {
        this.mTag = tag;
    }

    public void setTag(int key, final Object tag) {
        setKeyedTag(key, tag);
    }

    public void setTaskmng_id(String taskmng_id) {
        this.taskmng_id = taskmng_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setTopAccount(ArrayList<String> topAccount) {
        this.topAccount = topAccount;
    }

    public void setTopAppkey(ArrayList<String> topAppkey) {
        this.topAppkey = topAppkey;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Three join-mode constants, each with a string value. TeamInfo keeps join_mode as a raw
     * string and never reads this enum.
     */
    public enum JoinMode {
        NO_VERIFY("noVerify"),
        NEED_VERIFY("needVerify"),
        REJECT_ALL("rejectAll");

        private String value;

        JoinMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * No-argument constructor, which ORMLite requires to build rows; Gson can use it too.
     */
    public TeamInfo() {
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that TeamInfo(Parcel) reads back one for one. Adding,
     * removing or reordering a field on only one side shifts every later value. Booleans go out as
     * one byte, 1 or 0, and the tags are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.team_id);
        dest.writeString(this.app_key);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.intro);
        dest.writeString(this.announcement);
        dest.writeString(this.join_mode);
        dest.writeString(this.owner);
        dest.writeInt(this.level);
        dest.writeInt(this.member_num);
        dest.writeString(this.headinfo);
        dest.writeString(this.custom);
        dest.writeString(this.server_custom);
        dest.writeString(this.clientCustom);
        dest.writeLong(this.created_at);
        dest.writeInt(this.inviterule);
        dest.writeLong(this.member_updated_at);
        dest.writeLong(this.updated_at);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enable_member_invite ? (byte) 1 : (byte) 0);
        dest.writeInt(this.max_admin_count);
        dest.writeString(this.taskmng_id);
        dest.writeByte(this.hideTeamTips ? (byte) 1 : (byte) 0);
        dest.writeString(this.ownerApp);
        dest.writeLong(this.queryMembersTimestamp);
        // writeStringList accepts null and createStringArrayList then returns null, so an unset
        // list comes back as null.
        dest.writeStringList(this.topAccount);
        dest.writeStringList(this.topAppkey);
        dest.writeInt(this.business_type);
    }

    /**
     * Reads in the exact order of writeToParcel, and any nonzero byte becomes true.
     */
    public TeamInfo(Parcel in) {
        this.team_id = in.readString();
        this.app_key = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.intro = in.readString();
        this.announcement = in.readString();
        this.join_mode = in.readString();
        this.owner = in.readString();
        this.level = in.readInt();
        this.member_num = in.readInt();
        this.headinfo = in.readString();
        this.custom = in.readString();
        this.server_custom = in.readString();
        this.clientCustom = in.readString();
        this.created_at = in.readLong();
        this.inviterule = in.readInt();
        this.member_updated_at = in.readLong();
        this.updated_at = in.readLong();
        this.valid = in.readByte() != 0;
        this.enable_member_invite = in.readByte() != 0;
        this.max_admin_count = in.readInt();
        this.taskmng_id = in.readString();
        this.hideTeamTips = in.readByte() != 0;
        this.ownerApp = in.readString();
        this.queryMembersTimestamp = in.readLong();
        this.topAccount = in.createStringArrayList();
        this.topAppkey = in.createStringArrayList();
        this.business_type = in.readInt();
    }

    /**
     * Lets the Parcel framework rebuild a TeamInfo from a parcel, or allocate a typed array of the
     * given size.
     */
    public static final Creator<TeamInfo> CREATOR = new Creator<TeamInfo>() {
        @Override
        public TeamInfo createFromParcel(Parcel source) {
            return new TeamInfo(source);
        }

        @Override
        public TeamInfo[] newArray(int size) {
            return new TeamInfo[size];
        }
    };
}
