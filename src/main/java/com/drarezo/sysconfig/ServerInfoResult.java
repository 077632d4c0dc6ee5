package com.drarezo.sysconfig;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the server's configuration for this client: a code (such as "file_server_5.0")
 * and its value, usually a JSON object.
 */
public class ServerInfoResult {

    @SerializedName("code")
    private String code;
    @SerializedName("value")
    private JsonElement value;

    public String getCode() {
        return code;
    }

    public JsonElement getValue() {
        return value;
    }
}
