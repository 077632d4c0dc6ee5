/*
 * Carries a list of role names across Android Parcels as a single string list. writeToParcel
 * writes it, and the Parcel constructor, reached through CREATOR, rebuilds it.
 */
package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Privileges implements Parcelable {
    private List<String> roles;

    public Privileges() {
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    @Override
    public String toString() {
        // String.valueOf returns the text "null" when roles was never set, instead of throwing.
        return String.valueOf(roles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.roles);
    }

    public Privileges(Parcel in) {
        // Returns a new ArrayList, or null when a null list was written.
        this.roles = in.createStringArrayList();
    }

    public static final Creator<Privileges> CREATOR = new Creator<Privileges>() {
        @Override
        public Privileges createFromParcel(Parcel in) {
            return new Privileges(in);
        }

        @Override
        public Privileges[] newArray(int size) {
            return new Privileges[size];
        }
    };
}
