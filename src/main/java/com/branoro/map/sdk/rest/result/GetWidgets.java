/*
 * Holds an app's name and version with its list of CategoryInfo categories, and is Parcelable so
 * the result can be passed between Android components; the two strings and the list are written
 * and read in one fixed order.
 */
package com.branoro.map.sdk.rest.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.model.CategoryInfo;

import java.util.List;

public class GetWidgets implements Parcelable {

    private String appName;
    private String appVersion;
    private List<CategoryInfo> categories;

    public GetWidgets() {
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Hands out the stored list, so edits by callers change this object.
     */
    public List<CategoryInfo> getCategories() {
        return categories;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCategories(List<CategoryInfo> categories) {
        this.categories = categories;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.appVersion);
        // Each CategoryInfo must be Parcelable; a null categories list goes out as -1 and is read
        // back as null by createTypedArrayList with CategoryInfo.CREATOR.
        dest.writeTypedList(this.categories);
    }

    public GetWidgets(Parcel in) {
        this.appName = in.readString();
        this.appVersion = in.readString();
        this.categories = in.createTypedArrayList(CategoryInfo.CREATOR);
    }

    public static final Creator<GetWidgets> CREATOR = new Creator<GetWidgets>() {
        @Override
        public GetWidgets createFromParcel(Parcel source) {
            return new GetWidgets(source);
        }

        @Override
        public GetWidgets[] newArray(int size) {
            return new GetWidgets[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
