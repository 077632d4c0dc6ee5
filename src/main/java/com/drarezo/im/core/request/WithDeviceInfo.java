/*
 * Stamps a device description at construction: os is set to Android, and appVersion comes from the
 * AndroidManagerProvider singleton's versionName. Both are serialized under the keys os and
 * appVersion.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;

import app.im.core.AndroidManagerProvider;

import java.io.Serializable;

public class WithDeviceInfo implements Serializable {


    public WithDeviceInfo() {
        this.setOs("Android");
        // The version is read anew for each instance, and the setters can overwrite either value
        // afterwards.
        this.setAppVersion(AndroidManagerProvider.getInstance().versionName());
    }

    @SerializedName("appVersion")
    private String appVersion;
    @SerializedName("os")
    private String os;

    public String getAppVersion() {
        return appVersion;
    }

    public String getOs() {
        return os;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
