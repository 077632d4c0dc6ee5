/*
 * Holds the fields of a private-group request that Gson writes as JSON, each under the key in its
 * SerializedName annotation. Callers fill it through setters; no getters are declared here, since
 * Gson reads the private fields directly.
 */
package com.drarezo.im.core.request;

import com.google.gson.annotations.SerializedName;

/**
 * Data of create_private_group: a private group made from a shared number at a place.
 */
public class CreatePrivateGroupReq extends WithDeviceInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("app_key")
    private String app_key;
    @SerializedName("from")
    private String from;
    @SerializedName("username")
    private String username;
    /**
     * Unset coordinates are primitives, so they go out as 0.0 rather than being left out of the
     * JSON.
     */
    @SerializedName("longitude")
    private float longitude;
    @SerializedName("latitude")
    private float latitude;

    public void setId(String id) {
        this.id = id;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }
}
