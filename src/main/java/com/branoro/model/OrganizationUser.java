package com.branoro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A user as the organisation tree shows it (the node methods are BaseOrganizationUser's). It
 * travels in a Parcel as its serialized form. otherPositions, the user's other posts, comes with a
 * user read from the server and isn't stored.
 */
@DatabaseTable(tableName = "OrganizationUserTable")
public class OrganizationUser extends BaseOrganizationUser implements Parcelable {

    private List<OrganizationUser> otherPositions;
    /** A mark that a list puts on the user for a while, such as a star; not stored. */
    private transient Object tag;

    /** A user still in the organisation: not removed by the server. */
    public boolean isValidState() {
        return !isRemoved();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public List<OrganizationUser> getOtherPositions() {
        return otherPositions;
    }

    public void setOtherPositions(List<OrganizationUser> otherPositions) {
        this.otherPositions = otherPositions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<OrganizationUser> CREATOR = new Creator<OrganizationUser>() {
        @Override
        public OrganizationUser createFromParcel(Parcel source) {
            return (OrganizationUser) source.readSerializable();
        }

        @Override
        public OrganizationUser[] newArray(int size) {
            return new OrganizationUser[size];
        }
    };
}
