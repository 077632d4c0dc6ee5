/*
 * Describes a link item with a name, a type, an icon, a position, a sequence number and both a url
 * and a deprecated hrefContent field, and makes it Parcelable. Accessors store and return values
 * without checks, and writeToParcel and the Parcel constructor share one field order.
 */
package com.branoro.map.sdk.rest.result;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginHref implements Parcelable {

    /**
     * Although marked deprecated, it is still written first and read first in the Parcel, so
     * removing it means changing writeToParcel and the Parcel constructor together.
     */
    @Deprecated
    private String hrefContent;
    private String url;
    private String hrefName;
    /**
     * hrefType and position are plain ints; this class gives no meaning to particular values.
     */
    private int hrefType;
    private String icon;
    private int position;
    private int seq;

    public LoginHref() {
    }

    public String getHrefContent() {
        return hrefContent;
    }

    public String getHrefName() {
        return hrefName;
    }

    public int getHrefType() {
        return hrefType;
    }

    public String getIcon() {
        return icon;
    }

    public int getPosition() {
        return position;
    }

    public int getSeq() {
        return seq;
    }

    public String getUrl() {
        return url;
    }

    public void setHrefContent(String hrefContent) {
        this.hrefContent = hrefContent;
    }

    public void setHrefName(String hrefName) {
        this.hrefName = hrefName;
    }

    public void setHrefType(int hrefType) {
        this.hrefType = hrefType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and ints alternate in this order; the constructor mirrors it exactly, so any
        // change here must be made there at the same point.
        dest.writeString(this.hrefContent);
        dest.writeString(this.url);
        dest.writeString(this.hrefName);
        dest.writeInt(this.hrefType);
        dest.writeString(this.icon);
        dest.writeInt(this.position);
        dest.writeInt(this.seq);
    }

    public LoginHref(Parcel in) {
        this.hrefContent = in.readString();
        this.url = in.readString();
        this.hrefName = in.readString();
        this.hrefType = in.readInt();
        this.icon = in.readString();
        this.position = in.readInt();
        this.seq = in.readInt();
    }

    public static final Creator<LoginHref> CREATOR = new Creator<LoginHref>() {
        @Override
        public LoginHref createFromParcel(Parcel source) {
            return new LoginHref(source);
        }

        @Override
        public LoginHref[] newArray(int size) {
            return new LoginHref[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
