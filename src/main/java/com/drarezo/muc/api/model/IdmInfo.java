/*
 * Keeps IDM token data in two forms. Static helpers read and write two strings in a preferences
 * store chosen by the access token. Instances carry three fields that cross Parcels. Each static
 * helper does nothing, or returns an empty string, when the access token is null or empty, so a
 * caller without a token never reaches storage. RefreshEvent only wraps one instance in a public
 * field.
 */
package com.drarezo.muc.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.drarezo.util.PreferencesHelper;

public class IdmInfo implements Parcelable {
    public static final String KEY = "idm_token_key";
    public static final String ALL_KEY = "idm_token_all_key";

    /**
     * Removes only the KEY entry. The ALL_KEY JSON written by save stays in that store.
     */
    public static void clear(String accessToken) {
        if (!TextUtils.isEmpty(accessToken)) {
            PreferencesHelper.newPreferences(accessToken, 2).remove(KEY);
        }
    }

    public static String getToken(String accessToken) {
        if (!TextUtils.isEmpty(accessToken)) {
            // A missing entry yields the empty-string default, so an absent token and an empty one
            // look the same to callers.
            return PreferencesHelper.newPreferences(accessToken, 2).getString(KEY, "");
        }
        return "";
    }

    public static String getTokenJson(String accessToken) {
        if (!TextUtils.isEmpty(accessToken)) {
            return PreferencesHelper.newPreferences(accessToken, 2).getString(ALL_KEY, "");
        }
        return "";
    }

    public static void save(String accessToken, String siamtgt, String idmTokenJson) {
        if (!TextUtils.isEmpty(accessToken)) {
            // Both puts chain on the same preferences object: siamtgt goes under KEY and the full
            // token JSON under ALL_KEY.
            PreferencesHelper.newPreferences(accessToken, 2).putString(KEY, siamtgt).putString(ALL_KEY, idmTokenJson);
        }
    }

    public String getSiamSsoBridge() {
        return siamSsoBridge;
    }

    public int getSiamSupport() {
        return siamSupport;
    }

    public String getSiamtgt() {
        return siamtgt;
    }

    public void setSiamSsoBridge(String siamSsoBridge) {
        this.siamSsoBridge = siamSsoBridge;
    }

    public void setSiamSupport(int siamSupport) {
        this.siamSupport = siamSupport;
    }

    public void setSiamtgt(String siamtgt) {
        this.siamtgt = siamtgt;
    }

    private String siamtgt;
    private int siamSupport;
    private String siamSsoBridge;

    public IdmInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is siamSupport, siamSsoBridge, siamtgt, which is not declaration order.
        // The Parcel constructor reads in exactly this order, and both must change together.
        dest.writeInt(this.siamSupport);
        dest.writeString(this.siamSsoBridge);
        dest.writeString(this.siamtgt);
    }

    public IdmInfo(Parcel in) {
        this.siamSupport = in.readInt();
        this.siamSsoBridge = in.readString();
        this.siamtgt = in.readString();
    }

    public static final Parcelable.Creator<IdmInfo> CREATOR = new Parcelable.Creator<IdmInfo>() {
        @Override
        public IdmInfo createFromParcel(Parcel source) {
            return new IdmInfo(source);
        }

        @Override
        public IdmInfo[] newArray(int size) {
            return new IdmInfo[size];
        }
    };

    public static class RefreshEvent {
        public IdmInfo idmInfo;
        public RefreshEvent(IdmInfo idmInfo) {
            this.idmInfo=idmInfo;
        }
    }
}
